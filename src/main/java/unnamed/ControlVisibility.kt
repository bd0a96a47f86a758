package unnamed

/**
 * Which media controls the session offers, derived from the current PlayerMeta.
 */
data class ControlVisibility(
    val background: Boolean,
    val hidePlayPause: Boolean,
    val showNext: Boolean,
    val showPrevious: Boolean,
    val seekButtons: Boolean,
    val mediaSeek: Boolean,
)
