/*
 * Builds a bottom-sheet share picker and carries out whichever entry the user taps.
 * showShareDialog first gets the ordered entries from prepareShareItemList, inflates the sheet
 * layout and attaches a ShareItemAdapter whose click callback branches on the entry type. It then
 * themes the sheet for day or night. Every outcome goes to the caller's ResultCallback, and the
 * Other branch also changes and launches the caller's shareIntent. The appName field is written by
 * that branch and read by the cancel listener, and applySystemBarStyle runs both from the show
 * listener and right after show().
 */
package com.fenbevo.insight_share.shareDialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.fenbevo.insight_share.R
import com.fenbevo.insight_share.ResultCallback
import com.fenbevo.insight_share.ShareResult
import com.fenbevo.insight_share.ShareType
import com.fenbevo.insight_share.canceled
import com.fenbevo.insight_share.ok
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Shows a bottom sheet dialog with various sharing options.
 */
class CustomShareDialog() {

    /**
     * Label of the app last picked through the Other branch, or empty if its package was not
     * found. It stays null until such a pick, and the cancel listener reports it, so an instance
     * that is used again reports the earlier pick on cancel.
     */
    var appName: String? = null

    /**
     * Colors the window's system bars to match the sheet surface, and does nothing when the dialog
     * has no window or decor view. The Material bottom sheet container is recolored only if it is
     * found, so calling this before the sheet exists has no effect.
     */
    private fun applySystemBarStyle(dialog: BottomSheetDialog, isNightMode: Boolean) {
        dialog.window?.let { window ->
            val decorView = window.decorView ?: return
            val surface = if (isNightMode) Color.parseColor("#302F2F") else Color.WHITE
            window.navigationBarColor = surface
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) window.isNavigationBarContrastEnforced = true
            // The status bar stays transparent, and on Q and above contrast enforcement is
            // switched off so no scrim is drawn over it.
            window.statusBarColor = Color.TRANSPARENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) window.isStatusBarContrastEnforced = false
            val controller = WindowInsetsControllerCompat(window, decorView)
            // Dark navigation icons on the white day surface, and light ones on the night surface.
            controller.isAppearanceLightNavigationBars = !isNightMode
            WindowCompat.setDecorFitsSystemWindows(window, true)
            // The bar colors set above take effect only while the window draws its own system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.setBackgroundColor(surface)
        }
    }

    /**
     * Returns the entries in display order: copy-to-clipboard first, then the circle entry, then
     * the friend entry, then one entry per activity that can handle shareIntent. The circle entry
     * needs both flags to be true, and the friend entry needs only the internal flag. For example,
     * internal true, recommendation false and three resolving apps gives Copy, InsightFriends and
     * the three apps, five items in all.
     */
    private fun prepareShareItemList(
        mActivity: Activity,
        shareIntent: Intent,
        showInternalSharingOption: Boolean,
        showRecommendationSharingOption: Boolean
    ): ArrayList<ShareItem> {
        val packManager: PackageManager = mActivity.packageManager
        // Flags 0 applies no query filters, and an empty result leaves only the fixed entries.
        val resolvedInfoList: List<ResolveInfo> =
            packManager.queryIntentActivities(shareIntent, 0)
        val listOfShareItems: ArrayList<ShareItem> = arrayListOf<ShareItem>()
        listOfShareItems.add(
            ShareItem(
                mActivity.resources.getString(R.string.copy_to_clipboard),
                null,
                mActivity.getDrawable(R.drawable.ic_copy_link),
                ShareItemType.Copy
            )
        )

        if (showInternalSharingOption) {
            if (showRecommendationSharingOption) {
                listOfShareItems.add(
                    ShareItem(
                        mActivity.resources.getString(R.string.groups),
                        null,
                        mActivity.getDrawable(R.mipmap.app_icon_round),
                        ShareItemType.InsightCircle
                    )
                )
            }

            listOfShareItems.add(
                ShareItem(
                    mActivity.resources.getString(R.string.insight_friend),
                    null,
                    mActivity.getDrawable(R.mipmap.app_icon_round),
                    ShareItemType.InsightFriends
                )
            )
        }

        val priorityOnTopResoleInfoList = arrayListOf<ResolveInfo>()
        val priorityOnLastResoleInfoList = arrayListOf<ResolveInfo>()

        // Splits the resolved activities into a priority group and the rest by substring match on
        // the package name, so any package that contains one of these strings counts as priority.
        // Within each group the order from queryIntentActivities is kept.
        for (resInfo: ResolveInfo in resolvedInfoList) {
            val pname = resInfo.activityInfo.packageName

            if (pname.contains("com.twitter.android") || pname.contains("com.facebook.katana")
                || pname.contains("com.whatsapp") || pname.contains("com.google.android.apps.plus")
                || pname.contains("com.google.android.talk") || pname.contains("com.Slack")
                || pname.contains("com.google.android.gm") || pname.contains("com.facebook.orca")
                || pname.contains("com.yahoo.mobile") || pname.contains("com.skype.raider")
                || pname.contains("com.android.mms") || pname.contains("com.linkedin.android")
                || pname.contains("com.facebook.mlite") || pname.contains("com.facebook.orca")
                || pname.contains("com.google.android.apps.messaging")
            ) {
                priorityOnTopResoleInfoList.add(resInfo)
            } else {
                priorityOnLastResoleInfoList.add(resInfo)
            }
        }

        // Appending the rest to the priority list puts priority apps first without any sorting.
        priorityOnTopResoleInfoList.addAll(priorityOnLastResoleInfoList)

        // Each ResolveInfo becomes a ShareItem through getShareItem, using the activity's
        // PackageManager.
        val mappedShareItems = priorityOnTopResoleInfoList.map { resInfo ->
            resInfo.getShareItem(mActivity.packageManager)
        }

        listOfShareItems.addAll(mappedShareItems.toList())

        return listOfShareItems
    }

    /**
     * Shows the share dialog with the provided options.
     *
     * @param activity                The activity that hosts the dialog.
     * @param shareIntent             The intent for sharing.
     * @param dialog                  The bottom sheet dialog for sharing options.
     * @param result                  A callback to handle the result of the sharing operation.
     * @param isNightMode             Indicates whether night mode is enabled.
     * @param shareType               The type of content being shared.
     * @param showInternalSharingOption Determines whether internal sharing option is shown.
     */
    @SuppressLint("InflateParams")
    fun showShareDialog(
        activity: Activity,
        shareIntent: Intent,
        dialog: BottomSheetDialog,
        result: ResultCallback,
        isNightMode: Boolean,
        shareType: ShareType,
        showInternalSharingOption: Boolean,
        showRecommendationSharingOption: Boolean = false
    ) {
        // The list is built on every call, so the package query runs each time the dialog is
        // shown.
        val shareItems = prepareShareItemList(
            activity,
            shareIntent,
            showInternalSharingOption,
            showRecommendationSharingOption
        )

        val bottomSheetView: View =
            activity.layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        dialog.setContentView(bottomSheetView)

        // In landscape the sheet opens fully expanded, sized to its content, and skips the
        // collapsed state when dragged down. In portrait it starts collapsed.
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.behavior.skipCollapsed = true
            dialog.behavior.isFitToContents = true
            dialog.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        } else {
            dialog.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        // These ids must exist in bottom_sheet_layout, because the !! throws a
        // NullPointerException if any lookup returns null.
        val parent = bottomSheetView.findViewById<LinearLayout>(R.id.bottomSheet)!!
        val header = bottomSheetView.findViewById<AppCompatTextView>(R.id.textViewHeader)!!
        val footerShareIconRecyclerView =
            bottomSheetView.findViewById<RecyclerView>(R.id.recyclerViewViewPager)!!
        // On touch down the parent is told not to intercept, so a drag inside the icon list stays
        // with the list instead of moving the sheet. On touch up interception is allowed again.
        // Every event is passed to the view and then reported as consumed.
        footerShareIconRecyclerView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN ->                     // Disallow RecyclerView to intercept touch events for this touchView
                    v.parent.requestDisallowInterceptTouchEvent(true)

                MotionEvent.ACTION_UP ->                     // We're done with touch events, allow RecyclerView to intercept touch events again
                    v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Handle touch in your own touchView
            v.onTouchEvent(event)
            true
        }
        val shareItemAdapter = ShareItemAdapter(activity, isNightMode, object : ShareItemInterface{
            override fun onShareItemClick(position: Int, shareItem: ShareItem, mainListPosition: Int) {

                // preFormatedSubject holds the intent's EXTRA_TEXT and preFormatedToText holds its
                // EXTRA_SUBJECT. Each falls back to a single space when its extra is absent, and
                // an extra that is present but not a String becomes the text null through the
                // template.
                val preFormatedSubject = if (shareIntent.hasExtra(Intent.EXTRA_TEXT)) {
                    "${shareIntent.getStringExtra(Intent.EXTRA_TEXT)}"
                } else {
                    " "
                }

                val preFormatedToText = if (shareIntent.hasExtra(Intent.EXTRA_SUBJECT)) {
                    "${shareIntent.getStringExtra(Intent.EXTRA_SUBJECT)}"
                } else {
                    " "
                }

                when (shareItem.shareType) {
                    // Toasts, copies the EXTRA_TEXT value, reports ok with the label Copy and
                    // closes the sheet without launching any activity.
                    ShareItemType.Copy -> {

                        val toastText = "Text copied to clipboard".toString()
                        Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show()
                        val clipboard =
                            activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        val clip =
                            ClipData.newPlainText("Copy", preFormatedSubject)
                        clipboard?.setPrimaryClip(clip)
                        result.onSuccess(ShareResult(ok, "Copy"))
                        dialog.dismiss()
                    }

                    // The in-app targets only report a fixed label and close the sheet, leaving
                    // the caller to act on the ShareResult.
                    ShareItemType.InsightFriends -> {

                        result.onSuccess(ShareResult(ok, "insight_friends"))
                        dialog.dismiss()
                    }

                    // Looks up the picked package's label for the result, points shareIntent at
                    // that package and launches it. The callback runs before startActivity, and
                    // setPackage changes the caller's own intent object.
                    ShareItemType.Other -> {

                        val pm: PackageManager = activity.packageManager
                        var ai: ApplicationInfo? = null
                        try {
                            // A package that is not found leaves ai null, so appName becomes
                            // empty. The special case below is then skipped, because equals on a
                            // null receiver returns false.
                            ai = pm.getApplicationInfo(shareItem.packageName ?: "", 0)
                        } catch (e: PackageManager.NameNotFoundException) {
                        }
                        appName = if (ai != null) {
                            pm.getApplicationLabel(ai).toString()
                        } else {
                            ""
                        }
                        result.onSuccess(ShareResult(ok, appName))
                        shareIntent.setPackage(shareItem.packageName)
                        // For these three packages with TextImage content, the attachment stream
                        // is removed and the intent becomes plain text. It carries the text and
                        // subject captured above, plus an integer extra.
                        if ((ai?.packageName.equals("com.Slack") ||
                                    ai?.packageName.equals("com.facebook.orca") || ai?.packageName.equals(
                                "com.facebook.mlite"
                            )) && shareType == ShareType.TextImage
                        ) {
                            if (shareIntent.hasExtra(Intent.EXTRA_STREAM)) {
                                shareIntent.removeExtra(Intent.EXTRA_STREAM)
                            }
                            shareIntent.setType("text/plain")
                            shareIntent.putExtra(Intent.EXTRA_TEXT, preFormatedSubject)
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, preFormatedToText)
                            shareIntent.putExtra("intent_result_code", 3330)
                        }

                        activity.startActivity(shareIntent)
                        dialog.dismiss()
                    }

                    ShareItemType.InsightCircle -> {
                        result.onSuccess(ShareResult(ok, "insight_circle"))
                        dialog.dismiss()
                    }
                }

            }

        })
        // setDataList is given the same list returned by prepareShareItemList.
        shareItemAdapter.setDataList(shareItems as ArrayList<ShareItem>)
        footerShareIconRecyclerView.adapter = shareItemAdapter

        // The sheet background uses the same dark and white surfaces as applySystemBarStyle, so
        // the sheet and the navigation bar match.
        if (isNightMode) {
            parent.setBackgroundColor(Color.parseColor("#302F2F"))
            header.setTextColor(Color.WHITE)

        } else {
            parent.setBackgroundColor(Color.WHITE)
            header.setTextColor(Color.BLACK)
        }

        // Fires only on cancel, such as a back press or a tap outside. Entry clicks close the
        // sheet with dismiss, which does not trigger this listener, so a click never produces a
        // canceled result after its ok result.
        dialog.setOnCancelListener {
            result.onSuccess(ShareResult(canceled, appName))
        }

        // Styling runs from the show listener and again directly after show(). Both calls set the
        // same values, so running it twice changes nothing further.
        dialog.setOnShowListener {
            applySystemBarStyle(dialog, isNightMode)
        }

        dialog.show()
        applySystemBarStyle(dialog, isNightMode)

    }

    companion object

}
