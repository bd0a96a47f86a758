package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import co.welvotro.android.share.ShareTarget
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The share sheet of a screen: shares the screen's target as text through the system's share
 * chooser. The flag is the caller's (whether the user is signed up or subscribed); it is kept
 * with the sheet's arguments.
 */
class ShareBottomSheet : BottomSheetDialogFragment() {

    var shareTarget: ShareTarget?
        get() = arguments?.getSerializable(BK_TARGET) as ShareTarget?
        set(value) { arguments = (arguments ?: Bundle()).apply { putSerializable(BK_TARGET, value) } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.it_ui_share_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatTextView>(R.id.shareBottomSheetMore)!!.setOnClickListener {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, shareTarget?.url ?: getString(R.string.app_name))
            startActivity(Intent.createChooser(send, getString(R.string.course_share)))
            dismiss()
        }
        // the target shared inside the app, to friends or to a group
        mapOf(R.id.shareBottomSheetFriends to co.welvotro.android.ui.module.share.view.ActivityShareToFriends::class.java,
                R.id.shareBottomSheetGroups to co.welvotro.android.ui.module.share.view.ActivityShareToGroups::class.java).forEach { (id, screen) ->
            view.findViewById<AppCompatTextView>(id)!!.setOnClickListener {
                startActivity(Intent(requireContext(), screen).putExtra(
                        co.welvotro.android.ui.module.share.view.ShareToGroupsFragment.BK_SHARE_TARGET, shareTarget))
                dismiss()
            }
        }
    }

    companion object {
        private const val BK_FLAG = "BK_SHARE_FLAG"
        private const val BK_TARGET = "BK_SHARE_TARGET"

        @JvmStatic
        fun newInstance(target: ShareTarget, flag: Boolean) = ShareBottomSheet().apply {
            arguments = Bundle().apply { putBoolean(BK_FLAG, flag) }
            shareTarget = target
        }
    }
}
