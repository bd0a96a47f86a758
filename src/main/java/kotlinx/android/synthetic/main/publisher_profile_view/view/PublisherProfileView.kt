/*
 * View getters for the publisher profile layout. Each read searches the receiver and its
 * descendants by id again and throws when the id is absent or the class differs.
 */
package kotlinx.android.synthetic.main.publisher_profile_view.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import co.welvotro.android.ui.module.view.InsightFollowButton
import co.welvotro.android.ui.module.view.InsightFollowedTeacherButton
import unnamed.R

// The views of layout publisher_profile_view, as the removed synthetic plugin gave them.
val View.messageButtonView: InsightFollowedTeacherButton get() = findViewById<InsightFollowedTeacherButton>(R.id.messageButtonView)!!
val View.notificationButtonView: InsightFollowedTeacherButton get() = findViewById<InsightFollowedTeacherButton>(R.id.notificationButtonView)!!
val View.followedPublisherButtonView: InsightFollowedTeacherButton get() = findViewById<InsightFollowedTeacherButton>(R.id.followedPublisherButtonView)!!
val View.publisherFollowStateButton: InsightFollowButton get() = findViewById<InsightFollowButton>(R.id.publisherFollowStateButton)!!
val View.publisherWebLinkTextView: TextView get() = findViewById<TextView>(R.id.publisherWebLinkTextView)!!
/**
 * A ConstraintLayout Group draws nothing itself. Setting its visibility sets the visibility of
 * every view it references in the layout.
 */
val View.groupOfInsightFollowedTeacherButton: Group get() = findViewById<Group>(R.id.groupOfInsightFollowedTeacherButton)!!
