package co.welvotro.android.share

/** What a share sheet shares. */
sealed class ShareTarget {
    /** The screen's overflow menu: the course or item on it. */
    object OverFlowMenu : ShareTarget()
}
