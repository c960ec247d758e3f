/*
 * Root model holding the country list, empty by default, plus a nullable key Gson reads from
 * "tmdb_default_key".
 */
package org.quarerix.app.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TVResponse(
    val countries: List<Country> = emptyList(),
    @field:SerializedName("tmdb_default_key") val tmdbDefaultKey: String? = null
) : Serializable
