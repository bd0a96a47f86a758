/*
 * Reason codes that onMediaItemTransition checks before updating the current audio index.
 */
package co.welvotro.insightplayer.players

const val MEDIA_ITEM_TRANSITION_REASON_AUTO = 1
const val MEDIA_ITEM_TRANSITION_REASON_SEEK = 2
