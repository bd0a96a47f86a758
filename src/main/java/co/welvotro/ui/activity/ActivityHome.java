/*
 * Home screen that hosts the tab UI through TabManager and routes entries from notifications,
 * reminders, Branch share links and Flutter. The static launchers put a category on the intent to
 * mark the source, and onCreate checks that category to open a post, profile, group, course or
 * URI. When connected, it registers unregistered guests, and it applies the stored night mode
 * before any views exist. It recreates itself whenever a settings page toggles dark mode. Back
 * presses first unwind fragments stacked inside the home, then return to the first tab, and
 * finally need a second quick press to close.
 */
package co.welvotro.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import co.welvotro.FragmentLinkingHelper;
import co.welvotro.android.InsightApplication;
import co.welvotro.android.analytics.InsightAnalyticsAction;
import co.welvotro.android.analytics.InsightAnalyticsCategory;
import co.welvotro.android.analytics.InsightAnalyticsLabel;
import co.welvotro.android.analytics.InsightAnalyticsScreen;
import co.welvotro.android.auth.ui.AuthenticationActivity;
import co.welvotro.android.dailyInsight.view.DailyInsightDetailsActivity;
import co.welvotro.android.users.UserState;
import co.welvotro.android.utils.network.NetworkObserver;
import co.welvotro.common.model.AppUriPath;
import co.welvotro.ga.GaEvent;
import co.welvotro.ga.GaScreen;
import co.welvotro.gcm.models.CommentLike;
import co.welvotro.gcm.models.ContentDeeplink;
import co.welvotro.gcm.models.FriendAccepted;
import co.welvotro.gcm.models.GroupInviteAccepted;
import co.welvotro.gcm.models.GroupJoin;
import co.welvotro.gcm.models.MedfriendThanks;
import co.welvotro.gcm.models.Meta;
import co.welvotro.gcm.models.MetaType;
import co.welvotro.gcm.models.PostLike;
import co.welvotro.gcm.models.PostReply;
import co.welvotro.gcm.models.TaglineLiked;
import co.welvotro.timer.ui.adapter.OpeningScreenAdapter;
import co.welvotro.timer2.timer.ui.configuration.ConfigurationActivity;
import co.welvotro.ui.settings.OpeningScreenFragment;
import co.welvotro.ui.settings.TimerSettingsFragment;

import com.google.gson.Gson;

import io.branch.referral.Branch;

import javax.inject.Inject;

import androidx.appcompat.app.AppCompatDelegate;

import co.welvotro.android.analytics.InsightAnalyticsManager;
import co.welvotro.android.analytics.mparticle.MParticleLogger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

import unnamed.BackPressHandler;
import unnamed.BranchShareObject;
import unnamed.DeviceUtils;
import unnamed.FragmentHost;
import unnamed.HomeCallbacks;
import unnamed.HomeTabNavigator;
import unnamed.LoggedInUser;
import unnamed.LoggedInUserRepository;
import unnamed.MeditationRepository;
import unnamed.MelchiorPurchaseRepository;
import unnamed.NavigationRequest;
import unnamed.NavigationUris;
import unnamed.TabManager;
import unnamed.UnreadStatusObserver;

