/*
 * Shows the post-session screen: a blurred media backdrop, a header with the user's avatar, streak
 * days and a congratulation note, a scrolling grid of other users, and a pager of full user cards
 * that opens over the grid. onCreate reads the launch extras, wires the list adapter and
 * subscribes to the view model's LiveData, and onPostCreate adds the scroll effects and the card
 * pager. A tap on a grid avatar selects the user in the view model and flies a copy of the icon to
 * medFriendsDummyView. Hiding the cards flies it back and clears the pager adapter, so the next
 * cards emission builds a fresh one. The fields currentlySelectedUser, medFriendsPageSection,
 * cardOpened and isAnimating carry state between these callbacks.
 */
package co.welvotro.android.player.med_friends.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import co.welvotro.android.BaseUiApp
import co.welvotro.android.player.PlayableType
import co.welvotro.android.player.PlayerService
import co.welvotro.android.player.med_friends.model.MedFriendsCardsSection
import co.welvotro.android.player.med_friends.model.MedFriendsPageHeader
import co.welvotro.android.player.med_friends.model.MedFriendsPageSection
import co.welvotro.android.player.med_friends.model.MedFriendsPageSectionType
import co.welvotro.android.player.med_friends.model.MedFriendsUserCard
import co.welvotro.android.ui.module.view.InsightRecyclerView
import co.welvotro.common.model.user.User
import co.welvotro.timer.ui.activity.BaseActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.jakewharton.rxbinding2.view.RxView
import jp.wasabeef.glide.transformations.BlurTransformation
import com.github.lzyzsd.circleprogress.DonutProgress

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.min

import kotlinx.android.synthetic.main.it_ui_activity_med_friends.*

import unnamed.ActionSheet
import unnamed.ActionSheetItem
import unnamed.AdapterMedFriends
import unnamed.AdapterMedFriendsCards
import unnamed.AdapterMedFriendsUsers
import unnamed.DeviceUtils
import unnamed.FragmentMedFriendsUserCard
import unnamed.Injector
import unnamed.KeyedTransformation
import unnamed.Logger2
import unnamed.MedDayTickConsumer
import unnamed.MedDayTickPredicate
import unnamed.MedDayView
import unnamed.MedFriendsClickListener
import unnamed.MedFriendsGridViewHolder
import unnamed.MedFriendsUtils
import unnamed.MedFriendsViewModel
import unnamed.R
import unnamed.ViewUtils
import unnamed.VoidToUnit
import unnamed.clicks
import unnamed.disposeWith
import unnamed.dpToPx
import unnamed.getStatusBarHeight
import unnamed.hideSystemUi

/**
 * Also acts as the action listener for the user-card fragments, so edits made inside a card are
 * handed back to the view model.
 */
class ActivityMedFriends : BaseActivity(), FragmentMedFriendsUserCard.MedFriendsUserCardActionListener {

