/*
 * Gives any Activity typed getters for the course details screen. Each read runs findViewById
 * again on the activity's current content and throws when the id is absent or the view's class
 * does not match.
 */
package kotlinx.android.synthetic.main.it_ui_course_details_activity

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.welvotro.android.ui.module.view.InsightErrorStateView
import unnamed.R

// The views of layout it_ui_course_details_activity, as the removed synthetic plugin gave them.
val Activity.courseDetailsImageViewLeftGuideline: Guideline get() = findViewById<Guideline>(R.id.courseDetailsImageViewLeftGuideline)!!
val Activity.courseDetailsImageView: ImageView get() = findViewById<ImageView>(R.id.courseDetailsImageView)!!
val Activity.courseDetailsRefreshLayout: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.courseDetailsRefreshLayout)!!
val Activity.courseDetailsRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.courseDetailsRecyclerView)!!
val Activity.courseDetailsCloseDownArrow: ImageView get() = findViewById<ImageView>(R.id.courseDetailsCloseDownArrow)!!
/**
 * The getters below search the whole activity content by id, not just this layout, so a duplicate
 * id elsewhere would be found first or instead.
 */
val Activity.courseDetailsInfoLayout: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.courseDetailsInfoLayout)!!
val Activity.courseDetailsInfoLayoutStudentsTextView: TextView get() = findViewById<TextView>(R.id.courseDetailsInfoLayoutStudentsTextView)!!
val Activity.courseDetailsInfoLayoutRatingTextView: TextView get() = findViewById<TextView>(R.id.courseDetailsInfoLayoutRatingTextView)!!
val Activity.courseDetailsInfoLayoutBeginCourseButton: Button get() = findViewById<Button>(R.id.courseDetailsInfoLayoutBeginCourseButton)!!
/**
 * Read as the custom InsightErrorStateView class; the cast throws if another class sits under this
 * id.
 */
val Activity.courseDetailsErrorStateView: InsightErrorStateView get() = findViewById<InsightErrorStateView>(R.id.courseDetailsErrorStateView)!!
