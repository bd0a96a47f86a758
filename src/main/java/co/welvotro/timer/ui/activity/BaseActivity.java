/*
 * Serves as the common parent for the app's screens. onCreate injects services, and each onResume
 * completes a purchase or donation that was paid but left unprocessed, then listens for an
 * invalidated auth token until the next onPause. The toolbar back arrow, back presses and the back
 * animations all first offer the press to visible BaseFragment2 fragments. The keyboard listener,
 * tracked toasts and Rx disposables are set up while the screen runs and torn down in onStop and
 * onDestroy. onUriClick sends "insight" links to native fragments or a built web page, maps a few
 * known http(s) paths to native screens, and opens all other links in WebPageFragment.
 */
package co.welvotro.timer.ui.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.auth.ui.AuthenticationActivity;
import co.welvotro.android.billing.Purchasable;
import co.welvotro.android.billing.ServerPurchasedItemRequest;
import co.welvotro.android.donations.model.DonationResult;
import co.welvotro.android.ui.module.view.InsightToolbar;
import co.welvotro.android.utils.network.NetworkObserver;
import co.welvotro.common.model.AppUriPath;
import co.welvotro.timer.data.InsightService;
import co.welvotro.timer.ui.view.WarningTextLayout;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import unnamed.ActivityKeyboardLayoutHandler;
import unnamed.AnalyticsManager;
import unnamed.BaseFragment;
import unnamed.BaseFragment2;
import unnamed.DensityUtils;
import unnamed.DiscoverTeachersFragment;
import unnamed.DonationRepository;
import unnamed.FeaturesFragment;
import unnamed.ForYouFragment;
import unnamed.InterestFragment;
import unnamed.InterestGroupsFragment;
import unnamed.KeyboardLayoutCallback;
import unnamed.KeyboardLayoutListener;
import unnamed.LibraryContentsFragment;
import unnamed.LibraryGenericFragment;
import unnamed.LibraryItemFragment;
import unnamed.LibraryMyLibraryFragment;
import unnamed.LocalPrefs;
import unnamed.LoggedInUserRepository;
import unnamed.Logger2;
import unnamed.MessageDialogHandler;
import unnamed.MyDownloadsFragment;
import unnamed.NavigationHost;
import unnamed.NavigationListener;
import unnamed.NavigationUris;
import unnamed.ParticleLogger;
import unnamed.PendingPurchase;
import unnamed.Playlist365Fragment;
import unnamed.ProgressDialogHandler;
import unnamed.PurchaseManager;
import unnamed.PurchaseRecord;
import unnamed.PurchaseRequests;
import unnamed.PurchaseStorage;
import unnamed.R2;
import unnamed.RxExtensions;
import unnamed.SeeAllFragment;
import unnamed.TeacherProfileFragment;
import unnamed.TimeFormatter;
import unnamed.WebPageFragment;

public class BaseActivity extends AppCompatActivity implements NavigationListener, NavigationHost {

    /**
     * Toasts shown through showToast or added with addToast are kept here so killAllToasts can
     * cancel them at stop and destroy; the list is emptied after each cancel pass, so it only
     * holds toasts shown since the last pass.
     */
    private List<Toast> mToasts = new ArrayList<>();

    /**
     * Both dialog handlers are created in onCreate and dismissed in onDetachedFromWindow; their
     * getters return null if called before onCreate.
     */
    private MessageDialogHandler mMessageDialogHandler;
    private ProgressDialogHandler mProgressDialogHandler;

    /**
     * Stays null when the layout has no root_layout view, which is why onStop checks it before
     * removing it from the view tree; each onStart builds a new one.
     */
    private KeyboardLayoutListener mKeyboardLayoutListener;
    /**
     * Supplies the fragment list that the keyboard callbacks fan out to.
     */
    private ActivityKeyboardLayoutHandler mActivityKeyboardLayoutHandler;