    /**
     * Created once in onCreate, before the scroll listener or any click handler can touch it.
     */
    internal lateinit var adapterMedFriends: AdapterMedFriends
    private var adapterMedFriendsCards: AdapterMedFriendsCards? = null
    /**
     * Set by a grid tap or a pager swipe, and read by the fly-in and fly-out animations and by
     * updateAlphaOfGridItems to find the matching grid icon.
     */
    private var currentlySelectedUser: User? = null
    /**
     * Taken from the launch intent and passed unchanged to finishSession when the finish button is
     * pressed.
     */
    private var dailyInsightCompletedToEnd: Boolean = false
    private var medFriendsPageHeader: MedFriendsPageHeader? = null
    internal var medFriendsPageSection: MedFriendsPageSection? = null
    private var medFriendsCardsSection: MedFriendsCardsSection? = null
    /**
     * Makes the "opened" event log at most once per activity instance; both a grid tap and the
     * first drag of the list check and set it.
     */
    private var cardOpened = false
    /**
     * Null when the launch extra is missing or out of range, in which case no "opened" event is
     * logged and the finish button keeps its default label.
     */
    private var launchedFrom: LaunchLocation? = null
    /**
     * Set while an avatar flight is running; both animation methods return early while it is true,
     * so two flights never overlap.
     */
    internal var isAnimating = false
    /**
     * Recomputed on every scroll as previousOffsetY minus the first row's y; previousOffsetY is
     * only read, so it stays 0 and the value is just minus the row's y.
     */
    private var recyclerViewOffsetY = 0f
    private var previousOffsetY = 0f
    var playableId: String? = null
    private val medFriendsUtils: MedFriendsUtils = MedFriendsUtils()
    /**
     * Lazy because resources can only be read once the activity has a context; it sizes the
     * floating icon that leaves the grid.
     */
    private val dimensionGridUserIconSize: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.it_ui_dimen_med_friends_grid_user_icon_size)
    }

    /**
     * Sizes the floating icon that flies from the card pager back to the grid.
     */
    private val dimensionViewPagerUserIconSize: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.it_ui_dimen_med_friends_viewpager_user_icon_size)
    }

    /**
     * Assigned by the injector call in onCreate; any use before that throws because it is
     * lateinit.
     */
    lateinit var medFriendsViewModel: MedFriendsViewModel

    companion object Starter {
        /**
         * Builds the launch intent; the keys written here are the ones onCreate reads back, so a
         * key changed on one side must change on the other.
         */
        fun getIntent(
            context: Context,
            mediaImage: String?,
            sessionId: Long,
            playerSessionInfo: PlayerService.PlayerSessionInfo?,
            playableId: String?,
            playableType: PlayableType?,
            duration: Long = 0L,
            needExtraTime: Boolean,
            dailyInsightCompletedToEnd: Boolean,
            launchedFrom: LaunchLocation
        ): Intent {
            val intent = Intent(context, ActivityMedFriends::class.java)
            intent.putExtra("BK_MED_FRIENDS_MEDIA_IMAGE", mediaImage)
            intent.putExtra("BK_MED_FRIENDS_SESSION_ID", sessionId)
            intent.putExtra("BK_MED_FRIENDS_SESSION_INFO", playerSessionInfo)
            intent.putExtra("BK_MED_FRIENDS_PLAYABLE_ID", playableId)
            // Enums travel as ordinals, so reordering PlayableType or LaunchLocation changes how
            // existing intents are decoded.
            intent.putExtra("BK_MED_FRIENDS_PLAYABLE_TYPE", playableType?.ordinal)
            intent.putExtra("BK_MED_FRIENDS_PLAYABLE_DURATION", duration)
            intent.putExtra("BK_MED_FRIENDS_NEED_EXTRA_TIME", needExtraTime)
            intent.putExtra("DAILY_INSIGHT_COMPLETED_TO_END", dailyInsightCompletedToEnd)
            // launchedFrom is non-null here, so the extra is always written; onCreate still
            // decodes it defensively with getOrNull.
            intent.putExtra("LAUNCHED_FROM", launchedFrom.ordinal)
            return intent
        }
    }

    enum class LaunchLocation {
        JOURNAL,
        LIBRARY_ITEM_PLAYER,
        TIMER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.it_ui_activity_med_friends)

        val locations = LaunchLocation.values()
        // The extras bundle must exist or the !! throws; an index outside LaunchLocation, such as
        // the default -1, gives null.
        locations.getOrNull(intent.extras!!.getInt("LAUNCHED_FROM", -1)).also { launchLocation ->
            launchedFrom = launchLocation
        }
        // Injection must come before any use of medFriendsViewModel below.
        Injector.getComponent(application as BaseUiApp).inject(this)

        dailyInsightCompletedToEnd = intent.getBooleanExtra("DAILY_INSIGHT_COMPLETED_TO_END", false)
        val sessionInfo = intent.getSerializableExtra("BK_MED_FRIENDS_SESSION_INFO") as? PlayerService.PlayerSessionInfo
        val sessionId = intent.getLongExtra("BK_MED_FRIENDS_SESSION_ID", -1)
        playableId = intent.getStringExtra("BK_MED_FRIENDS_PLAYABLE_ID")
        val playableDuration = intent.getLongExtra("BK_MED_FRIENDS_PLAYABLE_DURATION", 0L)
        // The ordinal is used as a direct index, so a stored value outside PlayableType's range
        // throws instead of falling back.
        val playableType = intent.getIntExtra("BK_MED_FRIENDS_PLAYABLE_TYPE", PlayableType.LibraryItem.ordinal).let {
            PlayableType.values()[it]
        }

        // -1 is the default when the session id extra is absent; the activity then closes before
        // any view or observer is set up.
        if (sessionId == -1L) {
            Logger2.e("Session id was null")
            finish()
            return
        }

        // On low-end devices the blurred background and the toolbar menu are both skipped; the
        // separate medFriendsMenuMore button still opens the menu.
        if (!DeviceUtils.isLowEndDevice(this)) {
            Glide.with(this)
                .load(intent.getStringExtra("BK_MED_FRIENDS_MEDIA_IMAGE"))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .priority(Priority.IMMEDIATE)
                .transform(BlurTransformation(40))
                .transition(DrawableTransitionOptions.withCrossFade())
                .override(Int.MIN_VALUE, Int.MIN_VALUE)
                .into(medFriendsImageViewBackground)

            // Clears the navigation icon so the toolbar shows only the inflated menu items.
            medFriendsToolbar.navigationIcon = null
            medFriendsToolbar.inflateMenu(R.menu.it_ui_menu_med_friends)
            medFriendsToolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        R.id.menuItemMedFriendsSettings -> {
                            startActivityForResult(
                                ActivityMedFriendsSettings.getIntent(this@ActivityMedFriends)!!,
                                101
                            )
                        }
                        R.id.menuItemMedFriendsMore -> {
                            showMenu(this@ActivityMedFriends, medFriendsMenuMore)
                        }
                    }
                    return true
                }
            })
        }

        // check the launch location and alter the close button
        launchedFrom?.apply {
            // TIMER launches get a plain close label; the other two locations and a null location
            // all show the finish-session label.
            when (this) {
                LaunchLocation.TIMER -> {
                    medFriendsButtonFinishSession.text = getString(R.string.close)
                }
                LaunchLocation.JOURNAL,
                LaunchLocation.LIBRARY_ITEM_PLAYER -> {
                    medFriendsButtonFinishSession.text =
                        getString(R.string.label_med_friends_finish_session)
                }
            }
        } ?: run {
            medFriendsButtonFinishSession.text = getString(R.string.label_med_friends_finish_session)
        }

        // This subscription is not added to any disposal, so it stays active for as long as the
        // view emits clicks.
        medFriendsMenuMore.clicks()
            .subscribe {
                showMenu(this@ActivityMedFriends, medFriendsMenuMore)
            }

        medFriendsToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.it_ui_app_black_50_alpha))

        medFriendsRecyclerView.layoutManager = LinearLayoutManager(this)
        adapterMedFriends = AdapterMedFriends()
        // Grid callbacks: a section tap goes straight to the view model, and a user tap selects
        // the user and starts the icon flight.
        adapterMedFriends.listener = object : MedFriendsClickListener {
            override fun onSectionClick(pageSectionType: MedFriendsPageSectionType) {
                medFriendsViewModel.onSectionSelected(pageSectionType)
            }

            // A null user skips selection and logging, yet the flight below still runs, using
            // whatever user was selected before.
            override fun onUserClick(user: User?, view: View) {
                user?.let { currentlySelectedUser ->
                    this@ActivityMedFriends.currentlySelectedUser = currentlySelectedUser

                    medFriendsViewModel.selectUser(currentlySelectedUser)

                    // Shares the cardOpened flag with the scroll listener, so a first tap and a
                    // first drag log the same single event.
                    if (!cardOpened) {
                        logActivityMedFriendsOpened(launchedFrom)
                        cardOpened = true
                    }
                }
                // Runs after currentlySelectedUser is set, because the flight builds its floating
                // icon from that field.
                animateImageToDummyView(this@ActivityMedFriends, view)
            }
        }
        medFriendsRecyclerView.adapter = adapterMedFriends

        // Playable and session info go to the view model before the LiveData below is observed, so
        // the first loads can use them.
        medFriendsViewModel.setPlayable(playableId, playableType, playableDuration)
        medFriendsViewModel.setPlayerSessionInfo(sessionInfo)

        // Header results marked as loading are ignored; only a finished header is stored and
        // rendered.
        medFriendsViewModel.getMedFriendsPageHeader(sessionId)
            .observe(this, Observer<MedFriendsPageHeader?> { header ->
                header?.let {
                    if (!it.isLoading) {
                        medFriendsPageHeader = it
                        populateHeader(this@ActivityMedFriends)
                    }
                }
            })

        // Each new avatar URL, including null, reloads the header avatar.
        medFriendsViewModel.getUserAvatar().observe(this, Observer<String?> { userImageUrl ->
            this@ActivityMedFriends.loadUserAvatar(userImageUrl)
        })

        // Extra-time data is observed only when the launcher asked for it.
        if (intent.getBooleanExtra("BK_MED_FRIENDS_NEED_EXTRA_TIME", false)) {
            medFriendsViewModel
                .getExtraTime()
                .observe(this, LoadMedFriendsListener(this@ActivityMedFriends, sessionId))
        }

        // A tap on the empty background informs the view model, and it closes the card pager when
        // the pager is showing.
        medFriendsRootLayout.clicks().subscribe {
            medFriendsViewModel.onRootLayoutClicked()
            if (medFriendsViewPagerUserCards.visibility == View.VISIBLE) {
                hideCardsUI()
            }
        }
        medFriendsViewModel.getMedFriendsPageSection().observe(this, MedFriendsCardsListener(this@ActivityMedFriends))

        // The offline message and the list switch places on each connectivity change; the list
        // turns INVISIBLE rather than GONE, so it keeps its layout space.
        this
            .networkObserver
            .networkChanges
            .subscribe {
                if (networkObserver.isConnected()) {
                    medFriendsTextViewOffline.visibility = View.GONE
                    medFriendsRecyclerView.visibility = View.VISIBLE
                } else {
                    medFriendsTextViewOffline.visibility = View.VISIBLE
                    medFriendsRecyclerView.visibility = View.INVISIBLE
                }
            }
            .disposeWith(exits)

        // The viewed event is logged only when a playable id was passed in.
        playableId?.let { safeId ->
            mParticleLogger.logMedFriendsViewed(safeId)
        }
    }

    /**
     * When the card pager is visible, back closes it and returns to the grid.
     */
    override fun onBackPressed() {
        if (medFriendsViewPagerUserCards.visibility == View.VISIBLE) {
            hideCardsUI()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // will close the activity here
        medFriendsButtonFinishSession.clicks().subscribe {
            // The session is finished in the view model first, then the activity closes with any
            // shared-element exit transition.
            medFriendsViewModel.finishSession(dailyInsightCompletedToEnd)
            supportFinishAfterTransition()
        }

        // The list's top padding is the status bar height minus 118 dp, and every header offset in
        // the scroll listener is measured from this same value.
        val startingTopPadding = getStatusBarHeight(this) - dpToPx(this, 118f)
        medFriendsRecyclerView.setPadding(dpToPx(this, 28f), startingTopPadding, dpToPx(this, 28f), 0)

        // fades and moves the header views while the list scrolls over them
        medFriendsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Each offset is the distance from the padding line to the bottom of one header view,
            // recomputed on each scroll because the views may move or resize.
            private var toolbarOffset: Int = 0
            private var textDetailsOffset: Int = 0
            private var noteOffset: Int = 0
            private var addTimeOffset: Int = 0

            // The first drag counts as opening the screen, once per instance through cardOpened.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !cardOpened) {
                    logActivityMedFriendsOpened(launchedFrom)
                    cardOpened = true
                }
            }

            // Every effect is driven by how far the first row has moved; once that row is no
            // longer laid out, the header keeps its last state.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                toolbarOffset = startingTopPadding - medFriendsToolbar.bottom
                textDetailsOffset = startingTopPadding - medFriendsTextViewMeditationDetails.bottom
                noteOffset = startingTopPadding - medFriendsTextViewMeditationNote.bottom
                addTimeOffset = startingTopPadding - medFriendsAddTimeButton.bottom

                val firstItemVisible = recyclerView.findViewHolderForAdapterPosition(0)
                firstItemVisible?.apply {
                    val viewTop = this.itemView?.y ?: return@apply
                    recyclerViewOffsetY = previousOffsetY - viewTop

                    // Full opacity at rest, fading as the list rises past the note; with
                    // noteOffset 200 and offset 50, alpha is (200 - 50) / 200 = 0.75.
                    val alpha = min(1.0f, (noteOffset - recyclerViewOffsetY) / noteOffset)
                    medFriendsGroupMediationDays.alpha = alpha
                    // The note is capped at half opacity, so it stays dimmer than the day row even
                    // when the list is at rest.
                    medFriendsTextViewMeditationNote.alpha = min(0.5f, alpha)
                    // Same fade as above, measured against the add-time button's bottom.
                    val alphaButton = min(1.0f, (addTimeOffset - recyclerViewOffsetY) / addTimeOffset)
                    medFriendsAddTimeButton.alpha = alphaButton

                    val totalUsersMeditatedToday =
                        this@ActivityMedFriends.medFriendsPageHeader?.totalUsersMeditatedToday ?: 0

                    // While alpha is above 0.25 the details line shows the streak; past that it
                    // shows the meditators count, and if that count is 0 it keeps its current
                    // text.
                    val meditationDetailsText =
                        if (alpha > 0.25) {
                            R.plurals
                                .total_meditation_days
                                .let { stringRes ->
                                    resources.getQuantityString(
                                        stringRes,
                                        this@ActivityMedFriends.medFriendsPageHeader?.numberOfConsecutiveMedDays ?: 0,
                                        this@ActivityMedFriends.medFriendsPageHeader?.numberOfConsecutiveMedDays ?: 0
                                    )
                                }
                        } else {
                            if (totalUsersMeditatedToday > 0) {
                                getString(R.string.label_total_meditators).let { stringRes ->
                                    String.format(Locale.getDefault(), stringRes, totalUsersMeditatedToday)
                                }
                            } else {
                                null
                            }
                        }
                    if (meditationDetailsText != null) {
                        medFriendsTextViewMeditationDetails.text = meditationDetailsText
                    }

                    // Once the list passes the details line, the avatar and details move up by the
                    // excess; with textDetailsOffset 100 and offset 130, both shift by -30.
                    if (recyclerViewOffsetY >= textDetailsOffset) {
                        val smallOffset = textDetailsOffset - recyclerViewOffsetY
                        smallOffset.apply {
                            medFriendsImageViewUser.translationY = this
                            medFriendsTextViewMeditationDetails.translationY = this
                        }
                    } else {
                        smallOffset()
                    }

                    // Past the toolbar line the toolbar fades in while the more button fades out;
                    // with a 56 px toolbar and 28 px of excess, both sit at 0.5.
                    if (recyclerViewOffsetY >= toolbarOffset) {
                        (recyclerViewOffsetY - toolbarOffset).apply {
                            val alphaTrans = min(1.0f, this / medFriendsToolbar.height)
                            medFriendsToolbar.alpha = alphaTrans
                            medFriendsMenuMore.alpha = 1.0f - alphaTrans
                        }
                    } else {
                        bigOffset()
                    }
                }
            }

            private fun smallOffset() {
                medFriendsImageViewUser.translationY = 0f
                medFriendsTextViewMeditationDetails.translationY = 0f
            }

            private fun bigOffset() {
                medFriendsToolbar.alpha = 0f
                medFriendsMenuMore.alpha = 1f
            }
        })

        // The first non-null section creates the pager adapter and moves to the selected card;
        // later sections only notify the existing adapter until hideCardsUI clears it.
        medFriendsViewModel.getMedFriendsCardsSection().observe(this, object : Observer<MedFriendsCardsSection?> {
            override fun onChanged(newCardsSection: MedFriendsCardsSection?) {
                newCardsSection?.let { section ->
                    // Populate the cards if anything has changed
                    medFriendsCardsSection = section

                    // A section with a null card list still builds an adapter, just with no pages.
                    val cards = section.listOfMedFriendsUserCards ?: emptyList()
                    if (adapterMedFriendsCards == null) {
                        adapterMedFriendsCards = AdapterMedFriendsCards(supportFragmentManager, cards, playableId)
                        medFriendsViewPagerUserCards.adapter = adapterMedFriendsCards
                        // Keeps one card on each side of the current page alive.
                        medFriendsViewPagerUserCards.offscreenPageLimit = 1
                        medFriendsViewPagerUserCards.currentItem = section.currentUserSelection
                        medFriendsViewPagerUserCards.pageMargin = dpToPx(this@ActivityMedFriends, 10f)
                    } else {
                        adapterMedFriendsCards?.notifyDataSetChanged()
                    }
                }
            }
        })

        medFriendsViewPagerUserCards.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Pages are looked up by position in the stored section, so the pager and
            // medFriendsCardsSection must hold the same list.
            override fun onPageSelected(position: Int) {
                medFriendsViewModel.onCardPageSelected()

                val selectedCard = medFriendsCardsSection?.listOfMedFriendsUserCards?.get(position)
                val selectedUser = selectedCard?.user

                // Shows the previous user's grid icon again before the selection changes; the call
                // below then hides the new user's icon, which the card now stands for.
                updateAlphaOfGridItems(this@ActivityMedFriends, 1.0f)

                selectedUser?.let { currentlySelectedUser ->
                    this@ActivityMedFriends.currentlySelectedUser = currentlySelectedUser
                }

                updateAlphaOfGridItems(this@ActivityMedFriends, 0.0f)
            }
        })
    }

    /**
     * Forwards the edited card to the view model; the cards LiveData then refreshes the pager.
     */
    override fun onMedFriendUserCardUpdated(medFriendsUserCard: MedFriendsUserCard) {
        medFriendsViewModel.updateUserCard(medFriendsUserCard)
    }

    /**
     * Reverse flight: a floating icon starts on the dummy view at pager size and shrinks onto the
     * grid icon; the grid icon reappears when the flight ends.
     */
    private fun showCardsUI(userImageView: View) {
        if (isAnimating) {
            return
        }
        val parent = Rect()
        window.decorView.getWindowVisibleDisplayFrame(parent)

        // The visible frame's top is subtracted from each global rect top to turn screen
        // coordinates into translations inside the root layout.
        val magicOffset = parent.top
        val sourcePosition =
            Rect().apply {
                userImageView.getGlobalVisibleRect(this)
            }

        val toPosition =
            Rect().apply {
                findViewById<View>(R.id.medFriendsDummyView)!!
                    .getGlobalVisibleRect(this)
            }

        // The floating copy is added to the root layout and removed in the end action, so it lives
        // only for the flight.
        val animatedImageView = MedFriendsUtils.createUserImageView(this@ActivityMedFriends, currentlySelectedUser)
        val params = ConstraintLayout.LayoutParams(dimensionViewPagerUserIconSize, dimensionViewPagerUserIconSize)
        findViewById<ConstraintLayout>(R.id.medFriendsRootLayout)!!
            .addView(animatedImageView, params)

        // A zero-length animation places the copy on the dummy view before the real flight starts.
        animatedImageView.animate()
            .translationX(toPosition.left.toFloat())
            .translationY(toPosition.top.toFloat() - magicOffset)
            .setDuration(0)
            .start()

        // The copy ends at the grid icon's height; a 40 px grid icon and a 100 px dummy give a
        // scale of 0.4.
        val scale = userImageView.height.toFloat() / toPosition.height()

        // Scaling shrinks around the centre, so the left edge moves in by width times (1 - scale)
        // / 2; a 100 px width at scale 0.4 gives 30 px.
        val horizontalDiff = abs((medFriendsDummyView.width * (1.0f - scale)) / 2.0f)

        // Translations are offset by horizontalDiff so the shrunken icon's edges land on the grid
        // icon's rect.
        animatedImageView.animate()
            .translationX(sourcePosition.left.toFloat() - horizontalDiff)
            .translationY(sourcePosition.top.toFloat() - (magicOffset + horizontalDiff))
            .scaleX(scale)
            .scaleY(scale)
            .setDuration(500)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withStartAction(object : Runnable {
                override fun run() {
                    this@ActivityMedFriends.isAnimating = true
                    ViewUtils.changeVisibility(medFriendsViewPagerUserCards, View.INVISIBLE)
                    ViewUtils.changeVisibility(medFriendsGroupRecyclerView, View.VISIBLE)
                }
            })
            .withEndAction(object : Runnable {
                // The flag is set in the start action and cleared here, so the early return in
                // both flight methods covers the full 500 ms.
                override fun run() {
                    this@ActivityMedFriends.isAnimating = false
                    this@ActivityMedFriends.medFriendsRootLayout
                        .removeView(animatedImageView)

                    userImageView.animate()
                        .alpha(1.0f)
                        .setDuration(0)
                        .start()
                }
            })
            .start()
    }

    /**
     * Nothing happens while no pager adapter exists.
     */
    private fun hideCardsUI() {
        val adapter = adapterMedFriendsCards ?: return

        // Looks up the fragment for the current page so its animation setting decides between a
        // flight and an instant switch.
        adapter.instantiateItem(this.medFriendsViewPagerUserCards, this.medFriendsViewPagerUserCards.currentItem)
            ?.let { fragment ->
                val usersFragment = fragment as FragmentMedFriendsUserCard

                val shouldAnimate = !usersFragment.isAnimationDisabled()

                medFriendsPageSection?.let {
                    // getPositions maps the selected user to the grid row and to the index inside
                    // that row's horizontal list.
                    val (gridPosition, pagerPosition) = MedFriendsUtils.getPositions(it, currentlySelectedUser)

                    val grayCircleUserIconView = medFriendsRecyclerView
                        .findViewHolderForAdapterPosition(gridPosition)

                    // When the row is not laid out, the pager is hidden without a flight and the
                    // grid scrolls to that row.
                    if (grayCircleUserIconView != null && grayCircleUserIconView is MedFriendsGridViewHolder) {
                        val usersPagerIconGrayCircleView = grayCircleUserIconView.itemView
                            .findViewById<InsightRecyclerView>(R.id.viewHolderMedFriendUsersRecyclerView)!!
                            ?.findViewHolderForAdapterPosition(pagerPosition)

                        // If the row is showing but its inner item is not bound, neither branch
                        // runs and only the adapter reset below happens.
                        if (usersPagerIconGrayCircleView != null && usersPagerIconGrayCircleView is AdapterMedFriendsUsers.ViewHolder) {
                            if (shouldAnimate) {
                                val colorUserIcon = usersPagerIconGrayCircleView.itemView
                                    .findViewById<AppCompatImageView>(R.id.medFriendItemImageViewUserPic)!!
                                showCardsUI(colorUserIcon)
                            } else {
                                usersPagerIconGrayCircleView.itemView
                                    .findViewById<AppCompatImageView>(R.id.medFriendItemImageViewUserPic)!!
                                    .animate()
                                    .alpha(1.0f)
                                    .setDuration(0)
                                    .start()

                                ViewUtils.changeVisibility(medFriendsViewPagerUserCards, View.INVISIBLE)
                                ViewUtils.changeVisibility(medFriendsGroupRecyclerView, View.VISIBLE)
                            }
                        }
                    } else {
                        ViewUtils.changeVisibility(medFriendsViewPagerUserCards, View.INVISIBLE)
                        ViewUtils.changeVisibility(medFriendsGroupRecyclerView, View.VISIBLE)
                        medFriendsRecyclerView.smoothScrollToPosition(gridPosition)
                    }

                    // Dropping the adapter makes the next cards emission build a new one
                    // positioned on the then-selected user.
                    adapterMedFriendsCards = null
                }
            }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // System UI is hidden again each time focus returns, such as after the action sheet or
        // settings screen closes.
        if (hasFocus) {
            hideSystemUi(window)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Refreshes the cards after any returning activity, whatever the request or result code.
        adapterMedFriendsCards?.notifyDataSetChanged()
    }

    /**
     * The sheet holds one discard-session item, and its selection is handled by
     * DiscardSessionListener.
     */
    private fun showMenu(activity: ActivityMedFriends, anchorView: View) {
        val items = listOf(ActionSheetItem(activity.getString(R.string.label_med_friends_discard_session), ""))
        val actionSheet = ActionSheet(activity)
        actionSheet.setItems(items)
        actionSheet.setListener(DiscardSessionListener(activity))
        actionSheet.show(anchorView)
    }

    /**
     * A null location logs nothing; each known location logs its own event with the current
     * playable id.
     */
    private fun logActivityMedFriendsOpened(launchLocation: LaunchLocation?) {
        when (launchLocation) {
            LaunchLocation.JOURNAL -> mParticleLogger.logMedFriendsOpenedFromJournal(playableId)
            LaunchLocation.LIBRARY_ITEM_PLAYER -> mParticleLogger.logMedFriendsOpenedFromLibraryItemPlayer(playableId)
            LaunchLocation.TIMER -> mParticleLogger.logMedFriendsOpenedFromTimer(playableId)
            null -> {}
        }
    }

    /**
     * Forward flight: the tapped grid icon fades out while a copy grows from its spot onto the
     * dummy view that marks where the card's avatar sits.
     */
    private fun animateImageToDummyView(activity: ActivityMedFriends, view: View) {
        if (activity.isAnimating) {
            return
        }

        val parent = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(parent)

        // Converts screen coordinates to root-layout translations the same way as showCardsUI.
        val magicOffset = parent.top

        val sourcePosition =
            Rect().apply {
                view.getGlobalVisibleRect(this)
            }

        // Fades the tapped icon; updateAlphaOfGridItems or the reverse flight brings it back to 1.
        view.animate().alpha(0.0f)

        val toPosition =
            Rect().apply {
                activity.findViewById<View>(R.id.medFriendsDummyView)!!
                    .getGlobalVisibleRect(this)
            }

        // The copy shows currentlySelectedUser, so the tap handler must set that field before
        // calling this.
        val animatedImageView = MedFriendsUtils.createUserImageView(activity, activity.currentlySelectedUser)

        val params = ConstraintLayout.LayoutParams(dimensionGridUserIconSize, dimensionGridUserIconSize)
        activity.medFriendsRootLayout.addView(animatedImageView, params)

        // Places the copy over the tapped icon at grid size before it flies.
        animatedImageView.animate()
            .translationX(sourcePosition.left.toFloat())
            .translationY(sourcePosition.top.toFloat() - magicOffset)
            .setDuration(0)
            .start()

        // The copy grows to the dummy view's height; a 40 px icon and a 100 px dummy give a scale
        // of 2.5.
        val scale = toPosition.height().toFloat() / view.height

        // Uses abs because scaling up moves the edges outward; a 40 px width at scale 2.5 gives 30
        // px.
        val horizontalDiff = abs((view.width * (1.0f - scale)) / 2.0f)

        // Start and end handling sit in AnimationStartRunnable and AnimationEndRunnable, which
        // receive the activity and the floating copy.
        animatedImageView.animate()
            .translationX(toPosition.left + horizontalDiff)
            .translationY(toPosition.top - magicOffset + horizontalDiff)
            .scaleX(scale)
            .scaleY(scale)
            .setDuration(500)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withStartAction(AnimationStartRunnable(activity))
            .withEndAction(
                AnimationEndRunnable(
                    activity,
                    animatedImageView
                )
            )
            .start()
    }

    /**
     * Renders the stored header into the toolbar title, streak text, day row and note; fields
     * missing from the header fall back to 0 or empty values.
     */
    private fun populateHeader(activity: ActivityMedFriends) {
        val totalUsersMeditatedToday = activity.medFriendsPageHeader?.totalUsersMeditatedToday ?: 0

        // The toolbar title shows the meditators count only when it is above 0, and is blank
        // otherwise.
        if (totalUsersMeditatedToday > 0) {
            activity.medFriendsToolbar
                .run {
                    setCustomTitle(
                        activity.getString(R.string.label_total_meditators)
                            .let { stringRes ->
                                String.format(Locale.getDefault(), stringRes, totalUsersMeditatedToday)
                            }
                    )
                }
        } else {
            activity.medFriendsToolbar
                .run {
                    setCustomTitle("")
                }
        }

        // The title is drawn white at half opacity.
        activity.medFriendsToolbar
            .run {
                titleTextView
                    .setTextColor(Color.WHITE)
                setTitleAlpha(0.5f)
            }

        activity.medFriendsTextViewMeditationDetails
            .run {
                activity.resources
                    .run {
                        R.plurals
                            .total_meditation_days
                            .let { stringRes ->
                                text = getQuantityString(
                                    stringRes,
                                    activity.medFriendsPageHeader?.numberOfConsecutiveMedDays ?: 0,
                                    activity.medFriendsPageHeader?.numberOfConsecutiveMedDays ?: 0
                                )
                            }

                    }
            }

        // Day views are built only while the row is empty, so later header emissions do not add a
        // second set.
        if (activity.medFriendsGroupMediationDays.childCount <= 0) {
            activity.medFriendsPageHeader?.listOfMedDays.orEmpty()
                .forEach { oneDayMeditated ->
                    val meditationDayView = MedDayView(activity)
                    val dayButton = meditationDayView
                        .findViewById<AppCompatRadioButton>(R.id.medDayViewDayRadioButton)!!
                    val dayProgress = meditationDayView
                        .findViewById<DonutProgress>(R.id.medDayViewProgress)!!

                    dayButton.text = oneDayMeditated.dayTitle
                    // The last meditated day gets an animated progress ring; other meditated days
                    // are shown checked, and the rest unchecked.
                    if (oneDayMeditated.hasMeditated && oneDayMeditated.isLastMeditationDay) {
                        dayProgress.visibility = View.VISIBLE
                        dayProgress.setProgress(0.0f)
                        // Ticks every 15 ms pass through MedDayTickPredicate, drive the ring on
                        // the main thread, and stop when the day view detaches.
                        Observable
                            .interval(15, TimeUnit.MILLISECONDS)
                            .filter(MedDayTickPredicate(meditationDayView))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(MedDayTickConsumer(meditationDayView))
                            .disposeWith(RxView.detaches(meditationDayView).map(VoidToUnit))
                    } else if (oneDayMeditated.hasMeditated) {
                        dayButton.isChecked = true
                        dayProgress.visibility = View.INVISIBLE
                    } else {
                        dayButton.isChecked = false
                        dayProgress.visibility = View.INVISIBLE
                    }

                    activity.medFriendsGroupMediationDays.addView(meditationDayView)
                }
        }

        activity.medFriendsTextViewMeditationNote
            .run {
                activity.getString(R.string.label_congrats_message)
                    .let { stringRes ->
                        text = String.format(
                            Locale.getDefault(),
                            stringRes,
                            if (activity.medFriendsPageHeader?.isGuest != true) {
                                // Guests get an empty name in the note; all others get the
                                // formatted user name next to today's formatted duration.
                                MedFriendsUtils.formatUserName(
                                    MedFriendsUtils.formatUserName(
                                        activity.medFriendsPageHeader?.userName
                                    )
                                )
                            } else {
                                ""
                            },
                            MedFriendsUtils.formatDuration(
                                activity.medFriendsPageHeader?.durationOfMedCompletedToday
                            )
                        )
                    }
            }
    }

    /**
     * Low-end devices keep whatever image the avatar view already has.
     */
    private fun loadUserAvatar(userImageUrl: String?) {
        if (!DeviceUtils.isLowEndDevice(this)) {
            // The circle crop is keyed by the URL, or by this activity's hash code when there is
            // none, so cached crops are told apart by source.
            Glide.with(this)
                .load(userImageUrl)
                .placeholder(R.drawable.it_ui_med_friends_user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(
                    KeyedTransformation(
                        arrayOf<Transformation<Bitmap>>(CircleCrop()),
                        userImageUrl ?: hashCode().toString()
                    )
                )
                .into(medFriendsImageViewUser)


            // One second after each load request, a single tick goes to AvatarLoadListener on the
            // main thread.
            Observable
                .timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AvatarLoadListener(this@ActivityMedFriends))
        }
    }


    /**
     * Sets the alpha of the selected user's icon in the grid.
     */
    private fun updateAlphaOfGridItems(activity: ActivityMedFriends, alpha: Float) {
        // Does nothing until a page section has arrived, or while the user's row or inner item is
        // not laid out.
        activity.medFriendsPageSection?.let {
            val (gridPosition, pagerPosition) = MedFriendsUtils.getPositions(
                it,
                activity.currentlySelectedUser
            )

            val grayCircleUserIconView = activity.medFriendsRecyclerView
                .findViewHolderForAdapterPosition(gridPosition)

            if (grayCircleUserIconView != null && grayCircleUserIconView is MedFriendsGridViewHolder) {
                val usersPagerIconGrayCircleView = grayCircleUserIconView.itemView
                    .findViewById<InsightRecyclerView>(R.id.viewHolderMedFriendUsersRecyclerView)!!
                    ?.findViewHolderForAdapterPosition(pagerPosition)

                // The alpha is applied through an animation with the default duration, not set at
                // once.
                if (usersPagerIconGrayCircleView != null && usersPagerIconGrayCircleView is AdapterMedFriendsUsers.ViewHolder) {
                    usersPagerIconGrayCircleView.itemView
                        .findViewById<AppCompatImageView>(R.id.medFriendItemImageViewUserPic)!!
                        ?.animate()
                        ?.alpha(alpha)
                }
            }
        }
    }
}
