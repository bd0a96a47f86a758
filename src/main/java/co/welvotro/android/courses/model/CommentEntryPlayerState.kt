package co.welvotro.android.courses.model

import unnamed.PlayerState

/** The player of a classroom audio reply: its state, how far it played (0 to 100) and the time left ("mm:ss"). */
data class CommentEntryPlayerState @JvmOverloads constructor(
        val playerConfiguration: PlayerConfiguration = PlayerConfiguration(PlayerState.Idle),
        val playerProgress: Float = 0f,
        val playerTimeRemaining: String = "00:00")

data class PlayerConfiguration(val playerState: PlayerState)
