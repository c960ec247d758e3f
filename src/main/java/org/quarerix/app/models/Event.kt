/*
 * Entry listed by EPG and held as ChannelModel.currentEvent; only vid has a default.
 */
package org.quarerix.app.models

import java.io.Serializable

data class Event(
    val hi: Long,
    val hf: Long,
    val t: String,
    val d: String?,
    val g: String?,
    val c: String?,
    val vid: Long? = null
) : Serializable