    /**
     * These public service fields are filled by appComponent.inject in onCreate and are null
     * before that; onResume dereferences purchaseManager, donationRepository and
     * loggedInUserRepository without null checks.
     */
    public DonationRepository donationRepository;


    public PurchaseManager purchaseManager;
    public LoggedInUserRepository loggedInUserRepository;
    /**
     * Replaced on every onResume and disposed on every onPause, so the auth-expiry handler only
     * fires while the screen is in the foreground.
     */
    private Disposable authTokenInvalidatedDisposable;

    public InsightService insightService;

    public NetworkObserver networkObserver;

    public LocalPrefs localPrefs;

    public AnalyticsManager analyticsManager;
    public AnalyticsManager insightAnalyticsManager;

    public co.welvotro.android.analytics.mparticle.MParticleLogger mParticleLogger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before anything that reads the injected fields, including the first
        // onResume.
        InsightApplication.appComponent.inject(this);
        // The foreground activity (ActivityManager) is followed from the first old screen on.
        unnamed.ActivityManager.getInstance().register(getApplication());

        // The handlers need the activity itself, so they are built here rather than as field
        // initializers.
        mProgressDialogHandler = new ProgressDialogHandler(this);
        mMessageDialogHandler = new MessageDialogHandler(this);
        mActivityKeyboardLayoutHandler = new ActivityKeyboardLayoutHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Finish a purchase that was paid for but not yet consumed.
        PurchaseManager purchaseManager = this.purchaseManager;
        // Recovery runs only while the storage flag is set, and only the first unconsumed record
        // is looked at. It must match the pending purchase's SKU: with a stored SKU "a" and a
        // pending SKU "b" nothing happens and the flag stays set, so the check repeats on the next
        // resume.
        if (purchaseManager.purchaseStorage.needsConsume) {
            PurchaseRecord unconsumedPurchase = CollectionsKt.firstOrNull(purchaseManager.purchaseStorage.getUnconsumedPurchases());
            if (unconsumedPurchase != null) {
                PendingPurchase pendingPurchase = purchaseManager.pendingPurchase;
                if (pendingPurchase != null && TextUtils.equals(unconsumedPurchase.getSku(), pendingPurchase.purchasable.getSku())) {
                    // The flag is cleared before the asynchronous work starts, so a second resume
                    // during verification does not start it again.
                    purchaseManager.purchaseStorage.needsConsume = false;
                    Purchasable purchasable = pendingPurchase.purchasable;
                    // The server request is built from the record before the purchase is consumed
                    // by its token on the next lines.
                    ServerPurchasedItemRequest request = PurchaseRequests.create(unconsumedPurchase, purchasable.getSkuType(), purchasable.getInsightType(), pendingPurchase.flags);
                    PurchaseStorage storage = purchaseManager.purchaseStorage;
                    String purchaseToken = unconsumedPurchase.getPurchaseToken();
                    PurchaseStorage.consumePurchase$default(storage, purchaseToken, null, 6);
                    // Verification runs on the io scheduler with fixed success and error handlers,
                    // and its disposable is not added to mCompositeDisposable, so onStop does not
                    // cancel it.
                    purchaseManager.verifyPurchase(request, pendingPurchase.purchasable, pendingPurchase.flags)
                            .subscribeOn(Schedulers.io())
                            .subscribe(PurchaseManager.OnSuccess.instance, PurchaseManager.OnError.instance);
                }
            }
        }

