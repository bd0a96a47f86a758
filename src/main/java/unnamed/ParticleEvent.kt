package unnamed

/** A library item as the analytics events name it: its id and title. */
class ParticleEvent(@JvmField val id: String, @JvmField val title: String?) {
    override fun toString() = "$id $title"
}
