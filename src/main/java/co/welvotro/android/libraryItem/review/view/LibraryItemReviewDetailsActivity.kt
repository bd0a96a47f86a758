/*
 * Lets the user add or edit a star rating and written review for one library item, whose id must
 * arrive as an intent extra. onCreate reads the extras, builds the view model and then wires the
 * toolbar, the scroll elevation, the rating bar and the submit button. Submit sends either an
 * update of the existing CommentEntry or a new LibraryItemReview, and keeps each request's
 * disposable in the view model's disposables. The view model reports back through its
 * reviewSubmitted, reviewFailed and closeRequested streams, and a successful submission is
 * returned to the caller as a RESULT_OK extra. The companion's getIntent writes the three extras
 * that onCreate reads.
 */
package co.welvotro.android.libraryItem.review.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import co.welvotro.android.InsightApplication
import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.libraryItem.details.model.LibraryItemReview
import co.welvotro.android.ui.module.view.CloseMenuItemClickListener
import co.welvotro.android.ui.module.view.InsightToolbar
import co.welvotro.android.ui.module.view.RatingBarVectorFix
import com.jakewharton.rxbinding2.widget.RxRatingBar
import co.welvotro.timer.ui.activity.BaseActivity
import java.io.Serializable
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import unnamed.ActivityNavigator
import unnamed.LibraryItemRepository
import unnamed.LibraryItemReviewDetailsViewModel
import unnamed.Logger2
import unnamed.R
import unnamed.ReviewEntryMapper
import unnamed.ReviewFlatMapper
import unnamed.ReviewResultMapper
import unnamed.RepositoryFunction
import unnamed.RxExtensions
import com.jakewharton.rxbinding3.appcompat.navigationClicks
import unnamed.VoidToUnit
import unnamed.ViewModelPostError
import unnamed.ViewModelPostSuccess
import unnamed.ViewModelUpdateError
import unnamed.ViewModelUpdateSuccess

internal class LibraryItemReviewDetailsActivity : BaseActivity() {

  /**
   * Injected in onCreate before the view model is built, so it must not be read before that inject
   * call.
   */
  @Inject lateinit var libraryItemRepository: LibraryItemRepository

  /**
   * Assigned only when the item id extra is present, so with no id it stays uninitialised while
   * the activity closes.
   */
  private lateinit var libraryItemReviewDetailsViewModel: LibraryItemReviewDetailsViewModel

  //region Lifecycle methods
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must come before the view model is built, since the constructor takes the injected
    // repository.
    InsightApplication.appComponent().inject(this)
    setContentView(R.layout.library_item_review_details)

