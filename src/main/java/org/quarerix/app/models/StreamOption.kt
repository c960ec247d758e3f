package org.quarerix.app.models

import java.io.Serializable

/**
 * Only format is non-null; every other field may be absent and needs null handling.
 */
data class StreamOption(
    val format: String,
    val url: String?,
    val geo2: String?,
    val geo: String?,
    val res: String?,
    val lang: String?
) : Serializable
