package co.welvotro.android.player.med_friends.view

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import co.welvotro.android.player.PlayableType
import co.welvotro.android.player.PlayerService

/**
 * The player's part of the meditating-friends screen (the items part builds the screen itself from
 * the first commit's file; this holds only what the player calls): its intent and launch places.
 */
class ActivityMedFriends : AppCompatActivity() {

    companion object Starter {
        fun getIntent(
            context: Context,
            mediaImage: String?,
            sessionId: Long,
            playerSessionInfo: PlayerService.PlayerSessionInfo?,
            playableId: String?,
            playableType: PlayableType?,
            duration: Long = 0L,
            needExtraTime: Boolean,
            dailyInsightCompletedToEnd: Boolean,
            launchedFrom: LaunchLocation
        ): Intent {
            val intent = Intent(context, ActivityMedFriends::class.java)
            intent.putExtra("BK_MED_FRIENDS_MEDIA_IMAGE", mediaImage)
            intent.putExtra("BK_MED_FRIENDS_SESSION_ID", sessionId)
            intent.putExtra("BK_MED_FRIENDS_SESSION_INFO", playerSessionInfo)
            intent.putExtra("BK_MED_FRIENDS_PLAYABLE_ID", playableId)
            intent.putExtra("BK_MED_FRIENDS_PLAYABLE_TYPE", playableType?.ordinal)
            intent.putExtra("BK_MED_FRIENDS_PLAYABLE_DURATION", duration)
            intent.putExtra("BK_MED_FRIENDS_NEED_EXTRA_TIME", needExtraTime)
            intent.putExtra("DAILY_INSIGHT_COMPLETED_TO_END", dailyInsightCompletedToEnd)
            intent.putExtra("LAUNCHED_FROM", launchedFrom.ordinal)
            return intent
        }
    }

    enum class LaunchLocation {
        JOURNAL,
        LIBRARY_ITEM_PLAYER,
        TIMER
    }
}
