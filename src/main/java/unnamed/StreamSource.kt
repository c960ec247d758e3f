package unnamed

/** A resolved stream: format ("hls" or "dash"), its URL and the Widevine licence URL when the provider gives one. */
data class StreamSource(@JvmField val format: String, @JvmField val url: String, @JvmField val licenseUrl: String? = null)
