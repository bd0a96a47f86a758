/*
 * Gives any Activity typed getters for the player screen's views. Every read runs findViewById on
 * the activity's current content again. The !! throws NullPointerException when the id is missing
 * from that content, and the type argument is a cast, so a view of another class throws
 * ClassCastException. Callers that touch a view many times can keep it in a local.
 */
package kotlinx.android.synthetic.main.it_ui_activity_player

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import co.welvotro.android.player.view.LibraryItemControlsView
import co.welvotro.android.ui.module.view.InsightDownloadButton
import unnamed.R

// The views of layout it_ui_activity_player, as the removed synthetic plugin gave them.
val Activity.groupPausedPublisherDetails: View get() = findViewById<View>(R.id.groupPausedPublisherDetails)!!
val Activity.textViewTimeLeft: TextView get() = findViewById<TextView>(R.id.textViewTimeLeft)!!
val Activity.playerControlsView: LibraryItemControlsView get() = findViewById<LibraryItemControlsView>(R.id.playerControlsView)!!
/**
 * The group getters return plain Views, so only View members such as visibility are reachable
 * through them.
 */
val Activity.groupPlaying: View get() = findViewById<View>(R.id.groupPlaying)!!
val Activity.groupInitializing: View get() = findViewById<View>(R.id.groupInitializing)!!
val Activity.imageViewLoading: ImageView get() = findViewById<ImageView>(R.id.imageViewLoading)!!
val Activity.playerLibraryItemControlsButton: View get() = findViewById<View>(R.id.playerLibraryItemControlsButton)!!
val Activity.imageViewPlay: ImageView get() = findViewById<ImageView>(R.id.imageViewPlay)!!
val Activity.playerSeekBar: SeekBar get() = findViewById<SeekBar>(R.id.playerSeekBar)!!
val Activity.playerDailyReminderToggle: ImageView get() = findViewById<ImageView>(R.id.playerDailyReminderToggle)!!
val Activity.playerRewind: ImageView get() = findViewById<ImageView>(R.id.playerRewind)!!
val Activity.courseRewind: ImageView get() = findViewById<ImageView>(R.id.courseRewind)!!
val Activity.courseFastForward: ImageView get() = findViewById<ImageView>(R.id.courseFastForward)!!
val Activity.playerPrivateModeToggle: ImageView get() = findViewById<ImageView>(R.id.playerPrivateModeToggle)!!
/**
 * The course poll package declares courseToolbarDownloadButton on Activity for the same id, typed
 * AppCompatImageView there. A file importing both gets an ambiguity error, and each cast holds
 * only for the layout it was written for.
 */
val Activity.courseToolbarDownloadButton: InsightDownloadButton get() = findViewById<InsightDownloadButton>(R.id.courseToolbarDownloadButton)!!
val Activity.courseToolbarCloseDownArrow: ImageView get() = findViewById<ImageView>(R.id.courseToolbarCloseDownArrow)!!
/**
 * AppCompatImageView extends ImageView, so the close arrow and the close image can both be handled
 * as ImageView.
 */
val Activity.courseToolbarCloseImageView: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.courseToolbarCloseImageView)!!
val Activity.courseToolbarShareImageView: ImageView get() = findViewById<ImageView>(R.id.courseToolbarShareImageView)!!
/**
 * Also declared in the course poll package, typed AppCompatImageView there; the same import rule
 * applies.
 */
val Activity.courseToolbarOverflowIcon: ImageView get() = findViewById<ImageView>(R.id.courseToolbarOverflowIcon)!!
val Activity.playerPrivateModeIndicator: TextView get() = findViewById<TextView>(R.id.playerPrivateModeIndicator)!!
val Activity.playerRepeatModeIndicator: TextView get() = findViewById<TextView>(R.id.playerRepeatModeIndicator)!!
val Activity.playerSleepModeIndicator: TextView get() = findViewById<TextView>(R.id.playerSleepModeIndicator)!!
/**
 * Both the finish and the discard controls are read as Button. If the layout puts another widget
 * class under either id, the read throws ClassCastException.
 */
val Activity.buttonFinish: Button get() = findViewById<Button>(R.id.buttonFinish)!!
val Activity.buttonDiscardSession: Button get() = findViewById<Button>(R.id.buttonDiscardSession)!!
val Activity.playerCourseToolbar: View get() = findViewById<View>(R.id.playerCourseToolbar)!!
val Activity.courseTextViewSubTitle: TextView get() = findViewById<TextView>(R.id.courseTextViewSubTitle)!!
val Activity.courseTextViewTitle: TextView get() = findViewById<TextView>(R.id.courseTextViewTitle)!!
val Activity.groupPausedControls: View get() = findViewById<View>(R.id.groupPausedControls)!!
val Activity.playerModesGroup: View get() = findViewById<View>(R.id.playerModesGroup)!!
val Activity.textViewPublisherName: TextView get() = findViewById<TextView>(R.id.textViewPublisherName)!!
val Activity.textViewName: TextView get() = findViewById<TextView>(R.id.textViewName)!!
val Activity.courseControlsGroup: View get() = findViewById<View>(R.id.courseControlsGroup)!!
val Activity.playerToggleControlsGroup: View get() = findViewById<View>(R.id.playerToggleControlsGroup)!!
val Activity.libraryControlsGroup: View get() = findViewById<View>(R.id.libraryControlsGroup)!!
val Activity.imageViewPublisherAvatar: ImageView get() = findViewById<ImageView>(R.id.imageViewPublisherAvatar)!!
val Activity.imageViewBackground: ImageView get() = findViewById<ImageView>(R.id.imageViewBackground)!!
