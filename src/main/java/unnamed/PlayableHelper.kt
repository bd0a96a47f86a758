package unnamed

/** Where the player finds a playable's pictures. */
object PlayableHelper {
    @JvmStatic
    fun getCoverImageUrl(playable: Playable): String? = playable.coverImageUrl
}
