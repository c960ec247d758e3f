package unnamed

/** A broadcaster's on-demand catalogue, as the VOD screens call it; members a provider lacks answer empty. */
interface ProviderApi {
    /** The group's categories (3Cat, CanalSur, A Galega). */
    suspend fun fetchCategories(groupId: String): List<Category> = emptyList()

    /** The catalogue of a group or category: titled rows of tiles. */
    suspend fun fetchSections(id: String): List<Section> = emptyList()

    /** The tiles of a collection (a group's or category's id, or a collection tile's url): its sections, a titled one under a header. */
    suspend fun loadItems(url: String, tipo: String?): List<VodItem> =
        fetchSections(url).flatMap { s -> (if (s.name.isEmpty()) emptyList() else listOf(VodItem(id = s.name, title = s.name, type = "HEADER"))) + s.programs }

    /** A programme's episodes. */
    suspend fun fetchVideos(programId: String): List<EpisodeItem> = emptyList()

    /** An episode's or video's stream. */
    suspend fun resolveStreamUrl(id: String): StreamSource? = null
}
