package unnamed

/** An episode (or film, or sub-programme "P:…") of a programme page; type EPISODE, SERIES or MOVIE. */
data class EpisodeItem(
    @JvmField val id: String,
    @JvmField val title: String = "",
    @JvmField val description: String = "",
    @JvmField val imageUrl: String = "",
    @JvmField val duration: Long = 0L,
    @JvmField val dateOfEmission: Long = 0L,
    @JvmField val type: String = "EPISODE",
    @JvmField val seasonNumber: Int? = null,
    @JvmField val episodeNumber: Int? = null,
    @JvmField val ageRange: String? = null
)
