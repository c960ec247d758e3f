package org.quarerix.app.models

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * The SerializedName annotation maps the "options" key onto optionsOrNull, which stays null when absent.
 */
data class ChannelModel(
    val name: String,
    val web: String?,
    val logo: String?,
    val epg_id: String?,
    @field:SerializedName("options") val optionsOrNull: List<StreamOption>? = null,
    val category: String?,
    val catchup: CatchupConfig? = null,
    var currentProgram: String? = null,
    var currentEvent: Event? = null
) : Serializable {
    /**
     * Callers get an empty list instead of null when no options were provided.
     */
    val options: List<StreamOption>
        get() = optionsOrNull ?: emptyList()
}
