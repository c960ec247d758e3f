/*
 * Holds a channel's catch-up settings; days defaults to 7, topicFilter optional.
 */
package org.quarerix.app.models

import java.io.Serializable

data class CatchupConfig(
    val provider: String,
    val channelId: String,
    val days: Int = 7,
    val topicFilter: String? = null
) : Serializable
