/*
 * A profile header for a publisher that turns button clicks into follow and unfollow requests or
 * into outward events, and mirrors the view model's follow, loading and notification state into
 * the buttons. The constructor injects dependencies, inflates the layout and sets default button
 * states. It then subscribes to click streams and view model streams, passing each subscription to
 * autoDispose. Follow and unfollow requests go through the view model's publishersRepository, with
 * start, finish, success and error actions built from the view model; their disposables are added
 * to the view model and cleared in onDestroy. Callers set publisherProfile before any click and
 * observe the exposed streams for message, notification, web link and authentication events.
 */
package co.welvotro.android.ui.module.publisher.view

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import co.welvotro.android.InsightApplication
import co.welvotro.android.base.ConstraintLayoutWithLifecycle
import co.welvotro.android.common.model.FollowRequest
import co.welvotro.android.firebase.models.User
import co.welvotro.android.ui.module.view.ButtonControl
import co.welvotro.android.ui.module.view.InsightFollowedTeacherButton
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.android.synthetic.main.publisher_profile_view.view.*
import unnamed.PublisherProfileHeaderViewModel
import unnamed.PublisherProfileHeaderViewModel.FollowErrorAction
import unnamed.PublisherProfileHeaderViewModel.FollowFinishAction
import unnamed.PublisherProfileHeaderViewModel.FollowStartAction
import unnamed.PublisherProfileHeaderViewModel.FollowSuccessAction
import unnamed.PublisherProfileHeaderViewModel.UnfollowErrorAction
import unnamed.PublisherProfileHeaderViewModel.UnfollowFinishAction
import unnamed.PublisherProfileHeaderViewModel.UnfollowStartAction
import unnamed.PublisherProfileHeaderViewModel.UnfollowSuccessAction
import unnamed.R
import com.jakewharton.rxbinding2.view.RxView
import unnamed.observeOnUIThread

class PublisherProfileHeaderView(context: Context) : ConstraintLayoutWithLifecycle(context) {

    @Inject
    lateinit var publisherProfileHeaderViewModel: PublisherProfileHeaderViewModel

    /**
     * Must be assigned (by the page that shows the header) before any follow or unfollow click;
     * both handlers read it, and reading an unassigned lateinit throws.
     */
    lateinit var publisherProfile: User

    /**
     * The setter only forwards the value to the view model. The icon change comes back through
     * notificationAllowedState below rather than being applied here. The initial false does not
     * run the setter.
     */
    var isNotificationAllowed: Boolean = false
        set(value) {
            field = value
            publisherProfileHeaderViewModel.setNotificationAllowed(value)
        }

    /**
     * Each subject is private, and only its hide() view is exposed, so outside code can observe
     * but not emit. PublishSubject does not replay, so clicks made before a listener subscribes
     * are lost.
     */
    private val publisherMessageButtonClicksSubject = PublishSubject.create<Unit>()
    val publisherMessageButtonClicks: Observable<Unit> = publisherMessageButtonClicksSubject.hide()

    /**
     * Emits the button's state at click time, not the state the user wants.
     */
    private val publisherNotificationButtonClicksSubject = PublishSubject.create<Boolean>()
    val publisherNotificationButtonClicks: Observable<Boolean> = publisherNotificationButtonClicksSubject.hide()

    private val authenticationActivityShowsSubject = PublishSubject.create<Unit>()
    val authenticationActivityShows: Observable<Unit> = authenticationActivityShowsSubject.hide()

    private val publisherWebLinkClicksSubject = PublishSubject.create<Unit>()
    val publisherWebLinkClicks: Observable<Unit> = publisherWebLinkClicksSubject.hide()

