package co.welvotro.android.player

import unnamed.Playable
import unnamed.PlayerState

/** What the player screen shows: the state, the playable and the position reached, in seconds. */
data class PlayerInfo(val state: PlayerState, val playable: Playable?, val position: Int)
