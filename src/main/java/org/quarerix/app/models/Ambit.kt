/*
 * Groups channels under a name; Country keeps a list of these.
 */
package org.quarerix.app.models

import java.io.Serializable

data class Ambit(
    val name: String = "",
    val channels: List<ChannelModel> = emptyList()
) : Serializable
