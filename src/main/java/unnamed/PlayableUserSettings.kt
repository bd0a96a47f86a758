package unnamed

/** A playable's settings for the user, as the server keeps them (null: not known). */
data class PlayableUserSettings(val repeatMode: Boolean?, val sleepMode: Boolean?, val privateMode: Boolean?, val bookmarked: Boolean? = null)
