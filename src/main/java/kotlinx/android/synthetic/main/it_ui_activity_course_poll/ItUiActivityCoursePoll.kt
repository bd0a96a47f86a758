/*
 * Gives any Activity typed getters for the course poll screen. Every read repeats findViewById on
 * the activity's current content. The !! throws NullPointerException when the id is absent, and
 * the type argument is a cast that throws ClassCastException when the view found is of another
 * class.
 */
package kotlinx.android.synthetic.main.it_ui_activity_course_poll

import android.app.Activity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import unnamed.R

// The views of layout it_ui_activity_course_poll, as the removed synthetic plugin gave them.
val Activity.coursePollBackgroundImage: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.coursePollBackgroundImage)!!
/**
 * The four guidelines are read as Guideline objects. Moving one means changing its layout params
 * or using ConstraintSet, because a guideline draws nothing itself.
 */
val Activity.coursePollLeftGuideLine: Guideline get() = findViewById<Guideline>(R.id.coursePollLeftGuideLine)!!
val Activity.coursePollRightGuideLine: Guideline get() = findViewById<Guideline>(R.id.coursePollRightGuideLine)!!
val Activity.coursePollTopGuideLine: Guideline get() = findViewById<Guideline>(R.id.coursePollTopGuideLine)!!
val Activity.coursePollBottomGuideLine: Guideline get() = findViewById<Guideline>(R.id.coursePollBottomGuideLine)!!
val Activity.coursePollCloseButton: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.coursePollCloseButton)!!
/**
 * The player package declares courseToolbarDownloadButton and courseToolbarOverflowIcon on
 * Activity too, typed differently. A file that imports both by name gets an ambiguity error.
 */
val Activity.courseToolbarDownloadButton: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.courseToolbarDownloadButton)!!
val Activity.courseToolbarOverflowIcon: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.courseToolbarOverflowIcon)!!
val Activity.coursePollQuestionTextView: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.coursePollQuestionTextView)!!
val Activity.coursePollTipsTextView: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.coursePollTipsTextView)!!
val Activity.coursePollRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.coursePollRecyclerView)!!
val Activity.coursePollResponseCountTextView: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.coursePollResponseCountTextView)!!
val Activity.coursePollForwardButton: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.coursePollForwardButton)!!
val Activity.coursePollLockScreenFrameLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.coursePollLockScreenFrameLayout)!!
