/*
 * Draws a publisher's follow state on the course review screen's follow button and wires its click
 * to follow or unfollow. Each status sets the followed flag, the loading spinner and the label. A
 * click marks the view model's status as loading, publishes it on the view model's subject, then
 * calls the repository and routes the result to the view model's completion and failure handlers.
 * The click listener is removed while a request is loading.
 */
package co.welvotro.android.courses.view.review

import android.view.View
import co.welvotro.android.common.model.FollowRequest
import co.welvotro.android.courses.model.PublisherFollowStatus
import co.welvotro.android.ui.module.view.InsightFollowButton
import unnamed.addTo
import unnamed.PublisherFollowViewModel
import unnamed.R

internal class PublisherFollowStatusHandler(private val activity: CourseReviewActivity) : (PublisherFollowStatus) -> Unit {
  override fun invoke(publisherFollowStatus: PublisherFollowStatus) {

    // A status without a publisher leaves the button exactly as it was.
    val publisher = publisherFollowStatus.publisher ?: return
    // The button is looked up by id for every update, and the non-null assertion (!!) throws if
    // the layout lacks it.
    activity.findViewById<InsightFollowButton>(R.id.courseReviewPublisherFollowButton)!!.setFollowedFromCourses(
        publisher.isFollowedByMe)
    activity.findViewById<InsightFollowButton>(R.id.courseReviewPublisherFollowButton)!!.setLoading(
        publisherFollowStatus.isLoading)
    if (publisher.isFollowedByMe) {
      activity.findViewById<InsightFollowButton>(R.id.courseReviewPublisherFollowButton)!!.setText(
          activity.getString(R.string.following))
    } else {
      activity.findViewById<InsightFollowButton>(R.id.courseReviewPublisherFollowButton)!!.setText(
          activity.getString(R.string.follow))
    }

    // Removing the listener while loading stops repeated taps from sending overlapping follow or
    // unfollow requests.
    if (publisherFollowStatus.isLoading) {
      activity.findViewById<InsightFollowButton>(R.id.courseReviewPublisherFollowButton)!!.setOnClickListener(null)
    } else {
      activity.findViewById<InsightFollowButton>(R.id.courseReviewPublisherFollowButton)!!.setOnClickListener(object :
          View.OnClickListener {
        override fun onClick(v: View?) {
          val viewModel = CourseReviewActivity.publisherFollowViewModel(activity)
          // Mark the follow status as loading before sending the request
          viewModel.publisherFollowStatus = viewModel.publisherFollowStatus.copy(isLoading = true)
          // Emitting the copied status lets subscribers show the loading state before the network
          // call begins.
          viewModel.publisherFollowStatusSubject.onNext(viewModel.publisherFollowStatus)
          // The publisher captured when this listener was set decides the action: if it is already
          // followed the click unfollows, otherwise it follows.
          if (publisher.isFollowedByMe) {
            val disposable = viewModel.publishersRepository.unfollow(publisher.id, publisher)
                .subscribe(PublisherFollowViewModel.UnfollowCompleted(viewModel, publisher),
                    PublisherFollowViewModel.UnfollowFailed(viewModel, publisher))
            // Storing the subscription in the view model's disposables lets it be disposed with
            // the others, and the return keeps the follow branch from also running.
            disposable.addTo(viewModel.disposables)
            return
          }
          // Following sends a request object built from the publisher id, while unfollowing takes
          // the id directly.
          val request = FollowRequest(publisher.id)
          val disposable = viewModel.publishersRepository.follow(request, publisher)
              .subscribe(PublisherFollowViewModel.FollowCompleted(viewModel, publisher),
                  PublisherFollowViewModel.FollowFailed(viewModel, publisher))
          disposable.addTo(viewModel.disposables)
        }
      })
    }
  }
}
