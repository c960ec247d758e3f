package org.quarerix.app.models

import java.io.Serializable

/**
 * Defaults to an empty country list so a response without countries still builds.
 */
data class TVResponse(
    val countries: List<Country> = emptyList()
) : Serializable
