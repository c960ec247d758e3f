package org.quarerix.app.models

import java.io.Serializable

/**
 * Only format is non-null; every other field may be absent and needs null handling.
 */
data class StreamOption @JvmOverloads constructor(
    val format: String,
    val url: String?,
    val geo2: String?,
    val geo: String?,
    val res: String?,
    val lang: String?,
    // Request headers for the stream, a scraper's pattern and a POST body (GuideActivity)
    val headers: HashMap<String, String>? = null,
    val patron: String? = null,
    val postdata: String? = null
) : Serializable