    init {

        // Injection must come first, because every subscription below reads the lateinit view
        // model and would throw if it were unassigned.
        InsightApplication.appComponent().inject(this)

        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        // Inflating with this as the root attaches the layout. The synthetic view references used
        // below resolve only after this call.
        View.inflate(context, R.layout.publisher_profile_view, this)

        // default state of message button.
        messageButtonView.setButtonControl(ButtonControl(
                arrangedButtonState = InsightFollowedTeacherButton.ButtonState.ENABLED,
                groupIcon = R.drawable.it_ui_ic_teacher_message_enabled
        ))

        // default state of notification button.
        notificationButtonView.setButtonControl(ButtonControl(
            arrangedButtonState = InsightFollowedTeacherButton.ButtonState.ENABLED,
            groupIcon = R.drawable.it_ui_ic_teacher_notifications_off
        ))

        // default state of followedPublisher button.
        followedPublisherButtonView.setButtonControl(ButtonControl(
            arrangedButtonState = InsightFollowedTeacherButton.ButtonState.ACTIVATED,
            groupIcon = R.drawable.it_ui_ic_teacher_followed
        ))

        // follow button
        autoDispose(RxView.clicks(publisherFollowStateButton).subscribe {
            // Copying the profile into a local keeps the whole request on one profile, even if the
            // field is reassigned while the request is in flight.
            val currentPublisherProfile = publisherProfile
            // When already followed, this button does not call the repository directly. It signals
            // the view model's unfollowRequests instead, unlike the separate unfollow button
            // below.
            if (publisherProfileHeaderViewModel.followStatus.isFollowed()) {
                publisherProfileHeaderViewModel.unfollowRequests.onNext(Unit)
            } else {
                val followRequest = FollowRequest(currentPublisherProfile.id)
                // doOnSubscribe runs the start action as the request is subscribed. doFinally runs
                // the finish action after success, error or disposal, so loading state is reset on
                // every path.
                val followDisposable = publisherProfileHeaderViewModel.publishersRepository.follow(
                        followRequest = followRequest,
                        publisherProfile = currentPublisherProfile
                    )
                    .doOnSubscribe(FollowStartAction(publisherProfileHeaderViewModel))
                    .doFinally(FollowFinishAction(publisherProfileHeaderViewModel))
                    .subscribe(
                        FollowSuccessAction(
                            publisherProfileHeaderViewModel,
                            currentPublisherProfile
                        ),
                        FollowErrorAction(currentPublisherProfile)
                    )
                    // The disposable is owned by the view model rather than by this click
                    // subscription, so onDestroy clearing the view model's disposables cancels a
                    // request that is still pending.
                    publisherProfileHeaderViewModel.addDisposable(followDisposable)
            }
        })

        // unfollow button
        autoDispose(RxView.clicks(followedPublisherButtonView).subscribe {
            val currentPublisherProfile = publisherProfile
            val unfollowDisposable = publisherProfileHeaderViewModel.publishersRepository.unFollow(
                    publisherId = currentPublisherProfile.id,
                    publisherProfile = currentPublisherProfile
            )
                .doOnSubscribe(UnfollowStartAction(publisherProfileHeaderViewModel))
                .doFinally(UnfollowFinishAction(publisherProfileHeaderViewModel))
                .subscribe(
                    UnfollowSuccessAction(
                        publisherProfileHeaderViewModel,
                        currentPublisherProfile
                    ),
                    UnfollowErrorAction(currentPublisherProfile)
                )
            publisherProfileHeaderViewModel.addDisposable(unfollowDisposable)
        })

        // message button of publisher
        autoDispose(RxView.clicks(messageButtonView).subscribe{
            publisherMessageButtonClicksSubject.onNext(Unit)
        })

        // notification button of publisher
        autoDispose(RxView.clicks(notificationButtonView).subscribe {
            // For example, if the button shows the ACTIVATED "notifications on" state, the click
            // emits true; if it shows ENABLED, it emits false.
            publisherNotificationButtonClicksSubject.onNext(
                notificationButtonView.getButtonState() == InsightFollowedTeacherButton.ButtonState.ACTIVATED

            )
        })

        // click event of web link text view
        autoDispose(RxView.clicks(publisherWebLinkTextView).subscribe {
            publisherWebLinkClicksSubject.onNext(Unit)
        })

        // Follow loading state disposable
        autoDispose(publisherProfileHeaderViewModel.followLoading.observeOnUIThread { isLoading ->
            publisherFollowStateButton.isClickable = !isLoading
            // isClickable is set false while loading, so repeated taps cannot start a second
            // follow request until the first one finishes.
            publisherFollowStateButton.setLoading(isLoading)
        })

        // change button UI if publisher is following.
        autoDispose(publisherProfileHeaderViewModel.isFollowed.observeOnUIThread { isFollowed ->
            if (isFollowed) {
                // INVISIBLE rather than GONE keeps both controls' space reserved, so toggling
                // between them does not shift the surrounding layout.
                groupOfInsightFollowedTeacherButton.visibility = View.VISIBLE
                publisherFollowStateButton.visibility = View.INVISIBLE
            } else {
                groupOfInsightFollowedTeacherButton.visibility = View.INVISIBLE
                publisherFollowStateButton.visibility = View.VISIBLE
                // The text is reset on every switch to the unfollowed state, so the button never
                // keeps a label set elsewhere.
                publisherFollowStateButton.setText(resources.getString(R.string.follow))
            }
        })

        // notification button icon follows the allowed state
        autoDispose(publisherProfileHeaderViewModel.notificationAllowedState.observeOnUIThread { isNotificationAllowed ->
            if (isNotificationAllowed) {
                // The ACTIVATED state set here is what the notification click handler reads back
                // and emits as true.
                notificationButtonView.setButtonControl(
                    ButtonControl(
                        arrangedButtonState = InsightFollowedTeacherButton.ButtonState.ACTIVATED,
                        groupIcon = R.drawable.it_ui_ic_teacher_notifications_on
                    )
                )
            } else {
                notificationButtonView.setButtonControl(
                    ButtonControl(
                        arrangedButtonState = InsightFollowedTeacherButton.ButtonState.ENABLED,
                        groupIcon = R.drawable.it_ui_ic_teacher_notifications_off
                    )
                )
            }
        })

        autoDispose(publisherProfileHeaderViewModel.notificationLoading.observeOnUIThread { isNotificationLoading ->
            notificationButtonView.setLoading(isNotificationLoading)
        })

        // Unfollow loading only drives the spinner. Unlike the follow button, the followed button
        // stays clickable while a request runs.
        autoDispose(publisherProfileHeaderViewModel.unfollowLoading.observeOnUIThread { isUnfollowLoading ->
            followedPublisherButtonView.setLoading(isUnfollowLoading)
        })

        // forward authentication requests from the view model
        autoDispose(publisherProfileHeaderViewModel.authenticationActivityShowsEvents.subscribe{
            // The view model's authentication events are relayed unchanged, so the hosting page
            // subscribes here instead of to the view model.
            authenticationActivityShowsSubject.onNext(it)
        })
    }

    override fun onDestroy() {
        // Clearing the view model's disposables cancels follow and unfollow requests added above.
        // This runs before super.onDestroy, while the view model is still reachable.
        publisherProfileHeaderViewModel.disposables.clear()
        super.onDestroy()
    }

}
