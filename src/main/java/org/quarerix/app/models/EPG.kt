/*
 * Pairs a name with its Event list; unlike the other models here, not Serializable.
 */
package org.quarerix.app.models

data class EPG(
    val name: String,
    val events: List<Event>,
)
