/*
 * Lets the user pick up to ten friends, add an optional message and share a `ShareTarget` with
 * them. `onCreate` injects the repository, and `onCreateView` then inflates the layout and calls
 * `initView`. `initView` reads the target from the activity intent and builds the view model with
 * schedulers and fragment events. It then wires widget streams (search text, send, back, clear,
 * friend taps) into view-model subjects and calls, and view-model streams (close, success,
 * progress, comments, friends, count, disabled, too many, loading) back into widgets. Selection
 * state lives in the view model's `selectedFriends` and `recentFriends` lists, which the adapter
 * callback changes in place.
 */
package co.welvotro.android.ui.module.share.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import co.welvotro.android.InsightApplication
import co.welvotro.android.analytics.InsightAnalyticsAction
import co.welvotro.android.share.ShareTarget
import unnamed.BaseFragment
import co.welvotro.android.ui.module.share.ShareRepository
import co.welvotro.android.ui.module.share.viewmodel.ShareToFriendsViewModel
import co.welvotro.common.model.user.User
import com.jakewharton.rxbinding2.widget.textChanges
import javax.inject.Inject
import kotlinx.android.synthetic.main.it_ui_fragment_share_to_friends.*
import kotlinx.android.synthetic.main.it_ui_fragment_share_to_friends.view.*
import unnamed.FriendsShareParams
import unnamed.R
import unnamed.ResourceUtils
import unnamed.ShareFriendsAdapter
import unnamed.DimensionUtils
import unnamed.UiUtils
import unnamed.addTo
import unnamed.clicks
import unnamed.observe

class ShareToFriendsFragment : BaseFragment() {

    @Inject
    lateinit var shareRepository: ShareRepository

    private lateinit var shareToFriendsViewModel: ShareToFriendsViewModel

    private lateinit var shareTarget: ShareTarget

    /**
     * Read in `initView` and used by the `selectedCount` and `sendDisabled` observers to tint the
     * send button; until then both are 0.
     */
    private var colorEnabled = 0
    private var colorDisabled = 0

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here, before `onCreateView`, so `shareRepository` is set when `initView`
        // hands it to the view model.
        InsightApplication.component().inject(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.it_ui_fragment_share_to_friends, container, false)
        initView(view)

