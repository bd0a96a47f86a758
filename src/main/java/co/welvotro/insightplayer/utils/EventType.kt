/*
 * Enumerates the kinds of player event, one constant per kind of change, with no data attached.
 */
package co.welvotro.insightplayer.utils

enum class EventType {
    DURATION_CHANGED,
    CURRENT_POSITION_CHANGED,
    PLAYER_STATE_CHANGED,
    CURRENT_AUDIO_INDEX_CHANGED,
    SESSION_ID_CHANGED,
    FADE_VOLUME_COMPLETED,
    SEEK_COMPLETED,
    NOTIFICATION_ACTION_TRIGGERED,
}
