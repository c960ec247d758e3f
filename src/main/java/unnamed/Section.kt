package unnamed

/** A titled row of a provider's catalogue ("" for an untitled one). */
data class Section(@JvmField val name: String, @JvmField val programs: List<VodItem>)