    if (intent.hasExtra(BK_LIBRARY_ITEM_ID)) {
      val libraryItemId = intent.getStringExtra(BK_LIBRARY_ITEM_ID)
      // Falls back to 0f when the caller sent no rating, which leaves the bar empty.
      val userRating =
        if (intent.hasExtra(BK_LIBRARY_ITEM_USER_RATING)) intent.getFloatExtra(
          BK_LIBRARY_ITEM_USER_RATING,
          0f
        ) else 0f
      // Accepts the extra only if it is non-null and actually a CommentEntry; anything else
      // becomes null and the screen acts as "add review".
      val userReview =
        if (intent.hasExtra(BK_LIBRARY_ITEM_USER_REVIEW) && intent.getSerializableExtra(
            BK_LIBRARY_ITEM_USER_REVIEW
          ) != null && intent.getSerializableExtra(BK_LIBRARY_ITEM_USER_REVIEW) is CommentEntry
        ) intent.getSerializableExtra(BK_LIBRARY_ITEM_USER_REVIEW) as CommentEntry else null
      // The userReview passed here decides later whether submit edits or adds.
      libraryItemReviewDetailsViewModel = LibraryItemReviewDetailsViewModel(
        libraryItemId,
        userReview,
        libraryItemRepository,
        insightAnalyticsManager,
        mParticleLogger,
        exits
      )

      // Set up the toolbar
      val toolbar = findViewById<InsightToolbar>(R.id.libraryItemReviewDetailsToolbar)!!
      // Back navigation goes through onBackPressed, so the result set earlier (if any) is
      // delivered the same way.
      toolbar.navigationClicks()
        .map(VoidToUnit)
        .subscribe { onBackPressed() }

      findViewById<InsightToolbar>(R.id.libraryItemReviewDetailsToolbar)!!.apply {
        this.insightToolbarActions = object : InsightToolbar.Actions {
          override fun onClose() {
            onBackPressed()
          }
        }
        // Adds a close action that always shows as an icon, in addition to the toolbar's onClose
        // callback.
        val close = menu.add("Close")
        close.setIcon(R.drawable.it_ui_ic_close_grey_medium).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        close.setOnMenuItemClickListener(CloseMenuItemClickListener(this))
      }

      findViewById<NestedScrollView>(R.id.libraryItemReviewDetailsScrollView)!!
        .setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
          override fun onScrollChange(
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
          ) {
            // Elevation is on only while the content is scrolled away from the top, so at scrollY
            // 0 the toolbar sits flat.
            ActivityNavigator.updateToolbarElevation(
              this@LibraryItemReviewDetailsActivity,
              findViewById<InsightToolbar>(R.id.libraryItemReviewDetailsToolbar)!!,
              scrollY > 0
            )
          }
        })

      // Set up the rating bar
      val ratingBar = findViewById<RatingBarVectorFix>(R.id.libraryItemReviewDetailsRating)!!
      // Presets the bar from the intent before any listener is attached.
      ratingBar.rating = userRating

      // Set up submit button
      val submit = findViewById<AppCompatTextView>(R.id.libraryItemReviewDetailsSubmit)!!
      // Reads the text and rating from the views at click time, so the latest edits are sent even
      // if the rating stream never fired.
      RxExtensions.clicks(submit).subscribe {
        val viewModel = libraryItemReviewDetailsViewModel
        val review =
          findViewById<AppCompatEditText>(R.id.libraryItemReviewDetailsReview)!!
            .text.toString()
        val rating = findViewById<RatingBarVectorFix>(R.id.libraryItemReviewDetailsRating)!!.rating

        // Without a current user there is nothing to add/edit
        val currentUser = viewModel.currentUser ?: return@subscribe

        // Check if the user is editing or adding their review
        val userReview = Ref.ObjectRef<CommentEntry?>()
        // The reference is passed to the update success handler, which therefore sees the copy
        // with the new text and rating, not the original.
        userReview.element = viewModel.userReview
        val existingReview = userReview.element
        if (existingReview != null) {
          // Keeps the existing id and other fields while replacing the message and rating, e.g.
          // 3.5 stars becomes rating 3.5.
          val updatedReview = existingReview.copy(
            message = review,
            rating = rating.toDouble()
          )
          userReview.element = updatedReview
          val repository = viewModel.libraryItemRepository
          val apiClient = repository.apiClient
          // Retries the call up to the client's retry count before the error handler runs, then
          // maps the response through the repository's comment mapper.
          val disposable = apiClient.libraryItemApiRetrofit
            .updateReview(viewModel.libraryItemId, updatedReview.id, updatedReview)
            .retry(apiClient.retries)
            .map(ReviewResultMapper(RepositoryFunction(repository.commentEntryMapper)))
            .flatMap(ReviewFlatMapper)
            .subscribe(
              ViewModelUpdateSuccess(viewModel, currentUser, userReview),
              ViewModelUpdateError(viewModel)
            )
          // Tied to the view model's disposables so the request's lifetime follows the view model;
          // the early return stops the add path from also running.
          RxExtensions.addTo(disposable, viewModel.disposables)
          return@subscribe
        }
        // The rating is converted with toLong, so 4.5 stars is posted as 4.
        val newReview = LibraryItemReview(viewModel.libraryItemId, review, rating.toLong())
        Logger2.info("Adding review. Rating: " + newReview.rating + " Message: " + newReview.message + " Thread Id: " + newReview.libraryItemId)
        val apiClient = viewModel.libraryItemRepository.apiClient
        val disposable = apiClient.libraryItemApiRetrofit
          .postReview(viewModel.libraryItemId, newReview)
          .retry(apiClient.retries)
          .map(ReviewEntryMapper(apiClient))
          .subscribe(ViewModelPostSuccess(viewModel, currentUser), ViewModelPostError(viewModel))
        RxExtensions.addTo(disposable, viewModel.disposables)
      }


      // Set up rating bar
      val rxRatingBar =
        RxRatingBar.ratingChanges(findViewById<RatingBarVectorFix>(R.id.libraryItemReviewDetailsRating)!!)
      // Skips the value emitted on subscription, so the message and submit state change only on a
      // later rating change; a rating of 0 disables submit and asks for a rating.
      rxRatingBar.skipInitialValue().subscribe {
        findViewById<AppCompatTextView>(R.id.libraryItemReviewDetailsMessage)!!.text =
          if (it > 0) getString(R.string.comments_edit_thanks) else getString(
            R.string.comments_edit_add_rating
          )
        findViewById<AppCompatTextView>(R.id.libraryItemReviewDetailsSubmit)!!.isEnabled =
          it > 0
      }

      // Set up the rating bar, message & input field text
      if (userReview != null) {
        findViewById<AppCompatTextView>(R.id.libraryItemReviewDetailsMessage)!!.text =
          getString(R.string.comments_edit_your_rating)
        val userReviewRating = userReview.rating?.toFloat() ?: 0f
        // Both branches end with the bar showing userRating, because the else branch runs only
        // when the two values are equal.
        if (userRating != userReviewRating) {
          findViewById<RatingBarVectorFix>(R.id.libraryItemReviewDetailsRating)!!.rating = userRating
        } else {
          findViewById<RatingBarVectorFix>(R.id.libraryItemReviewDetailsRating)!!.rating =
            userReviewRating
        }
        findViewById<AppCompatEditText>(R.id.libraryItemReviewDetailsReview)!!.setText(userReview.message)
        // Puts the cursor after the prefilled review text.
        findViewById<AppCompatEditText>(R.id.libraryItemReviewDetailsReview)!!.setSelection(
          findViewById<AppCompatEditText>(R.id.libraryItemReviewDetailsReview)!!.text.toString().length
        )
      } else {
        findViewById<AppCompatTextView>(R.id.libraryItemReviewDetailsMessage)!!.text =
          getString(R.string.comments_edit_thanks)
        // Clears the input for a new review.
        findViewById<AppCompatEditText>(R.id.libraryItemReviewDetailsReview)!!.setText("")
      }

      val viewModel = libraryItemReviewDetailsViewModel
      // Sends the submitted review back as the review extra, so the caller reads it with the same
      // key it used to launch.
      RxExtensions.observe(viewModel.reviewSubmitted, {
          // Send back the review result to the parent activity
          val resultIntent = Intent()
          resultIntent.putExtra(
            BK_LIBRARY_ITEM_USER_REVIEW,
            it as Serializable
          )
          setResult(Activity.RESULT_OK, resultIntent)

          // Close the activity
          onBackPressed()
        }
      )

      // Shows a message on the root view and leaves the screen open so the user can try again.
      RxExtensions.observe(viewModel.reviewFailed, {
          val snackbar = ActivityNavigator.createMessage(
            this,
            findViewById<LinearLayout>(R.id.libraryItemReviewDetailsRootView)!!,
            getString(R.string.adapter_home_toast_review_failed)
          )
          snackbar.show()
        }
      )

      // finish skips the result set on success, so a close request alone returns no review.
      RxExtensions.observe(viewModel.closeRequested, { finish() })
    } else {
      // Without an id nothing can be submitted, so the screen closes at once.
      Logger2.error("Library item Id was not provided")
      onBackPressed()
    }
  }
  //endregion

  companion object ReviewIntentBuilder {
    /**
     * Keys shared by getIntent, onCreate and the result intent.
     */
    const val BK_LIBRARY_ITEM_ID = "BK_LIBRARY_ITEM_ID"
    const val BK_LIBRARY_ITEM_USER_RATING = "BK_LIBRARY_ITEM_USER_RATING"
    const val BK_LIBRARY_ITEM_USER_REVIEW = "BK_LIBRARY_ITEM_USER_REVIEW"

    /**
     * Creates an [Intent] that opens [LibraryItemReviewDetailsActivity] for the given library item
     * @param context The context
     * @param libraryItemId The id of the library item to review
     * @param userRating The rating to preset
     * @param userReview The user's existing review, if any
     * @return A new [Intent] for [LibraryItemReviewDetailsActivity]
     */
    fun getIntent(
      context: Context,
      libraryItemId: String,
      userRating: Float,
      userReview: CommentEntry?
    ): Intent {
      val intent =
        Intent(context, LibraryItemReviewDetailsActivity::class.java)
      intent.putExtra(BK_LIBRARY_ITEM_ID, libraryItemId)
      intent.putExtra(BK_LIBRARY_ITEM_USER_RATING, userRating)
      // A null review is still written as an extra, and onCreate reads that null as "add review".
      intent.putExtra(BK_LIBRARY_ITEM_USER_REVIEW, userReview as Serializable?)
      return intent
    }
  }
}
