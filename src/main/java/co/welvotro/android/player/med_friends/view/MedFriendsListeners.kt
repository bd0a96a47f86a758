package co.welvotro.android.player.med_friends.view

import android.view.View
import androidx.lifecycle.Observer
import co.welvotro.android.player.med_friends.model.MedFriendsPageSection
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.it_ui_activity_med_friends.*
import unnamed.ActionSheet
import unnamed.ViewUtils

// ActivityMedFriends' listeners, written from what the screen hands them.

/** The extra time of the session is known: it is sent and the page loaded again. */
class LoadMedFriendsListener(private val activity: ActivityMedFriends, private val sessionId: Long) : Observer<Long> {
    override fun onChanged(value: Long) {
        activity.medFriendsViewModel.loadMedFriends(sessionId, value)
    }
}

/** The grid's section: kept by the screen and shown in the list. */
class MedFriendsCardsListener(private val activity: ActivityMedFriends) : Observer<MedFriendsPageSection> {
    override fun onChanged(value: MedFriendsPageSection) {
        activity.medFriendsPageSection = value
        activity.adapterMedFriends.pageSection = value
    }
}

/** The only item of the "more" sheet discards the session and closes the screen. */
class DiscardSessionListener(private val activity: ActivityMedFriends) : ActionSheet.Listener {
    override fun onItemClick(position: Int) {
        activity.medFriendsViewModel.discardSession()
        activity.finish()
    }
}

/** A picture starts to fly: no other may start meanwhile. */
class AnimationStartRunnable(private val activity: ActivityMedFriends) : Runnable {
    override fun run() {
        activity.isAnimating = true
    }
}

/** The picture reached the card pager: the copy goes, the cards show in place of the grid. */
class AnimationEndRunnable(private val activity: ActivityMedFriends, private val animatedImageView: View) : Runnable {
    override fun run() {
        activity.isAnimating = false
        activity.medFriendsRootLayout.removeView(animatedImageView)
        ViewUtils.changeVisibility(activity.medFriendsViewPagerUserCards, View.VISIBLE)
        ViewUtils.changeVisibility(activity.medFriendsGroupRecyclerView, View.INVISIBLE)
    }
}

/** The avatar had a second to load: it fades in. */
class AvatarLoadListener(private val activity: ActivityMedFriends) : Consumer<Long> {
    override fun accept(tick: Long) {
        activity.medFriendsImageViewUser.animate().alpha(1f).setDuration(300).start()
    }
}
