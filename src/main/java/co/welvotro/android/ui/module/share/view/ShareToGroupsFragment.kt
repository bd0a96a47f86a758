/*
 * Lets the user choose a group to share a ShareTarget to, add an optional message and submit the
 * share through ShareRepository. The ShareTarget comes from the hosting activity's intent.
 * initView builds a ShareToGroupsViewModel from it. The adapter callback then changes the view
 * model's selectedGroups and pushes onto its subjects directly. The view observes the view model's
 * streams to update the submit button, message field, progress bar, error dialog and to close the
 * screen. Injection in onCreate has to run before onCreateView, because the view model is built
 * with shareRepository.
 */
package co.welvotro.android.ui.module.share.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import co.welvotro.android.InsightApplication
import co.welvotro.android.share.ShareTarget
import co.welvotro.common.model.group.Group
import co.welvotro.android.ui.module.share.ShareRepository
import javax.inject.Inject
import kotlinx.android.synthetic.main.it_ui_fragment_share_audio_to_groups.*
import kotlinx.android.synthetic.main.it_ui_fragment_share_audio_to_groups.view.*
import unnamed.BaseFragment
import unnamed.DimensionUtils
import unnamed.R
import unnamed.ShareGroupsRequest
import unnamed.ShareToGroupsAdapter
import unnamed.ShareToGroupsViewModel
import unnamed.UiUtils
import unnamed.addTo
import unnamed.clicks
import unnamed.subscribeTo

class ShareToGroupsFragment : BaseFragment() {
    private lateinit var shareToGroupsViewModel: ShareToGroupsViewModel

    private lateinit var shareTarget : ShareTarget

    private var colorDisabled = 0
    private var colorEnabled = 0

