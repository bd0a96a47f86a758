/*
 * The JvmName sets the Java class that holds these top-level getters, so Java code calls
 * ItUiActivityMedFriends.getMedFriendsRootLayout(activity) while Kotlin reads
 * activity.medFriendsRootLayout. Types are written fully qualified instead of imported. Each
 * getter runs findViewById on the activity's current content on every read. The !! throws
 * NullPointerException for an absent id, and the type argument throws ClassCastException when the
 * view found is of another class.
 */
@file:JvmName("ItUiActivityMedFriends")

package kotlinx.android.synthetic.main.it_ui_activity_med_friends

import android.app.Activity
import co.welvotro.insight_timer_prod_flutter.R

/** The views of layout it_ui_activity_med_friends. */
val Activity.medFriendsRootLayout: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.medFriendsRootLayout)!!
val Activity.medFriendsImageViewBackground: androidx.appcompat.widget.AppCompatImageView get() = findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.medFriendsImageViewBackground)!!
val Activity.medFriendsToolbar: co.welvotro.android.ui.module.view.InsightToolbar get() = findViewById<co.welvotro.android.ui.module.view.InsightToolbar>(R.id.medFriendsToolbar)!!
val Activity.medFriendsMenuMore: androidx.appcompat.widget.AppCompatImageView get() = findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.medFriendsMenuMore)!!
/**
 * The finish control is read as AppCompatTextView, not Button, so click handling goes through the
 * View listener methods.
 */
val Activity.medFriendsButtonFinishSession: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.medFriendsButtonFinishSession)!!
val Activity.medFriendsRecyclerView: co.welvotro.android.ui.module.view.InsightRecyclerView get() = findViewById<co.welvotro.android.ui.module.view.InsightRecyclerView>(R.id.medFriendsRecyclerView)!!
/**
 * Despite its name, this getter is typed FrameLayout, so RecyclerView members such as setAdapter
 * cannot be reached through it.
 */
val Activity.medFriendsGroupRecyclerView: android.widget.FrameLayout get() = findViewById<android.widget.FrameLayout>(R.id.medFriendsGroupRecyclerView)!!
/**
 * Returns the androidx ViewPager itself; its adapter and current page are set and read through the
 * pager, not through these getters.
 */
val Activity.medFriendsViewPagerUserCards: androidx.viewpager.widget.ViewPager get() = findViewById<androidx.viewpager.widget.ViewPager>(R.id.medFriendsViewPagerUserCards)!!
val Activity.medFriendsTextViewOffline: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.medFriendsTextViewOffline)!!
val Activity.medFriendsTextViewMeditationDetails: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.medFriendsTextViewMeditationDetails)!!
val Activity.medFriendsTextViewMeditationNote: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.medFriendsTextViewMeditationNote)!!
val Activity.medFriendsAddTimeButton: androidx.appcompat.widget.AppCompatTextView get() = findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.medFriendsAddTimeButton)!!
val Activity.medFriendsGroupMediationDays: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.medFriendsGroupMediationDays)!!
val Activity.medFriendsImageViewUser: androidx.appcompat.widget.AppCompatImageView get() = findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.medFriendsImageViewUser)!!
/**
 * Typed as plain View, so only View members are available without a further cast.
 */
val Activity.medFriendsDummyView: android.view.View get() = findViewById<android.view.View>(R.id.medFriendsDummyView)!!
