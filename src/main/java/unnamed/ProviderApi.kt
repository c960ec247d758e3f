package unnamed

/** A broadcaster's on-demand catalogue, as the VOD screens call it; members a provider lacks answer empty. */
interface ProviderApi {
    /** The group's categories (3Cat, CanalSur, A Galega). */
    suspend fun fetchCategories(groupId: String): List<Category> = emptyList()
}
