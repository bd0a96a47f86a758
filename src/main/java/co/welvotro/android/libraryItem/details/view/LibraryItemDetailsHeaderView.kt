/*
 * Builds the header of a library item's detail screen as a vertical LinearLayout that inflates its
 * own layout and exposes user actions as Rx streams. On construction, the view inflates its
 * children and then, if hosted by an Activity, routes each share-card stream to a ShareHelper
 * call. Results for WhatsApp and "more options" are reported back to the share card. The rating,
 * donate and course streams are backed by private subjects that only code inside this class, such
 * as the nested consumers, can push to. bind() hands the share card the item to share.
 */
package co.welvotro.android.libraryItem.details.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import co.welvotro.android.courses.model.CourseMeta
import co.welvotro.android.firebase.models.User
import co.welvotro.android.libraryItem.details.model.LibraryItemDetailsHeader
import co.welvotro.android.libraryItem.details.model.UserRating
import co.welvotro.android.ui.module.share.ShareHelper
import co.welvotro.android.ui.module.share.viewmodel.ShareViewModel
import com.jakewharton.rxbinding2.widget.RatingBarChangeEvent
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.it_ui_library_details_header_view.*
import unnamed.R
import unnamed.RxExtensions.subscribeOnNext

class LibraryItemDetailsHeaderView : LinearLayout {

  /**
   * Assigned only when the context is an Activity; every read sits in lambdas subscribed within
   * that same branch.
   */
  private lateinit var shareHelper: ShareHelper

  /**
   * A PublishSubject does not replay, so a subscriber sees only ratings emitted after it
   * subscribes.
   */
  private val userRatingChangesSubject = PublishSubject.create<UserRating>()
  /**
   * hide() lets callers observe the stream but not cast it back to a subject and emit into it.
   */
  val userRatingChanges: Observable<UserRating> = userRatingChangesSubject.hide()

  private val donateCardClicksSubject = PublishSubject.create<User>()
  val donateCardClicks: Observable<User> = donateCardClicksSubject.hide()

  private val courseCardClicksSubject = PublishSubject.create<CourseMeta>()
  val courseCardClicks: Observable<CourseMeta> = courseCardClicksSubject.hide()

  constructor(context: Context) : super(context) {
    // Full width, height sized to the inflated content.
    setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    inflate(getContext(), R.layout.it_ui_library_details_header_view, this);
    orientation = LinearLayout.VERTICAL

    // Must run after inflate, because the synthetic shareView lookup needs the inflated children.
    listenToShareCardEvents()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    // Same setup as the single-argument constructor, used when the view is inflated from XML with
    // attributes.
    inflate(getContext(), R.layout.it_ui_library_details_header_view, this);
    orientation = LinearLayout.VERTICAL

    listenToShareCardEvents()
  }

  // Sharing needs an Activity, so the share card is only wired up when hosted by one.
  private fun listenToShareCardEvents() {

    if (context is Activity) {
      // An explicit cast is used because the context getter cannot be smart-cast after the type
      // check.
      shareHelper = ShareHelper(context as Activity)

      subscribeOnNext(
        shareView.shareWithFacebook,
        { shareHelper.shareFacebookLink(it) }
      )

      subscribeOnNext(
        shareView.shareWithMessenger,
        { shareHelper.shareMessengerLink(it) }
      )

      subscribeOnNext(
        shareView.shareWithWhatsApp,
        { shareConfiguration: ShareViewModel.ShareTargetWithUrl ->
          shareHelper.shareWhatsApp(shareConfiguration, object : ShareHelper.ShareCallback<ShareViewModel.ShareTargetWithUrl> {
            override fun onSuccess(data: ShareViewModel.ShareTargetWithUrl) {
              shareView.onShareWithWhatsAppSucceeded(shareConfiguration)
            }

            override fun onFail(data: ShareViewModel.ShareTargetWithUrl) {
              shareView.onShareWithWhatsAppFailed(shareConfiguration)
            }
          })
        }
      )

      subscribeOnNext(
        shareView.showMoreShareOptions,
        { shareConfiguration: ShareViewModel.ShareTargetWithUrl ->
          shareHelper.shareMoreOptions(shareConfiguration, object : ShareHelper.ShareCallback<ShareViewModel.ShareTargetWithUrl> {
            override fun onSuccess(data: ShareViewModel.ShareTargetWithUrl) {
              shareView.onShareMoreShareOptionsSucceeded(shareConfiguration)
            }

            override fun onFail(data: ShareViewModel.ShareTargetWithUrl) {
              shareView.onShareMoreShareOptionsFailed(shareConfiguration)
            }
          })
        }
      )

      subscribeOnNext(
        shareView.shareWithEmail,
        { it: ShareViewModel.ShareUrlWithTitle -> shareHelper.shareEmail(it) }
      )

    }
  }

  // The share card shares the item the header shows (the body was empty, so the card
  // had no target and dropped every tap).
  fun bind(libraryItemDetailsHeader: LibraryItemDetailsHeader) {
    // Gives the share card the target that the share actions later act on.
    shareView.bind(libraryItemDetailsHeader.shareTarget)
  }

  // Only ratings changed by the user are forwarded.
  private class UserRatingChangeConsumer(
      private val view: LibraryItemDetailsHeaderView,
      private val itemDetails: LibraryItemDetailsHeader
  ) : Consumer<RatingBarChangeEvent> {

    override fun accept(event: RatingBarChangeEvent) {
      if (event.fromUser()) {
        // Pairs the new star value with the item's comment entry, so subscribers know which entry
        // the rating belongs to.
        view.userRatingChangesSubject.onNext(UserRating(itemDetails.userCommentEntry, event.rating()))
      }
    }
  }

  private class CourseCardClickConsumer(
      private val view: LibraryItemDetailsHeaderView
  ) : Consumer<CourseMeta> {

    override fun accept(courseMeta: CourseMeta) {
      // Forwards each course card click as-is to subscribers of courseCardClicks.
      view.courseCardClicksSubject.onNext(courseMeta)
    }
  }

  private class DonateCardClickConsumer(
      private val view: LibraryItemDetailsHeaderView,
      private val itemDetails: LibraryItemDetailsHeader
  ) : Consumer<User> {

    override fun accept(user: User) {
      // Emits the clicked user; the stored item details are not read here.
      view.donateCardClicksSubject.onNext(user)
    }
  }

}
