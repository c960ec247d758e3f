package unnamed

/** A tile of a VOD grid: group, collection, programme, video or header, as the providers build them. */
data class VodItem(
    @JvmField val id: String,
    @JvmField val title: String = "",
    @JvmField val imageUrl: String = "",
    @JvmField val type: String = "",
    @JvmField val detailId: String? = null,
    @JvmField val description: String = "",
    @JvmField val poster: String = "",
    @JvmField val contentCount: Int = 0,
    @JvmField val duration: Long = 0L,
    @JvmField val emissionDate: String = "",
    @JvmField val expirationDate: String = "",
    @JvmField val label: String = "",
    @JvmField val isNew: Boolean = false,
    @JvmField val url: String? = null,
    @JvmField val tipo: String? = null,
    @JvmField val season: Int = 0,
    @JvmField val episode: Int = 0,
    @JvmField val order: Int = 0
)
