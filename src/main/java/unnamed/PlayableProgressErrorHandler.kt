package unnamed

/** A playable's progress that could not be kept is logged like a failed position save. */
typealias PlayableProgressErrorHandler = co.welvotro.android.player.PositionSaveErrorLogger