    @Inject
    lateinit var shareRepository: ShareRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills shareRepository, which initView passes to the view model, so this has to happen
        // before the view is created.
        InsightApplication.component().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val fragmentView = inflater.inflate(R.layout.it_ui_fragment_share_audio_to_groups, container, false)
        initView(fragmentView)
        return fragmentView
    }

    private fun initView(fragmentView: View) {
        // If the intent has no share target, initView returns here. The view model stays
        // uninitialized and no clicks or streams are wired up.
        val target: ShareTarget = (activity?.intent?.getSerializableExtra(BK_SHARE_TARGET) as ShareTarget? ) ?: return
        shareTarget = target
        shareToGroupsViewModel =
            ShareToGroupsViewModel(
                shareTarget,
                shareRepository,
                resourceProvider(),
                schedulerProvider(),
                lifecycleEvents
            )

        val shareToGroupAdapter =
            ShareToGroupsAdapter()


        fragmentView.searchResultRecyclerView.layoutManager = LinearLayoutManager(context)
        fragmentView.searchResultRecyclerView.adapter = shareToGroupAdapter

        // Resolved once and reused by the enabled and disabled submit-button handlers below.
        colorDisabled = ResourcesCompat.getColor(resources, R.color.it_ui_share_audio_view_footer_disable, null)
        colorEnabled = ResourcesCompat.getColor(resources, R.color.it_ui_share_audio_view_footer_enable, null)

        // The cross and back buttons only notify the view model. The screen actually closes when
        // closeScreen emits.
        clicks(fragmentView.crossButton).subscribe {
            shareToGroupsViewModel.onCloseClicked()
        }

        clicks(fragmentView.backButton).subscribe {
            shareToGroupsViewModel.onCloseClicked()
        }

        shareToGroupAdapter.setOnGroupSelectedListener(object: ShareToGroupsAdapter.OnGroupSelectedListener {
            override fun onGroupSelected(group: Group) {
                val viewModel = shareToGroupsViewModel
                // only a single group may be selected at a time
                if (viewModel.selectedGroups.size == 1 && !viewModel.selectedGroups.contains(group)) {
                    viewModel.tooManyGroupsSubject.onNext(Unit)
                    return
                }
                if (!viewModel.selectedGroups.contains(group)) {
                    viewModel.selectedGroups.add(group)
                } else {
                    viewModel.selectedGroups.remove(group)
                }
                // Example: removing the only selected group leaves size 0, which disables submit
                // and hides the message field. Selecting one group enables both.
                if (viewModel.selectedGroups.size == 0) {
                    viewModel.submitButtonDisabledSubject.onNext(Unit)
                    viewModel.messageVisibleSubject.onNext(false)
                } else {
                    viewModel.submitButtonEnabledSubject.onNext(Unit)
                    viewModel.messageVisibleSubject.onNext(true)
                }
                // Re-emits the full group list together with the current selection, so the adapter
                // redraws through groupsAndSelected.
                viewModel.groupsAndSelectedSubject.onNext(
                    ShareToGroupsViewModel.GroupsAndSelectedGroups(viewModel.groups, viewModel.selectedGroups)
                )
            }

        })

        clicks(fragmentView.submitButton).subscribe {
            val viewModel = shareToGroupsViewModel
            // The message is read at submit time and written onto the shared shareTarget before
            // the request is built.
            val messageString = fragmentView.messageEditText.text.toString()
            val groupIds = ArrayList<String>()
            for (group in viewModel.selectedGroups) {
                groupIds.add(group.id)
            }
            viewModel.shareTarget.message = messageString
            // The subscription is kept in the view model's disposables. doFinally runs
            // ShareTerminateAction after either completion or error.
            addTo(
                viewModel.shareRepository.share(viewModel.shareTarget, ShareGroupsRequest(groupIds))
                    .doOnSubscribe(ShareToGroupsViewModel.ShareStartConsumer(viewModel))
                    .doFinally(ShareToGroupsViewModel.ShareTerminateAction(viewModel))
                    .subscribe(
                        ShareToGroupsViewModel.ShareCompleteAction(viewModel),
                        ShareToGroupsViewModel.ShareErrorConsumer
                    ),
                viewModel.disposables
            )
            // The keyboard is hidden right after subscribing, without waiting for the share
            // result.
            DimensionUtils.hideKeyboard(context)
        }


        // Closing goes through onBackPressed, which hands back navigation to the activity.
        subscribeTo(
            shareToGroupsViewModel.closeScreen,
            onNext = { onBackPressed() }
        )

        // The progress bar uses INVISIBLE rather than GONE, so it keeps its space in the layout.
        subscribeTo(
            shareToGroupsViewModel.isLoading,
            onNext = { isLoading ->
                progressBar.visibility = if (isLoading) View.VISIBLE; else View.INVISIBLE
            }
        )

        subscribeTo(
            shareToGroupsViewModel.groupsAndSelected,
            onNext = { details ->
                shareToGroupAdapter.updateGroups(details.groups, details.selectedGroups)
            }
        )

        // On success, a toast is shown and then the screen closes.
        subscribeTo(
            shareToGroupsViewModel.shareSuccess,
            onNext = {
                UiUtils.showToast(context, getString(R.string.share_to_groups_success_toast))
                onBackPressed()
            }
        )

        // The enabled and disabled handlers each set the button's whole state, so whichever stream
        // emitted last decides how it looks. Both also clear the loading state.
        subscribeTo(
            shareToGroupsViewModel.submitButtonEnabled,
            onNext = {
                submitButton.isEnabled = true
                submitButton.setLoading(false)
                submitButton.titleTextView.alpha = 1.0f
                submitButton.setBackgroundColor(colorEnabled)
                submitButton.setSecondaryText(null)
            }
        )

        // The disabled look is half-alpha title text, a secondary hint text and the disabled
        // colour.
        subscribeTo(
            shareToGroupsViewModel.submitButtonDisabled,
            onNext = {
                submitButton.isEnabled = false
                submitButton.setLoading(false)

                submitButton.titleTextView.alpha = 0.5f
                submitButton.setSecondaryText(getString(R.string.share_to_groups_submit_button_secondary_text))
                submitButton.setBackgroundColor(colorDisabled)
            }
        )

        // If dialogBuilder is null, the safe calls skip the dialog and nothing is shown.
        subscribeTo(
            shareToGroupsViewModel.tooManyGroups,
                onNext = {
                dialogBuilder
                    ?.setTitle(getString(R.string.label_share_error_too_many_groups_title))
                    ?.setMessage(getString(R.string.label_share_error_too_many_groups_message))
                    ?.setPositiveButton(getString(R.string.ok), null)
                    ?.create()
                    ?.show()
            }
        )

        // GONE takes the message field out of the layout whenever no group is selected.
        subscribeTo(
            shareToGroupsViewModel.messageVisible,
            onNext = {
                fragmentView.messageEditText.visibility = if (it) View.VISIBLE; else View.GONE
            }
        )

        subscribeTo(
            shareToGroupsViewModel.submitLoading,
            onNext = {
                submitButton.setLoading(it)
            }
        )
    }

    /**
     * Always reports the back press as handled, after handing it to the activity if one is
     * attached.
     */
    override fun onBackPressed(): Boolean {
        activity?.onBackPressed()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Intent extra key under which the hosting activity must put a Serializable ShareTarget.
         */
        var BK_SHARE_TARGET = "bk_share_target"
    }
}