        // Finish a donation that was paid for but not yet processed.
        DonationRepository donationRepository = this.donationRepository;
        DonationRepository.PendingDonation pendingDonation = donationRepository.pendingDonation;
        // Donations have no flag of their own; a non-null pending donation plus an unconsumed
        // record with the same SKU is enough to start processing.
        if (pendingDonation != null) {
            PurchaseRecord unconsumedPurchase = CollectionsKt.firstOrNull(donationRepository.purchaseStorage.getUnconsumedPurchases());
            if (unconsumedPurchase != null && TextUtils.equals(pendingDonation.purchase.getPurchasable().getSku(), unconsumedPurchase.getSku())) {
                // The result combines the store record with the amount and currency saved when the
                // donation was started.
                DonationResult donationResult = DonationRepository.createResult(unconsumedPurchase, pendingDonation.amount, pendingDonation.currency);
                // Like the purchase path, this runs on the io scheduler and is not tracked by
                // mCompositeDisposable.
                donationRepository.processDonation(pendingDonation.purchase, donationResult, pendingDonation.recipient, pendingDonation.message, pendingDonation.anonymous, pendingDonation.tag)
                        .subscribeOn(Schedulers.io())
                        .subscribe(DonationRepository.OnSuccess.instance, DonationRepository.OnError.instance);
            }
        }