        return view
    }

    private fun initView(view: View) {

        // With no activity or no such extra, `initView` returns before wiring anything: the layout
        // still shows, but has no listeners, and `shareToFriendsViewModel` stays uninitialized.
        shareTarget = activity?.intent?.getSerializableExtra(ShareToGroupsFragment.BK_SHARE_TARGET) as ShareTarget?
                ?: return

        val shareFriendsAdapter = ShareFriendsAdapter()

        shareToFriendsViewModel = ShareToFriendsViewModel(shareTarget, shareRepository, ioScheduler, uiScheduler, fragmentEvents)

        view.searchResultRecyclerView.layoutManager = LinearLayoutManager(view.context)
        view.searchResultRecyclerView.adapter = shareFriendsAdapter

        colorDisabled = ResourceUtils.getColor(resources, R.color.it_ui_share_audio_view_footer_disable)
        colorEnabled = ResourceUtils.getColor(resources, R.color.it_ui_share_audio_view_footer_enable)

        // Every text change, including the empty string set by the clear button or by a friend
        // tap, runs a search; the cross button shows only while the text is non-empty.
        view.searchFriendsEditText.textChanges().subscribe {
            shareToFriendsViewModel.search(it.toString())
            view.crossButton.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
        }
        view.sendButton.clicks().subscribe {
            val viewModel = shareToFriendsViewModel
            val messageString = commentsEditText.text.toString()
            // Ids are collected in the order the friends were selected.
            val friendIds = viewModel.selectedFriends.mapTo(ArrayList()) { it.id }
            // The message is written into the shared target object before `share`, so it travels
            // with that request.
            viewModel.shareTarget.message = messageString
            // The loading flag is raised on subscribe and cleared in doFinally, so it drops after
            // both success and error; errors are printed and shown in a toast.
            viewModel.shareRepository.share(viewModel.shareTarget, FriendsShareParams(friendIds))
                    .doOnSubscribe { viewModel.loadingSubject.onNext(true) }
                    .doFinally { viewModel.loadingSubject.onNext(false) }
                    .subscribe({ viewModel.sendSuccessSubject.onNext(Unit) }, {
                        it.printStackTrace()
                        // The answer comes on an io thread; a toast needs the main one.
                        uiScheduler.scheduleDirect {
                            context?.let { UiUtils.showToast(it, it.getString(R.string.share_to_friends_fragment_failed_toast)) }
                        }
                    })
                    .addTo(viewModel.disposables)
            // The keyboard is hidden as soon as the request starts, without waiting for its
            // result.
            DimensionUtils.hideKeyboard(context)
        }
        view.backButton.clicks().subscribe {
            val viewModel = shareToFriendsViewModel
            viewModel.trackAction(InsightAnalyticsAction.INSIGHT_FRIEND_CANCEL)
            viewModel.closeSubject.onNext(Unit)
        }
        view.crossButton.clicks().subscribe {
            // Setting empty text goes through the `textChanges` stream above, which re-runs the
            // search and hides this button.
            searchFriendsEditText.setText("")
        }

        shareFriendsAdapter.setOnFriendSelectedListener(object : ShareFriendsAdapter.OnFriendSelectedListener {
            override fun onFriendSelected(user: User) {
                // Only the view work is guarded by `isAdded`; the selection update below runs
                // either way.
                if (isAdded) {
                    searchFriendsEditText.setText("")
                    searchFriendsEditText.clearFocus()
                    DimensionUtils.hideKeyboard(context)
                }
                val viewModel = shareToFriendsViewModel
                // At most 10 friends can be selected at once
                if (viewModel.selectedFriends.size == 10 && !viewModel.selectedFriends.contains(user)) {
                    viewModel.tooManyRecipientsSubject.onNext(Unit)
                    return
                }
                // A tap toggles the user: it adds them if absent and removes them if present.
                if (!viewModel.selectedFriends.contains(user)) {
                    viewModel.selectedFriends.add(user)
                } else {
                    viewModel.selectedFriends.remove(user)
                }
                // Example: removing the last selected friend leaves size 0, which disables sending
                // and hides the comment field; going from 0 to 1 emits count 1 and shows the
                // field.
                if (viewModel.selectedFriends.size == 0) {
                    viewModel.sendDisabledSubject.onNext(Unit)
                    viewModel.commentsVisibleSubject.onNext(false)
                } else {
                    viewModel.selectedCountSubject.onNext(viewModel.selectedFriends.size)
                    viewModel.commentsVisibleSubject.onNext(true)
                }
                // A user who is already in `recentFriends` keeps their place; only a new one is
                // put at the front.
                if (!viewModel.recentFriends.contains(user)) {
                    viewModel.recentFriends.add(0, user)
                }
                // Passes `false` for no-results, so the list redraws as a normal result after each
                // tap.
                viewModel.friendsSubject.onNext(
                        ShareToFriendsViewModel.FriendsAndSelectedFriends(viewModel.recentFriends, viewModel.selectedFriends, false))
            }
        })

        shareToFriendsViewModel.closeEvents.observe {
            onBackPressed()
        }

        shareToFriendsViewModel.sendSuccess.observe {
            UiUtils.showToast(context, getString(R.string.share_to_friends_fragment_success_toast))
            onBackPressed()
        }

        shareToFriendsViewModel.progressVisible.observe {
            progressBar.visibility = if (it) View.VISIBLE else View.INVISIBLE
        }

        shareToFriendsViewModel.commentsVisible.observe {
            view.commentsEditText.visibility = if (it) View.VISIBLE else View.GONE
        }

        shareToFriendsViewModel.friends.observe {
            shareFriendsAdapter.update(it.recentSearches, it.selectedFriends, resources.getString(R.string.recent_searches), it.noResultsForQuery)
        }

        // Any count re-enables the button. Example: 1 selected clears the secondary text, while 3
        // selected shows the formatted string with 3 at 0.7 alpha.
        shareToFriendsViewModel.selectedCount.observe { selectedItems ->
            sendButton.isEnabled = true
            sendButton.titleTextView.alpha = 1f
            sendButton.setBackgroundColor(colorEnabled)
            if (selectedItems == 1) {
                sendButton.setSecondaryText(null)
            } else {
                sendButton.apply {
                    secondaryTextView.alpha = 0.7f
                    setSecondaryText(getString(R.string.send_button_secondary_text_share_friends_fragment, selectedItems))
                }
            }
        }
        // Also ends any loading state, so the button is fully reset.
        shareToFriendsViewModel.sendDisabled.observe {
            sendButton.isEnabled = false
            sendButton.setLoading(false)
            sendButton.titleTextView.alpha = 0.5f
            sendButton.setSecondaryText(getString(R.string.button_send_secondary_text))
            sendButton.setBackgroundColor(colorDisabled)
        }

        // The dialog is shown only when `dialogBuilder` is non-null; otherwise the event is
        // ignored.
        shareToFriendsViewModel.tooManyRecipients.subscribe {
            dialogBuilder?.let {
                it.setTitle(getString(R.string.label_share_error_too_many_recipients_title))
                        .setMessage(getString(R.string.label_share_error_too_many_recipients_message))
                        .setPositiveButton(getString(R.string.ok), null)
                        .create()
                        .show()
            }
        }
        // Driven by the `loadingSubject` values emitted around the share request in the send
        // handler.
        shareToFriendsViewModel.loading.observe {
            sendButton.setLoading(it)
        }
    }

    /**
     * Hands the back action to the activity and always reports it as handled.
     */
    override fun onBackPressed(): Boolean {
        activity?.onBackPressed()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
