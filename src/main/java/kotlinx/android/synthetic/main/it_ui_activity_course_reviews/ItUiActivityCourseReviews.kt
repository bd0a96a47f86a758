/*
 * Adds five typed getters on Activity for the reviews screen. Each read repeats the findViewById
 * lookup on the activity's current content and throws when the id is absent, so read them only
 * after that layout is set.
 */
package kotlinx.android.synthetic.main.it_ui_activity_course_reviews

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import unnamed.R

// The views of layout it_ui_activity_course_reviews, as the removed synthetic plugin gave them.
val Activity.courseReviewsRootView: View get() = findViewById<View>(R.id.courseReviewsRootView)!!
/**
 * Typed as plain View, so only View members are reachable without a further cast.
 */
val Activity.courseReviewsCloseDownArrow: View get() = findViewById<View>(R.id.courseReviewsCloseDownArrow)!!
val Activity.courseReviewsSwiprRefreshLayout: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.courseReviewsSwiprRefreshLayout)!!
val Activity.courseReviewsRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.courseReviewsRecyclerView)!!
val Activity.courseReviewsProgressBar: ProgressBar get() = findViewById<ProgressBar>(R.id.courseReviewsProgressBar)!!
