/*
 * Holds the extra keys for player metadata and for suppressing now playing.
 */
@file:JvmName("AudioKt")

package co.welvotro.insightplayer.models

const val EXTRA_PLAYER_META = "extra_player_meta"
const val EXTRA_SUPPRESS_NOW_PLAYING = "extra_suppress_now_playing"