        // Subscribe to "auth token expiration".
        subscribeToAuthTokenExpirationEvent();
    }

    /**
     * Emits once per onDestroy. Being a PublishSubject, it only reaches observers already
     * subscribed, and hide() exposes it as an Observable so callers cannot emit into it.
     */
    private PublishSubject<Unit> exitsSubject = PublishSubject.create();
    public Observable<Unit> exits = exitsSubject.hide();

    /**
     * Same pattern as exits, emitted at the start of each onPause.
     */
    private PublishSubject<Unit> pausesSubject = PublishSubject.create();
    protected Observable<Unit> pauses = pausesSubject.hide();

    @Override
    public void onPause() {
        // Emitted before the auth subscription is dropped and before super.onPause runs.
        pausesSubject.onNext(Unit.INSTANCE);
        unsubscribeFromAuthTokenExpirationEvent();


        super.onPause();
    }

    @Override
    public void onDestroy() {
        killAllToasts();
        // Emitted after toasts are cancelled and before the composite is cleared and
        // super.onDestroy runs.
        exitsSubject.onNext(Unit.INSTANCE);

        // Clear all subscriptions
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    // Auth Token expiration

    /**
     * Subscribes to the auth token expiration event -- in which case, the BaseActivity navigates to the Auth screen.
     */
    private void subscribeToAuthTokenExpirationEvent() {
        // On an invalidation event the session is cleared first, then this screen finishes and the
        // authentication screen is started with the true flag.
        authTokenInvalidatedDisposable = RxExtensions.subscribeOnNext(loggedInUserRepository.authTokenInvalidated, new Function1() {
            @Override
            public Object invoke(final Object event) {
                loggedInUserRepository.logout(); // Logout - this clears existing session.
                finish();
                AuthenticationActivity.Companion.start(BaseActivity.this, true);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Unsubscribe from the auth event invalidation.
     */
    private void unsubscribeFromAuthTokenExpirationEvent() {
        final Disposable disposable = authTokenInvalidatedDisposable;

        // The disposable is null before the first resume, and an already disposed one is left
        // alone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    // Toolbar setup

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only an InsightToolbar gets the back arrow. Its click goes through onBackPressed, so
        // visible fragments get the first chance to handle it.
        final View v = findViewById(R2.id.toolbar);
        if (v != null && v instanceof InsightToolbar) {
            final InsightToolbar toolbar = (InsightToolbar) v;
            toolbar.setNavigationIcon(R2.drawable.it_ui_ic_arrow_left_grey_medium);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Anything added here is cleared in onStop through cancelAllSubscription and again in
     * onDestroy.
     */
    public void composeSubscription(Disposable subscription) {
        mCompositeDisposable.add(subscription);
    }

    public void cancelAllSubscription() {
        if (mCompositeDisposable != null) {
            if (!mCompositeDisposable.isDisposed()) {
                // clear() disposes the members but leaves the composite open, unlike dispose(), so
                // composeSubscription keeps working after the screen is restarted.
                mCompositeDisposable.clear();
            }
        }
    }

    public InsightService getApi() {
        return insightService;
    }



    // KEYBOARD LAYOUT LISTENER

    @Override
    public void onStart() {
        super.onStart();

        // root_layout is optional; without it no keyboard listener is created for this start.
        View rootView = findViewById(R2.id.root_layout);
        if (rootView != null) {
            mKeyboardLayoutListener = new KeyboardLayoutListener(rootView, this) {
                @Override
                public void onKeyboardShown(int keyboardHeight) {
                    // Only fragments implementing KeyboardLayoutCallback are told the keyboard
                    // height; null entries and other fragments are skipped.
                    List<Fragment> fragments = mActivityKeyboardLayoutHandler.getFragments();
                    if (fragments.size() > 0) {
                        for (Fragment fragment : fragments) {
                            if (fragment != null && fragment instanceof KeyboardLayoutCallback) {
                                ((KeyboardLayoutCallback) fragment).onKeyboardShown(keyboardHeight);
                            }
                        }
                    }
                }

                @Override
                public void onKeyboardHidden() {
                    List<Fragment> fragments = mActivityKeyboardLayoutHandler.getFragments();
                    if (fragments.size() > 0) {
                        for (Fragment fragment : fragments) {
                            if (fragment != null && fragment instanceof KeyboardLayoutCallback) {
                                ((KeyboardLayoutCallback) fragment).onKeyboardHidden();
                            }
                        }
                    }
                }
            };
        }
    }

    @Override
    public void onStop() {
        if (mKeyboardLayoutListener != null) {
            // remove keyboard layout listener
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                mKeyboardLayoutListener.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardLayoutListener);
            } else {
                mKeyboardLayoutListener.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(mKeyboardLayoutListener);
            }
        }
        // Subscriptions and toasts are dropped at every stop, so work a screen needs after
        // returning from the background must be subscribed again.
        cancelAllSubscription();
        killAllToasts();
        super.onStop();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any dialog still showing is dismissed once the window is detached.
        mProgressDialogHandler.dismiss();
        mMessageDialogHandler.dismiss();
    }

    public ProgressDialogHandler getProgressDialogHandler() {
        return mProgressDialogHandler;
    }

    public MessageDialogHandler getMessageDialogHandler() {
        return mMessageDialogHandler;
    }


    // WARNING MESSAGE

    /**
     * Show a warning message view on the screen.  Uses the view with ID warning_layout if the layout has one,
     * otherwise attaches a new WarningTextLayout to the content view.
     *
     * @param warningText   -- warning message text
     * @param clickListener -- optional listener for click event on the message.
     */
    public void showWarning(final String warningText, final View.OnClickListener clickListener) {

        // A warning_layout declared in the screen's own layout is preferred. Otherwise a new
        // WarningTextLayout is added to the content FrameLayout on each call, and if neither
        // exists only a warning is logged.
        View findView = findViewById(R2.id.warning_layout);
        if (findView != null && findView instanceof WarningTextLayout) {
            WarningTextLayout layout = (WarningTextLayout) findView;
            layout.showWarning(warningText, clickListener);
            return;

        } // no warning_layout found in xml, add programmatically
        View rootView = findViewById(android.R.id.content);
        if (rootView != null && rootView instanceof FrameLayout) {
            WarningTextLayout layout = new WarningTextLayout(this);
            ((FrameLayout) rootView).addView(layout);
            layout.showWarning(warningText, clickListener);
            return;
        }

        Logger2.warning("Could not find content view with ID #android.R.id.content so can not attach warning layout");
    }

    /**
     * Hide the warning message currently being shown.
     */
    public void hideWarning() {
        View findView = findViewById(R2.id.warning_layout);
        if (findView != null && findView instanceof WarningTextLayout) {
            WarningTextLayout layout = (WarningTextLayout) findView;
            // Whatever is queued on the layout's handler is dropped before the view is hidden, so
            // nothing already queued runs after the hide.
            layout.handler.removeCallbacksAndMessages(null);
            layout.warningLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Same fragment-first rule as onBackPressed, but the activity leaves with no enter animation
     * and slides out to the bottom.
     */
    public void finishWithCustomAnimation() {
        boolean result = handleFragment();
        if (!result) {
            super.onBackPressed();
            overridePendingTransition(0, R2.anim.activity_move_out_to_bottom);
        }
    }

    @Override
    public void onBackPressed() {
        // If any visible BaseFragment2 consumed the press, the activity stays and no transition is
        // applied.
        boolean result = handleFragment();
        if (!result) {
            super.onBackPressed();
            overridePendingTransition(R2.anim.activity_move_in_from_left, R2.anim.activity_move_out_to_right);
        }
    }

    /**
     * Every visible BaseFragment2 is asked, even after one has returned true, and the result is
     * true if any did. With two visible fragments returning false and then true, both are invoked
     * and the result is true.
     */
    private boolean handleFragment() {
        boolean result = false;
        List<Fragment> fragments = getVisibleFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment2) {
                if (((BaseFragment2) fragment).onBackPressed()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Null entries and fragments that are not visible are skipped; the result is an empty list,
     * never null, when nothing qualifies.
     */
    private List<Fragment> getVisibleFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        List<Fragment> visibleFragments = new ArrayList<>();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    visibleFragments.add(fragment);
                }
            }
        }
        return visibleFragments;
    }

    public void setStatusBarColor(int colorResId) {
        // Works only from Lollipop up: the window draws the system bar background and loses
        // translucent status so the colour shows. colorResId is a colour resource ID, not a colour
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(colorResId));
        }
    }

    /**
     * Cancel and remove toasts from the list.
     */
    public void killAllToasts() {
        // Every tracked toast is cancelled before the list is cleared; an empty list is left
        // untouched.
        if (mToasts != null) {
            if (mToasts.size() > 0) {
                for (Toast toast : mToasts) {
                    toast.cancel();
                }
                // finally, clear the list
                mToasts.clear();
            }
        }
    }

    /**
     * Add toast to list.
     *
     * @param toast -- the toast instance.
     */
    public void addToast(Toast toast) {
        this.mToasts.add(toast);
    }

    /**
     * Show toast with message and store in the toast list so that we can dispose of it onDestroy() or whenever we call killAllToasts()
     *
     * @param message   -- message to show
     * @param _duration -- Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public void showToast(String message, int _duration) {
        // The toast is shown first and then tracked, so killAllToasts can cancel it while it is
        // still on screen.
        final Toast toast = Toast.makeText(this, message, _duration);
        toast.show();
        addToast(toast);
    }




    /**
     * 跳轉之後的頁面
     * @param url
     */
    @Override
    public void onUriClick(final Uri url) {
        // The timestamp is computed for every URI but only used as r1 in the user and group
        // web-page cases.
        final String timestamp = TimeFormatter.getTimestamp(this);
        String scheme = url.getScheme();
        // There are three branches: the app's own "insight" scheme, plain http or https links, and
        // anything else.
        if ("insight".equals(scheme)) {
            String actionUrl = url.toString();
            AppUriPath path = AppUriPath.fromString(actionUrl);

            // User and group pages need a logged-in user; anonymous users are sent to the
            // authentication screen instead.
            if (!loggedInUserRepository.isLoggedIn() && (path == AppUriPath.USER_PAGE || path == AppUriPath.GROUP_PAGE)) {
                AuthenticationActivity.Companion.start(this);
                return;
            }

            // Only the user and group cases fill this builder; every other case launches its
            // native fragment directly and leaves it null, which skips the web-page step below.
            Uri.Builder uriBuilder = null;
            switch (path) {
                case USER_PAGE:

                    // The user page URL gets the timestamp as r1 and the link's first path segment
                    // as r2.
                    uriBuilder = Uri.parse(NavigationUris.getUserPageUrl()).buildUpon()
                            .appendQueryParameter("r1", timestamp)
                            .appendQueryParameter("r2", url.getPathSegments().get(0));

                    break;

                case GROUP_PAGE:

                    uriBuilder = Uri.parse(NavigationUris.getGroupPageUrl()).buildUpon()
                            .appendQueryParameter("r1", timestamp)
                            .appendQueryParameter("g1", url.getPathSegments().get(0));

                    break;

                case LIBRARY_ITEM_PAGE:

                    ActivityFragment.launchWithExtras(this, LibraryItemFragment.class, LibraryItemFragment.Companion.createArguments(url.getPathSegments().get(0)));
                    break;

                case LIBRARY_GENERIC_PAGE:

                    ActivityFragment.launchWithExtras(this, LibraryGenericFragment.class, getTargetFragmentBundle(url.toString()));
                    break;

                case LIBRARY_MYLIBRARY_PAGE:

                    ActivityFragment.launchWithExtras(this, LibraryMyLibraryFragment.class, getTargetFragmentBundle(url.toString()));
                    break;

                case LIBRARY_INTERESTS_PAGE:

                    // The interest, interest-group and teacher cases read the second path segment
                    // (index 1), while the item, user and group cases read the first.
                    ActivityFragment.launchWithExtras(this, InterestFragment.class, InterestFragment.createArguments(url.getPathSegments().get(1)));
                    break;

                case LIBRARY_INTEREST_GROUPS_PAGE:

                    ActivityFragment.launchWithExtras(this, InterestGroupsFragment.class, InterestGroupsFragment.createArguments(url.getPathSegments().get(1)));
                    break;

                case TEACHER_PAGE:
                    final String teacherId = url.getPathSegments().get(1);
                    ActivityFragment.launchWithExtras(this, TeacherProfileFragment.class, TeacherProfileFragment.Companion.createArguments(teacherId));
                    break;

                case LIBRARY_SEE_ALL_INTEREST_PAGE:
                case USER_FOLLOWERS_PAGE:

                    // Both see-all groups share SeeAllFragment, with true for the interest and
                    // followers pages and false for the library and publisher pages.
                    ActivityFragment.launchWithExtras(this, SeeAllFragment.class, SeeAllFragment.createArguments(url.toString(),true));
                    break;

                case LIBRARY_SEE_ALL_LIBRARY_PAGE:
                case LIBRARY_SEE_ALL_PUBLISHER_PAGE:

                    ActivityFragment.launchWithExtras(this, SeeAllFragment.class, SeeAllFragment.createArguments(url.toString(),false));
                    break;

                case DISCOVER_TEACHERS_PAGE:

                    ActivityFragment.launch(this, DiscoverTeachersFragment.class);
                    break;

                case LIBRARY_PLAYLIST365_PAGE:

                    ActivityFragment.launchWithExtras(this, Playlist365Fragment.class, getTargetFragmentBundle(url.toString()));
                    break;

                case LIBRARY_CONTENTS_PAGE:

                    ActivityFragment.launchWithExtras(this, LibraryContentsFragment.class, getTargetFragmentBundle(url.toString()));
                    break;

                case LIBRARY_FORYOU_PAGE:

                    ActivityFragment.launchWithExtras(this, ForYouFragment.class, getTargetFragmentBundle(url.toString()));
                    break;

                case LIBRARY_FEATURES_PAGE:

                    ActivityFragment.launch(this, FeaturesFragment.class);
                    break;

                case LIBRARY_MYDOWNLOADS_PAGE:

                    ActivityFragment.launch(this, MyDownloadsFragment.class);
                    break;

                default:
                    break;
            }

            if (uriBuilder != null) {
                // A non-empty title found under the redirect parameter is copied onto the built
                // web-page URL.
                final String pageTitle = url.getQueryParameter(NavigationUris.getRedirectParam());
                if (pageTitle != null && !pageTitle.isEmpty()) {
                    uriBuilder.appendQueryParameter(NavigationUris.getRedirectParam(), pageTitle);
                }

                String redirectUrl = uriBuilder.toString();
                Logger2.info("Redirecting web page [%s]", redirectUrl);

                ActivityFragment.launchWithExtras(this, WebPageFragment.class, WebPageFragment.createArguments(redirectUrl));
            }

        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            /**
             * Check if the Url contains an Insight Url,
             * so we can directly launch an Insight Native screen instead of a WebView
             */
            if (url.getPath() == null) {
                // A link without a path cannot match any native route, so it is only logged.
                Logger2.warning("there is no path for url:[%s]", url);
                return;
            }

            // Paths are tested in order with contains, so the first matching fragment wins. A
            // missing or empty ID in the query is only logged and nothing is opened.
            if (url.getPath().contains("/mediaplay/play_media")) {
                final String itemId = url.getQueryParameter("m1");
                if (!TextUtils.isEmpty(itemId)) {
                    ActivityFragment.launchWithExtras(this, LibraryItemFragment.class, LibraryItemFragment.Companion.createArguments(itemId));
                } else {
                    Logger2.error("library item id should not be null. url:[%s]", url);
                }
            } else if (url.getPath().contains("/interest/view_interest")) {
                final String interestId = url.getQueryParameter("id");
                if (!TextUtils.isEmpty(interestId)) {
                    ActivityFragment.launchWithExtras(this, InterestFragment.class, InterestFragment.createArguments(interestId));
                } else {
                    Logger2.error("interest id should not be null. url:[%s]", url);
                }
            } else if (url.getPath().contains("/publisher/view_publisher")) {
                final String publisherId = url.getQueryParameter("id");
                if (!TextUtils.isEmpty(publisherId)) {
                    ActivityFragment.launchWithExtras(this, TeacherProfileFragment.class, TeacherProfileFragment.Companion.createArguments(publisherId));
                } else {
                    Logger2.error("publisher id should not be null. url:[%s]", url);
                }
            } else {
                Logger2.info("Redirecting web page [%s]", url);

                // Every other http(s) link opens in WebPageFragment with the density parameter
                // appended. A link with the query a=1 keeps a=1 and gains the density name set to
                // the current density value.
                Uri.Builder uriBuilder = url.buildUpon();

                String densityParamName = NavigationUris.getDensityParamName();
                uriBuilder.appendQueryParameter(densityParamName, String.valueOf(DensityUtils.getDensity()));

                String redirectUrl = uriBuilder.toString();

                ActivityFragment.launchWithExtras(this, WebPageFragment.class, WebPageFragment.createArguments(redirectUrl));
            }
        } else {
            Logger2.error("Unsupported uri:[%s]", url);

            if (!url.toString().startsWith("http")) {
                String rawUrl = url.toString();
                ActivityFragment.launchWithExtras(this, WebPageFragment.class, WebPageFragment.createArguments("http://" + rawUrl));
            }
        }
    }

    /**
     * Returns a bundle holding the given href under the fragment content key.
     *
     * @param href the path to load.
     * @return a Bundle object that can be passed to a new fragment.
     */
    public static Bundle getTargetFragmentBundle(final String href) {
        final Bundle bundle = new Bundle();
        // The href is stored under the key that BaseFragment reads its content from.
        bundle.putString(BaseFragment.getContentKey(), href);
        return bundle;
    }

    @Override
    public void onStartFragment(Fragment fragment) {
        // The passed instance itself is not shown; only its class and arguments are used to open a
        // new ActivityFragment host.
        ActivityFragment.launchWithExtras(this, fragment.getClass(), fragment.getArguments());
    }

    public void switchToGuidedTab() {

    }

    @Override
    public void switchToCoursesTab() {

    }
}