public class ActivityHome extends BaseActivity
		implements HomeTabNavigator, HomeCallbacks, FragmentHost {

	/**
	 * Opens tab 0 by default.
	 */
	public static void launch(Activity ctx) {
		launch(ctx, 0);
	}

	/**
	 * NEW_TASK with CLEAR_TASK drops the activities already in the task, so this home screen
	 * becomes its only entry; the tab index is stored under INTENT_KEY_DEFAULT_TAB.
	 */
	public static void launch(Activity ctx, int defaultTab) {
		Intent activityIntent = new Intent(ctx, ActivityHome.class);
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activityIntent.putExtra("INTENT_KEY_DEFAULT_TAB", defaultTab);
		ctx.startActivity(activityIntent);
		ctx.overridePendingTransition(0, 0);
	}

	/**
	 * Same task reset as launch, but with the launcher category and no default tab, so onCreate
	 * matches none of its deep-link categories.
	 */
	public static void relaunch(Activity ctx) {
		Intent activityIntent = new Intent(ctx, ActivityHome.class);
		activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(activityIntent);
		ctx.overridePendingTransition(0, 0);
	}

	/**
	 * The link type becomes an intent category, such as flutterChannel, that onCreate checks. This
	 * launcher sets no flags, so the new home is stacked on the current task rather than replacing
	 * it. If the extras fail to copy, the error is logged and the activity still starts without
	 * them.
	 */
	public static void launchByFlutter(String linkType, Activity activity, Bundle extras) {
		Intent activityIntent = new Intent(activity, ActivityHome.class);
		activityIntent.addCategory(linkType);

		if (extras != null) {
			try {
				activityIntent.putExtras(extras);
			} catch (Exception e) {
				Timber.e(e, "Error putting bundle in the intent: [%s]", extras.toString());
			}
		}

		activity.startActivity(activityIntent);
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * Callers pass a category onCreate recognises, such as gcm_notification_launch or
	 * CATEGORY_COURSE_DAILY_REMINDER_NOTIFICATION, with the payload in the extras.
	 */
	public static void launchByNotification(String linkType, Activity activity, Bundle extras) {
		Intent activityIntent = new Intent(activity, ActivityHome.class);
		activityIntent.addCategory(linkType);
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		if (extras != null) {
			try {
				activityIntent.putExtras(extras);
			} catch (Exception e) {
				Timber.e(e, "try to put bundle into intent but bundle is :[%s]", extras.toString());
			}
		}

		activity.startActivity(activityIntent);
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * For share links onCreate expects the Branch class name as the category and a deeplink or
	 * deeplink_v2 string extra.
	 */
	public static void launchByBranchIOShareLink(String linkType, Activity activity, Bundle extras) {
		Intent activityIntent = new Intent(activity, ActivityHome.class);
		activityIntent.addCategory(linkType);
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		if (extras != null) {
			try {
				activityIntent.putExtras(extras);
			} catch (Exception e) {
				Timber.e(e, "try to put bundle into intent but bundle is :[%s]", extras.toString());
			}
		}

		activity.startActivity(activityIntent);
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * Shared-preferences key holding the version code for which sendSettingSnapshot last sent its
	 * events.
	 */
	public static final String PREF_VERSION_CODE = "version_code";

	@Inject public MelchiorPurchaseRepository melchiorPurchaseRepository;
	@Inject public LoggedInUserRepository loggedInUserRepository;
	@Inject public NetworkObserver networkObserver;
	@Inject public UnreadStatusObserver unreadStatusObserver;
	@Inject public MeditationRepository meditationRepository;
	// The graph's analytics under the types this screen calls (the base holds them as their supertypes).
	@Inject public MParticleLogger mParticleLogger;
	@Inject public InsightAnalyticsManager insightAnalyticsManager;

	/**
	 * Built in onCreate after setContentView; tab switches, notification navigation and back
	 * handling use it, so none of them may run earlier.
	 */
	private TabManager tabManager;
	/**
	 * Set by onRestoreInstanceState and consumed by the first settings view model that arrives
	 * afterwards, which then receives a dark-mode signal.
	 */
	private boolean afterOnRestore = false;
	// The settings pages' dark-mode listeners outlive a stop (the base clears mCompositeDisposable
	// there, and a page's view model comes only once); they end when this activity is destroyed.
	private final CompositeDisposable darkModeSubscriptions = new CompositeDisposable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection comes first because checkLogin and checkNightMode, run before super.onCreate,
		// read the injected repositories and network observer.
		InsightApplication.Companion.getComponentLegacy().inject(this);
		this.checkLogin();
		// Setting the default night mode here, before super.onCreate and setContentView, lets the
		// layout inflate in the stored mode.
		this.checkNightMode();

		// Passes null instead of the saved state, so the super chain restores nothing;
		// afterOnRestore is still set later by onRestoreInstanceState.
		super.onCreate(null);
		// Replaces the orientation the base chose from its resource flag with one decided by
		// DeviceUtils.isTablet.
		setRequestedOrientation(DeviceUtils.isTablet(this) ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(2131558595);
		this.tabManager = new TabManager(this);
		sendSettingSnapshot();
		listenToDarkModeToggleInProfileSettings();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Opening the home screen clears every notification this app is showing.
		notificationManager.cancelAll();
		System.out.println(getIntent().getCategories());

		// If deep linking into the app via a notification
		if (getIntent().hasCategory("gcm_notification_launch")) {

			// A full Meta parcel takes priority; a bare meta_type string is the fallback, and
			// launchByType accepts only DAILY_REMINDER and NEW_MILESTONE.
			if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("parcelable_meta")) {
				Parcelable p = getIntent().getParcelableExtra("parcelable_meta");
				if (p != null && p instanceof Meta) {

					launchByNotification((Meta) p);

				}

			} else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("meta_type")) {
				MetaType type = MetaType.parse(getIntent().getStringExtra("meta_type"));

				if (type != null) {
					launchByType(type);
				}
			}
			// Notification and reminder launches return here, so they skip the Flutter check and
			// the network subscription below; Branch launches fall through to both.
			return;

			// If deep linking into the app via a reminder
		} else if (getIntent().hasCategory("CATEGORY_COURSE_DAILY_REMINDER_NOTIFICATION")) {
			if (getIntent().getExtras() != null) {
				launchByReminder(getIntent().getExtras());
			}
			return;
			// If deep linking into the app via a Branch shared link
		} else if (getIntent().hasCategory(Branch.class.getName())) {
			// The two keys are checked independently, so an intent carrying both runs the URI
			// navigation first and then the share-object flow.
			if (getIntent().getStringExtra("deeplink") != null) {
				onClickUri(getIntent().getStringExtra("deeplink"));
			}
			if (getIntent().getStringExtra("deeplink_v2") != null) {
				onClickBranchIOShareObject(getIntent().getStringExtra("deeplink_v2"));
			}
		}
		if (getIntent().hasCategory("flutterChannel")) {
			Bundle extra = getIntent().getExtras();
			if (extra != null) {
				navigateToPageFromFlutter(extra);
			}
		}

		// skip(1) ignores the first emission, so only later connectivity changes retry guest
		// registration; the check already ran once before super.onCreate.
		Disposable network = networkObserver.networkChanges
				.skip(1)
				.subscribe(
						networkType -> checkLogin(),
						t -> Timber.e(t, "Internet change observer fails")
				);
		mCompositeDisposable.add(network);
	}

	/**
	 * Registration is triggered only for a NonRegisteredGuest on a connected network; offline,
	 * nothing happens until a network change or retry calls this again. Registration runs on the
	 * io scheduler. On success the new user is logged to mParticle; on failure an onboarding
	 * REGISTER error event records the message.
	 */
	private void checkLogin() {
		Timber.d("Check login");
		if (networkObserver.isConnected()) {
			if (loggedInUserRepository.getUserState() == UserState.NonRegisteredGuest) {
				Disposable guest = loggedInUserRepository.registerAsGuest()
						.subscribeOn(Schedulers.io())
						.subscribe(
								() -> {
									Timber.d("User register as guest");
									final LoggedInUser loggedInUser = loggedInUserRepository.getLoggedInUser();
									if (loggedInUser != null) mParticleLogger.logUser(loggedInUser);
								},
								throwable -> {
									Timber.e(throwable, "Failed to register as guest");
									insightAnalyticsManager.trackEvent(InsightAnalyticsCategory.OnBoarding,
											InsightAnalyticsAction.REGISTER, InsightAnalyticsScreen.ONBOARDING_REGISTER,
											InsightAnalyticsLabel.ERROR.name() + ": " + throwable.getMessage());
								}
						);
				mCompositeDisposable.add(guest);
			}
		}
	}

	/**
	 * Only the LibraryItem and TeacherPage link types are handled, matched against the enum
	 * constants' name(), and each needs its id extra; any other type or a missing id does nothing.
	 */
	private void navigateToPageFromFlutter(Bundle extras) {
		String linkType = extras.getString("linkType");
		if (linkType == null) return;
		FragmentLinkingHelper fragmentLinkingHelper = new FragmentLinkingHelper(this);
		if (Intrinsics.areEqual(linkType, FragmentLinkingHelper.LinkType.LibraryItem.name())) {
			String libraryItemId = extras.getString("libraryItemId");
			if (libraryItemId != null) {
				fragmentLinkingHelper.navigate(linkType, new FragmentLinkingHelper.Params.LibraryItem(libraryItemId));
			}
		} else if (Intrinsics.areEqual(linkType, FragmentLinkingHelper.LinkType.TeacherPage.name())) {
			String teacherId = extras.getString("teacherId");
			if (teacherId != null) {
				fragmentLinkingHelper.navigate(linkType, new FragmentLinkingHelper.Params.TeacherPage(teacherId));
			}
		}
	}

	private void checkNightMode() {
		// 2 and 1 are AppCompatDelegate's MODE_NIGHT_YES and MODE_NIGHT_NO.
		AppCompatDelegate.setDefaultNightMode(loggedInUserRepository.isNightMode() ? 2 : 1);
	}

	/**
	 * From API 23 the layout extends under the status bar; in day mode the light-status-bar flag
	 * turns its icons dark so they stay visible.
	 */
	private void makeStatusBarTranslucent() {
		View decorView = getWindow().getDecorView();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!loggedInUserRepository.isNightMode()) {
				decorView.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			} else {
				decorView.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
		}
	}

	/**
	 * Each settings page's view model arrives on a TabManager stream. Subscribing to its
	 * darkModeChanges makes any toggle recreate the activity, which runs onCreate again and so
	 * reapplies checkNightMode.
	 */
	private void listenToDarkModeToggleInProfileSettings() {
		Disposable settings = tabManager.timerSettingsChanges
				.subscribe(
						settingsViewModel -> {
							darkModeSubscriptions.add(settingsViewModel.darkModeChanges
									.subscribe(
											settings1 -> recreate()
									));
							// After a restore, the first view model to appear receives true on its
							// darkModeSubject and the flag is cleared, so only one of the two
							// pages gets it.
							if (afterOnRestore) {
								settingsViewModel.darkModeSubject.onNext(true);
								afterOnRestore = false;
							}

						}
				);
		mCompositeDisposable.add(settings);
		Disposable profile = tabManager.profileSettingsChanges
				.subscribe(
						profileSettingsViewModel -> {
							darkModeSubscriptions.add(profileSettingsViewModel.darkModeChanges
									.subscribe(darkMode -> recreate()))
							;
							if (afterOnRestore) {
								profileSettingsViewModel.darkModeSubject.onNext(true);
								afterOnRestore = false;
							}

						}
				);
		mCompositeDisposable.add(profile);
	}

	private void onClickBranchIOShareObject(String deeplink) {
		BranchShareObject bso = mapBranchIoDeeplinkToBranchShareObject((deeplink));
		if (bso == null) {
			return;
		}
		handleDeepLinkV2(bso);
	}

	/**
	 * Any parse exception yields null, which onClickBranchIOShareObject treats as nothing to open.
	 */
	private BranchShareObject mapBranchIoDeeplinkToBranchShareObject(String string) {
		Gson gson = new Gson();
		try {
			return gson.fromJson(string, BranchShareObject.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the flag is seen only by settings view models emitted
		// later.
		afterOnRestore = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 opens the timer configuration. Code 22 refreshes the tabs only for result
		// code 11, and 8765 only for RESULT_OK. Codes 3, 5 and any others do nothing.
		switch (requestCode) {
			case 3:
			case 5:
				break;

			case 2:
				openTimer();
				break;

			case 22:
				if (resultCode == 11) {
					Timber.i("Picture upload success");
					tabManager.refreshTabs();
				}
				break;

			case 8765:
				if (resultCode == Activity.RESULT_OK) {
					Timber.i("Location_Update Request Code");
					tabManager.refreshTabs();
				}
				break;
		}
	}

	@Override
	public void onStartFragment(Fragment fragment) {
		tabManager.startFragment(fragment);
	}

	@Override
	public void switchToGuidedTab() {
		// Tab indexes used here: 0 is the tab back presses return to, 1 guided, 2 courses, 4
		// downloads.
		tabManager.selectTab(1, false);
	}

	@Override
	public void switchToCoursesTab() {
		tabManager.selectTab(2, true);
	}

	private void sendSettingSnapshot() {
		// Runs on every creation but sends only when the installed versionCode differs from the
		// stored one. With nothing stored, the default 0 makes the first run send. The new code is
		// stored before the events fire, so a later start of the same version sends nothing.
		SharedPreferences preferences = getSharedPreferences(InsightApplication.getPreferencesName(), Context.MODE_PRIVATE);
		int userVersionCode;
		try {
			// A NameNotFoundException for the app's own package only prints the trace and skips
			// the snapshot.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			userVersionCode = packageInfo.versionCode;
			if (userVersionCode != preferences.getInt(PREF_VERSION_CODE, 0)) {
				preferences.edit().putInt(PREF_VERSION_CODE, userVersionCode).apply();

				InsightApplication insight = InsightApplication.Companion.get(this);

				LoggedInUser loggedInUser = insight.getUserSession().getLoggedInUser();

				boolean subscribed = loggedInUser != null && loggedInUser.isSubscribed;
				GaEvent.SETTINGS_JOURNAL_PROMPT.fire(GaScreen.SETTINGS_TIMER, insight, subscribed ? "On" : "Off");

				OpeningScreenAdapter.Item openingScreenItem = OpeningScreenFragment.getOpeningScreen(insight);
				String openingText = openingScreenItem != null ? openingScreenItem.name() : null;
				insight.gaSettingsOpeningScreen(openingText);

				String strikeInterval = TimerSettingsFragment.getStrikeIntervalExtra(insight);
				insight.gaSettingsStrikeInterval(strikeInterval);

				boolean emptyMantra = TextUtils.isEmpty(TimerSettingsFragment.getDoneMessage(insight));
				GaEvent.SETTINGS_TIMER_DONE_MSG.fire(GaScreen.SETTINGS_TIMER, insight, emptyMantra ? "Custom" : "Default");
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void openTimer() {
		ConfigurationActivity.launch(this);
	}

	public void launchByNotification(Meta metaContainer) {
		// Each type's data is cast to its matching model and turned into a navigation request;
		// comment likes pass one title string to the post view, and post likes and replies pass
		// another. Any type not listed throws IllegalArgumentException, which escapes onCreate.
		switch (metaContainer.type) {

			case COMMENT_LIKE:
				CommentLike commentLiked = (CommentLike) metaContainer.data;
				tabManager.navigate(NavigationRequest.create(NavigationUris.postNavigation(commentLiked.preference, getString(2131886741)),
						true
				));
				break;

			case FRIEND_ACCEPTED:
				FriendAccepted friendAccepted = (FriendAccepted) metaContainer.data;
				tabManager.navigate(NavigationRequest.create(NavigationUris.profileNavigation(friendAccepted.preference),
						true
				));
				break;

			case FRIEND_REQUEST:
				tabManager.navigate(NavigationRequest.create(NavigationUris.friendRequestsNavigation(),
						true
				));
				break;

			case GROUP_INVITE_ACCEPTED:
				GroupInviteAccepted groupInviteAccepted = (GroupInviteAccepted) metaContainer.data;
				tabManager.navigate(NavigationRequest.create(NavigationUris.groupNavigation(groupInviteAccepted.groupCode, groupInviteAccepted.appTitle),
						true
				));
				break;

			case GROUP_JOIN:
				GroupJoin groupJoin = (GroupJoin) metaContainer.data;
				tabManager.navigate(NavigationRequest.create(NavigationUris.profileNavigation(groupJoin.preference),
						true
				));
				break;

			case MEDFRIEND_THANKS:
				MedfriendThanks medfriendThanks = (MedfriendThanks) metaContainer.data;
				tabManager.navigate(NavigationRequest.create(NavigationUris.profileNavigation(medfriendThanks.preference),
						true
				));
				break;

			case POST_LIKE:
				PostLike postLike = (PostLike) metaContainer.data;
				tabManager.navigate(NavigationRequest.create(NavigationUris.postNavigation(postLike.preference, getString(2131886120)),
						true
				));
				break;

			case POST_REPLY:
				PostReply postReply = (PostReply) metaContainer.data;
				tabManager.navigate(NavigationRequest.create(NavigationUris.postNavigation(postReply.preference, getString(2131886120)),
						true
				));
				break;

			case TAGLINE_LIKE:
				TaglineLiked taglineLiked = (TaglineLiked) metaContainer.data;
				tabManager.navigate(NavigationRequest.create(NavigationUris.profileNavigation(taglineLiked.preference),
						true
				));
				break;

			case NEW_MESSAGE:
				tabManager.navigate(NavigationRequest.create(NavigationUris.messagesNavigation(),
						true
				));
				break;

			// Content deep links bypass TabManager and go straight to the URI handler.
			case CONTENT_DEEPLINK:
				ContentDeeplink contentDeeplink = (ContentDeeplink) metaContainer.data;
				onClickUri(contentDeeplink.deeplink);
				break;
			default:
				throw new IllegalArgumentException("Unexpected enum: " + metaContainer.type);
		}
	}

	/**
	 * Any type other than these two throws IllegalArgumentException.
	 */
	public void launchByType(MetaType type) {

		switch (type) {
			case DAILY_REMINDER:
				openTimer();
				break;

			case NEW_MILESTONE:
				tabManager.navigate(NavigationRequest.create(NavigationUris.milestoneNavigation(),
						true
				));
				break;

			default:
				throw new IllegalArgumentException("Unexpected type: " + type);
		}
	}

	public void launchByReminder(Bundle data) {
		// A missing link key gives null, which onClickUri ignores. The course summary is still
		// fetched when COURSE_ID is present, and it is only logged to mParticle.
		String deeplink = data.getString("DAILY_REMINDER_LINK_KEY");
		onClickUri(deeplink);
		String courseId = data.getString("COURSE_ID");
		if (courseId != null)
			meditationRepository.getCourseSummary(courseId)
					.subscribe(courseSummary -> mParticleLogger.logCourseSummary(courseSummary),
							e -> Timber.e(e, "Could not get course summary")
					);
	}

	@Override
	public void onClickUri(String uri) {
		// Null is ignored; any other string is parsed and dispatched by NavigationUris.handleUri.
		if (uri == null) return;
		NavigationUris.handleUri(this, Uri.parse(uri));
	}

	public void handleDeepLinkV2(BranchShareObject branchShareObject) {
		AppUriPath appUriPath = AppUriPath.fromString(branchShareObject.url);
		// Only the daily insight path opens DailyInsightDetailsActivity, with the insight id and a
		// not-from-archives flag; every other path goes through the generic URI handler. Either
		// way, the share object's influencer details are then saved with the current purchase
		// state, and the result is only logged.
		switch (appUriPath) {
			case DAILY_INSIGHT_PAGE:
				this.startActivity(new Intent(this, DailyInsightDetailsActivity.class).putExtra("EXTRA_DAILY_INSIGHT_ID", branchShareObject.insightId)
						.putExtra("EXTRA_OPENED_FROM_ARCHIVES", false));
				break;
			default:
				NavigationUris.handleUri(this, Uri.parse(branchShareObject.url));
				break;
		}
		loggedInUserRepository.saveInfluencerDetails(branchShareObject, melchiorPurchaseRepository.getPurchaseState())
				.subscribe(new DisposableCompletableObserver() {
					@Override
					public final void onError(Throwable e) {
						Timber.e(e, "There was an error saving the influencer details");
					}

					@Override
					public final void onComplete() {
						Timber.d("Successfully saved influencer details!");
					}
				});
	}

	@Override
	public void onBackPressed() {
		// A fragment shown within the home (onStartFragment, a settings page) goes back to what it covered.
		if (getSupportFragmentManager().popBackStackImmediate()) return;
		// The fragment on the visible pager page decides first: if it implements BackPressHandler
		// and returns true, the press is consumed.
		Fragment fragment = tabManager.pagerAdapter.getFragment(tabManager.viewPager.getCurrentItem());
		boolean shouldBlock = false;
		if (fragment != null && fragment instanceof BackPressHandler) {
			shouldBlock = ((BackPressHandler) fragment).onBackPressed();
		}

		if (!shouldBlock) {
			// Away from tab 0, back returns to tab 0 instead of leaving.
			if (tabManager.tabBar.getActivatedTab() != 0) {
				tabManager.selectTab(0, true);
			} else {
				// A second back press within 1.5 seconds closes the app
				final SharedPreferences sharedPrefs = getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE);
				// The time of the last press is kept in ZenTimerPrefs, so it also survives the
				// activity being recreated.
				Long startTime = sharedPrefs.getLong("pk_last_back_pressed_time", 0L);
				if (startTime == null && startTime <= 0L) {
					sharedPrefs.edit().putLong("pk_last_back_pressed_time", System.currentTimeMillis()).apply();
					showToast(getString(2131886121), 1500);
				} else {
					// Elapsed milliseconds since the stored press. Example: stored 10000 and now
					// 10800 gives 800, within (0, 1500], so toasts are cleared and the activity
					// finishes. Now 12000 gives 2000, so the time is stored again and the toast
					// shows for another 1500 ms. With nothing stored, the default 0 makes this the
					// whole clock value, which takes the second path.
					long currentTime = System.currentTimeMillis() - startTime;
					if (currentTime > 0L && currentTime <= 1500L) {
						killAllToasts();
						finish();
					} else {
						sharedPrefs.edit().putLong("pk_last_back_pressed_time", System.currentTimeMillis()).apply();
						showToast(getString(2131886121), 1500);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Disposed before super.onDestroy; this is the only place the dark-mode listeners end.
		darkModeSubscriptions.dispose();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// In the RegisteredGuestSubscribed state the user is sent to authentication and this
		// activity finishes; otherwise the network type and unread status are refreshed on each
		// resume.
		if (loggedInUserRepository.getUserState() == UserState.RegisteredGuestSubscribed) {
			showAuthenticationActivity();
		} else {
			networkObserver.updateNetworkType();
			unreadStatusObserver.refresh();
		}
	}

	@Override
	public void openDownloadsScreen() {
		tabManager.selectTab(4, true);
	}

	@Override
	public void retry() {
		// Retry reruns the guest-registration check.
		checkLogin();
	}

	private void showAuthenticationActivity() {
		// finish() removes the home screen, so going back from authentication does not return to
		// it.
		Intent authActivityIntent = new Intent(this, AuthenticationActivity.class);
		startActivity(authActivityIntent);
		overridePendingTransition(co.welvotro.insight_timer_prod_flutter.R.anim.activity_move_in_from_right, co.welvotro.insight_timer_prod_flutter.R.anim.activity_move_out_to_left);
		finish();
	}
}
