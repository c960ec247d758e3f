/*
 * Groups ambits under a country name; TVResponse keeps a list of these.
 */
package org.quarerix.app.models

import java.io.Serializable

data class Country(
    val name: String = "",
    val ambits: List<Ambit> = emptyList()
) : Serializable
