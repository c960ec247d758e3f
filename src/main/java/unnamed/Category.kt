package unnamed

/** A VOD group (VodActivity.CHANNELS) or a provider's category; hasCategories: the group lists categories first. */
data class Category(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val description: String = "",
    @JvmField val hasCategories: Boolean = false,
    @JvmField val image: String? = null
)
