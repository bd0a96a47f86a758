/*
 * Shows the friends who meditated during one session, identified by the start time and duration
 * passed in the launching intent. onCreate checks those extras, finds the views and calls
 * loadMeditators, which starts a cancellable fetch task. onMeditatorsLoaded then either offers a
 * retry or fills the toolbar and tab pager from the response. Three static lists hold meditators
 * for each request type; they outlive any one instance and are emptied on a fresh create and in
 * onDestroy. The preview flow runs showPreview, then animateTransition, then clearPreview, and
 * detailVisible blocks touches and turns back presses into a reverse transition while a preview is
 * shown.
 */
package co.welvotro.timer2.timer.ui.post_meditation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsRequest;
import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsRequestType;
import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsResponse;
import co.welvotro.timer2.backend.models.medfriends.Meditator;
import co.welvotro.timer2.utils.TrackingAppBarLayout;
import co.welvotro.timer2.utils.sliding_tab.SlidingTabLayout;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;
import com.dortevik.zentimerlite2.ZtUtil;

import java.util.List;

import unnamed.ApiTask;
import unnamed.MeditatingFriendsFetchTask;
import unnamed.MeditatingFriendsLayoutRunnable;
import unnamed.MeditatingFriendsPagerAdapter;
import unnamed.MeditatingFriendsPrefetchTask;
import unnamed.MeditatingFriendsSettleRunnable;
import unnamed.MeditatingFriendsSummary;
import unnamed.MeditatorDetailState;
import unnamed.MeditatorListState;
import unnamed.MeditatorSet;
import unnamed.MeditatorViewHolder;
import unnamed.PreviewLayout;
import unnamed.PreviewTransitionListener;
import unnamed.ProgressHideListener;
import unnamed.TaskHost;
import unnamed.UiUtil;
import unnamed.ViewUtils;
import unnamed.ObservableItemList;
import unnamed.PreferenceStore;

public class MeditatingFriendsActivity extends BaseActivity
        implements DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * Static so that tab pages can reach them through getMeditators/addMeditators without holding
     * this activity; keyed by request type ALL, NEAR and GROUPS.
     */
    private static final ObservableItemList<Meditator> allMeditators = new MeditatorSet<>();
    private static final ObservableItemList<Meditator> nearMeditators = new MeditatorSet<>();
    private static final ObservableItemList<Meditator> groupMeditators = new MeditatorSet<>();
    /**
     * Session remembered by fetchMeditators and replayed by restartFromFragment; -1 means none,
     * and onDestroy restores that value.
     */
    private static long lastStartTime = -1;
    private static int lastDuration = -1;
    private final Handler handler = new Handler();
    /**
     * The runnables receive this instance and reach private state through the static accessors
     * below.
     */
    private final Runnable layoutRunnable = new MeditatingFriendsLayoutRunnable(this);
    private final Runnable settleRunnable = new MeditatingFriendsSettleRunnable(this);
    private View collapsingToolbarLayout;
    private View blurOverlay;
    private View resizableContainer;
    private View sourceView;
    private View previewView;
    private int duration;
    private long startTime;
    /**
     * Null when the intent has no meditator count, in which case the count from the response is
     * shown instead.
     */
    private Integer meditatorCount;
    /**
     * Set on ACTION_DOWN when the press lands inside the app bar and read on the matching up or
     * cancel.
     */
    private boolean touchingAppBar;
    private boolean detailVisible;
    private View progressContainer;
    private View progressBar;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    public MeditatingFriendsToolbar toolbar;
    public TrackingAppBarLayout appBarLayout;
    public ImageOverlay imageOverlay;

    /**
     * These static accessors hand private fields to code outside the class that only holds an
     * instance.
     */
    public static Handler getHandler(final MeditatingFriendsActivity meditatingFriendsActivity) {
        return meditatingFriendsActivity.handler;
    }

    /**
     * Returns the value just assigned, so callers can set and test in one expression.
     */
    public static boolean setDetailVisible(
            final MeditatingFriendsActivity meditatingFriendsActivity, final boolean detailVisible) {
        return meditatingFriendsActivity.detailVisible = detailVisible;
    }

    public static View getCollapsingToolbarLayout(
            final MeditatingFriendsActivity meditatingFriendsActivity) {
        return meditatingFriendsActivity.collapsingToolbarLayout;
    }

    public static TrackingAppBarLayout getAppBarLayout(
            final MeditatingFriendsActivity meditatingFriendsActivity) {
        return meditatingFriendsActivity.appBarLayout;
    }

    public static View getProgressContainer(
            final MeditatingFriendsActivity meditatingFriendsActivity) {
        return meditatingFriendsActivity.progressContainer;
    }

    public static ImageOverlay getImageOverlay(
            final MeditatingFriendsActivity meditatingFriendsActivity) {
        return meditatingFriendsActivity.imageOverlay;
    }

    public static View getPreviewView(
            final MeditatingFriendsActivity meditatingFriendsActivity) {
        return meditatingFriendsActivity.previewView;
    }

    public static Runnable getLayoutRunnable(
            final MeditatingFriendsActivity meditatingFriendsActivity) {
        return meditatingFriendsActivity.layoutRunnable;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().setBackgroundDrawableResource(R.color.meditating_friend_activity_background);
        this.setContentView(R.layout.activity_meditating_friends);
        // A null bundle means a fresh start rather than recreation from saved state, so lists left
        // by an earlier session are dropped.
        if (bundle == null) {
            MeditatingFriendsActivity.allMeditators.clear();
            MeditatingFriendsActivity.nearMeditators.clear();
            MeditatingFriendsActivity.groupMeditators.clear();
        }
        if (this.getIntent() == null) {
            throw new IllegalStateException("Intent must be present when creating " + this.TAG);
        }
        // -1 marks a missing extra; the checks below reject it, so a genuine value of -1 is
        // rejected too, while a duration of 0 passes.
        this.startTime = this.getIntent().getLongExtra("arg_start_time", -1L);
        this.duration = this.getIntent().getIntExtra("arg_duration", -1);
        // hasExtra keeps an explicit count of 0 distinct from "no count given".
        this.meditatorCount = this.getIntent().hasExtra("arg_meditator_count")
                ? Integer.valueOf(this.getIntent().getIntExtra("arg_meditator_count", 0)) : null;
        if (this.startTime == -1L) {
            throw new IllegalArgumentException("Must pass a valid meditation start time to " + this.TAG);
        }
        if (this.duration == -1) {
            throw new IllegalArgumentException("Must pass a valid meditation duration to " + this.TAG);
        }
        this.resizableContainer = this.findViewById(R.id.resizable_container);
        this.blurOverlay = this.resizableContainer.findViewById(R.id.blur_overlay);
        this.imageOverlay = (ImageOverlay) this.resizableContainer.findViewById(R.id.image_overlay);
        this.progressContainer = this.resizableContainer.findViewById(R.id.progress_container);
        this.progressBar = this.progressContainer.findViewById(R.id.progress_bar);
        this.appBarLayout = (TrackingAppBarLayout) this.resizableContainer.findViewById(R.id.app_bar_layout);
        this.collapsingToolbarLayout = this.appBarLayout.findViewById(R.id.collapsing_toolbar_layout);
        this.toolbar = (MeditatingFriendsToolbar) this.collapsingToolbarLayout.findViewById(R.id.meditating_friends_toolbar);
        this.toolbar.getDone().setOnClickListener(this);
        this.viewPager = (ViewPager) this.resizableContainer.findViewById(R.id.view_pager);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        this.viewPager.setOffscreenPageLimit(2);
        this.tabLayout = (SlidingTabLayout) this.resizableContainer.findViewById(R.id.sliding_tab_layout);
        this.tabLayout.setDistributeEvenly(false);
        this.tabLayout.setSelectedIndicatorColors(-1);
        this.tabLayout.tabLayoutResId = R.layout.meditating_friends_slide_tab;
        this.loadMeditators();
    }

    /**
     * Fades the progress UI in, then builds an ALL request from the stored connect token (null if
     * none is stored), the session start and the duration. The task is registered with
     * addCancellable before execute, so the host can cancel it.
     */
    private void loadMeditators() {
        this.progressContainer.setVisibility(View.VISIBLE);
        this.progressBar.animate().alpha(1.0f);
        this.progressContainer.animate().alpha(1.0f);
        final ApiTask<MeditatingFriendsRequest, MeditatingFriendsResponse> task = new MeditatingFriendsFetchTask(this);
        final MeditatingFriendsRequest request = new MeditatingFriendsRequest().setToken(new PreferenceStore(this).getString(ZtUtil.SK_CONNECT_TOKEN, null));
        request.include = MeditatingFriendsRequestType.ALL;
        final MeditatingFriendsRequest builtRequest = request.setStartTime(this.startTime).setDuration(this.duration);
        builtRequest.verbose = true;
        this.addCancellable(task);
        task.execute(builtRequest);
    }

    /**
     * Retry dialog result: the dialog is always hidden first; positive refetches, negative closes
     * the activity, and any other button only hides it.
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.hideRetry();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.loadMeditators();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            this.finish();
        }
    }

    /**
     * Points the preview at a new list item, or at none when holder is null. When the holder
     * changes, the new views take over the old views' alpha and visibility before the old ones are
     * restored, so a recycled item continues the current fade. The blurred background is captured
     * only when none is set, which endPreview arranges by dropping it.
     */
    public final void showPreview(final MeditatorViewHolder holder, final boolean reset) {
        final View sourceView = (holder == null) ? null : holder.itemView;
        final View previewView = (holder == null) ? null : holder.binding.image;
        if (this.sourceView != sourceView || this.previewView != previewView) {
            if (this.sourceView != null && sourceView != null && this.sourceView != sourceView) {
                sourceView.setAlpha(this.sourceView.getAlpha());
            }
            if (this.previewView != null && previewView != null && this.previewView != previewView) {
                previewView.setVisibility(this.previewView.getVisibility());
            }
            this.restoreViews();
            this.sourceView = sourceView;
            this.previewView = previewView;
        }
        if (reset) {
            this.endPreview();
        }
        if (this.blurOverlay.getBackground() == null) {
            if (this.sourceView != null) {
                // The source item is hidden during capture so it does not appear in the blurred
                // background; it becomes visible again right after.
                this.sourceView.setVisibility(View.INVISIBLE);
            }
            // The last blur argument is 16 on screens with density of at least 2.0 and 10
            // otherwise.
            final Bitmap bitmap = UiUtil.blur(ViewUtils.captureBitmap(this.resizableContainer), 0.1f, (this.getResources().getDisplayMetrics().density >= 2.0) ? 16 : 10);
            final BitmapDrawable backgroundDrawable = new BitmapDrawable(this.getResources(), bitmap);
            if (this.sourceView != null) {
                this.sourceView.setVisibility(View.VISIBLE);
            }
            this.blurOverlay.setBackgroundDrawable(backgroundDrawable);
        }
        final ImageOverlay overlay = this.imageOverlay;
        final View target = this.previewView;
        overlay.clear();
        overlay.sourceView = target;
        // If there is no target or its snapshot fails, the overlay stays cleared and nothing is
        // shown.
        if (target != null && (overlay.snapshot = ViewUtils.captureBitmap(target)) != null) {
            target.getViewTreeObserver().addOnPreDrawListener(overlay);
            // Place the overlay over the previewed view, in window coordinates below the status bar
            target.getLocationOnScreen(overlay.position);
            overlay.position[1] -= UiUtil.getStatusBarHeight(overlay.getContext());
            // Only a reset moves the overlay; otherwise it keeps its current x/y so a running
            // transition is not jumped.
            if (reset) {
                overlay.setX(overlay.position[0]);
                overlay.setY(overlay.position[1]);
            }
            overlay.getLayoutParams().width = target.getWidth();
            overlay.getLayoutParams().height = target.getHeight();
            overlay.requestLayout();
            // Pivot at top-centre, so the scaling in animateTransition grows the image down from
            // its top edge and keeps it horizontally centred.
            overlay.setPivotX(target.getWidth() / 2);
            overlay.setPivotY(0.0f);
            overlay.invalidate();
        } else {
            new StringBuilder("Couldn't preview view: ").append(target);
        }
    }

    private void restoreViews() {
        if (this.sourceView != null) {
            this.sourceView.setAlpha(1.0f);
        }
        if (this.previewView != null) {
            this.previewView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removing the blur background makes the next showPreview capture a fresh one; clearing
     * detailVisible re-enables touch dispatch and normal back handling.
     */
    private void endPreview() {
        this.imageOverlay.clear();
        this.blurOverlay.setBackgroundDrawable(null);
        this.blurOverlay.setAlpha(0.0f);
        this.detailVisible = false;
    }

    public final void clearPreview() {
        this.restoreViews();
        this.endPreview();
    }

    /**
     * With show true, fades the source out, makes the container unclickable and the blur
     * clickable, and fades the blur in over 500 ms. It also centres the overlay horizontally at
     * the preview rect's top and scales it to the rect's height: container width 1080 and image
     * width 300 give x = 390, and an image 200 high with a 600-high rect gives scale 3. With show
     * false, it returns the overlay to its initial x/y at scale 1.
     */
    public final void animateTransition(final boolean show, final Runnable runnable) {
        if (this.sourceView != null) {
            this.sourceView.animate().alpha(show ? 0.0f : 1.0f);
        }
        this.resizableContainer.setClickable(!show);
        this.blurOverlay.setClickable(show);
        this.blurOverlay.animate().setDuration(500L).alpha(show ? 1.0f : 0.0f);
        final Rect previewRect = show ? PreviewLayout.getPreviewRect(this, this.resizableContainer.getWidth(), this.resizableContainer.getHeight()) : null;
        final float top = show ? previewRect.top : this.imageOverlay.getInitialY();
        final float scale = show ? ((float) previewRect.height() / this.imageOverlay.getInitialHeight()) : 1.0f;
        this.imageOverlay.animate().setDuration(500L).x(show ? (float) ((this.resizableContainer.getWidth() - this.imageOverlay.getInitialWidth()) / 2) : this.imageOverlay.getInitialX()).y(top).scaleX(scale).scaleY(scale).setListener(new PreviewTransitionListener(this, show, runnable));
    }

    /**
     * Appends to the list for the given type; a type outside the three cases throws
     * IllegalStateException.
     */
    public static void addMeditators(final List<Meditator> meditators,
                                     final MeditatingFriendsRequestType meditatingFriendsRequestType) {
        switch (meditatingFriendsRequestType) {
            case ALL:
                MeditatingFriendsActivity.allMeditators.addAll(meditators);
                break;
            case NEAR:
                MeditatingFriendsActivity.nearMeditators.addAll(meditators);
                break;
            case GROUPS:
                MeditatingFriendsActivity.groupMeditators.addAll(meditators);
                break;
            default:
                throw new IllegalStateException("Unexpected fragment type: " + meditatingFriendsRequestType);
        }
    }

    public static ObservableItemList<Meditator> getMeditators(
            final MeditatingFriendsRequestType meditatingFriendsRequestType) {
        switch (meditatingFriendsRequestType) {
            case ALL:
                return MeditatingFriendsActivity.allMeditators;
            case NEAR:
                return MeditatingFriendsActivity.nearMeditators;
            case GROUPS:
                return MeditatingFriendsActivity.groupMeditators;
            default:
                throw new IllegalStateException("Unexpected fragment type: " + meditatingFriendsRequestType);
        }
    }

    /**
     * Empties the shared lists and the other static holders and forgets the last session, so
     * restartFromFragment returns false afterwards. Pending handler callbacks and the overlay are
     * cleared only when the activity is not finishing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MeditatingFriendsActivity.allMeditators.clear();
        MeditatingFriendsActivity.nearMeditators.clear();
        MeditatingFriendsActivity.groupMeditators.clear();
        if (!this.isFinishing()) {
            this.imageOverlay.clear();
            this.handler.removeCallbacksAndMessages(null);
        }
        MeditatingFriendsSummary.reset();
        MeditatorListState.reset();
        MeditatorDetailState.reset();
        MeditatingFriendsActivity.lastDuration = -1;
        MeditatingFriendsActivity.lastStartTime = -1L;
    }

    @Override
    public void onBackPressed() {
        // While a preview is open, back reverses the transition instead of leaving.
        if (this.detailVisible) {
            this.animateTransition(false, null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The done button is the view registered with this listener in onCreate; it closes the screen.
     */
    @Override
    public void onClick(final View view) {
        this.finish();
    }

    /**
     * While a preview is shown, every touch is consumed before reaching any view. Otherwise the
     * event is dispatched normally, and the press is tracked so that lifting a finger that went
     * down on the app bar settles it.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        if (this.detailVisible) {
            return true;
        }
        final boolean dispatchTouchEvent = super.dispatchTouchEvent(motionEvent);
        if (this.appBarLayout == null || this.collapsingToolbarLayout == null) {
            return dispatchTouchEvent;
        }
        if (motionEvent.getAction() == 0) {
            this.touchingAppBar = UiUtil.isTouchInside(motionEvent, this.appBarLayout);
        } else if (this.touchingAppBar && (motionEvent.getAction() == 1 || motionEvent.getAction() == 3)) {
            // Stop a running fling of the app bar and let it settle
            final Class<?> headerBehavior = UiUtil.findClass("com.google.android.material.appbar.HeaderBehavior");
            final Runnable runnable;
            if (headerBehavior != null
                    && (runnable = (Runnable) UiUtil.getFieldValue(headerBehavior, ((CoordinatorLayout.LayoutParams) this.appBarLayout.getLayoutParams()).getBehavior(), "mFlingRunnable")) != null) {
                this.appBarLayout.removeCallbacks(runnable);
                this.settleRunnable.run();
            } else {
                // Fallback: settle now and once more after 400 ms; removing the previous delayed
                // call first keeps at most one queued.
                this.appBarLayout.removeCallbacks(this.settleRunnable);
                this.settleRunnable.run();
                this.appBarLayout.postDelayed(this.settleRunnable, 400L);
            }
        }
        return dispatchTouchEvent;
    }

    /**
     * Prefetches for a session the caller is about to show; sessions with a duration of 0 or less
     * are ignored. The session is stored before the request runs, so restartFromFragment can
     * reopen it even if the fetch fails.
     */
    public static <T extends Context & TaskHost> void fetchMeditators(final T context, final long lastStartTime, final int lastDuration) {
        if (lastDuration > 0) {
            MeditatingFriendsActivity.lastStartTime = lastStartTime;
            MeditatingFriendsActivity.lastDuration = lastDuration;
            final ApiTask<MeditatingFriendsRequest, MeditatingFriendsResponse> task = new MeditatingFriendsPrefetchTask(context);
            final MeditatingFriendsRequest request = new MeditatingFriendsRequest().setToken(new PreferenceStore(context).getString(ZtUtil.SK_CONNECT_TOKEN, null));
            request.include = MeditatingFriendsRequestType.ALL;
            final MeditatingFriendsRequest builtRequest = request.setStartTime(lastStartTime).setDuration(lastDuration);
            builtRequest.verbose = true;
            context.addCancellable(task);
            task.execute(builtRequest);
        }
    }

    /**
     * Reopens the last prefetched session, returning false if the fragment has no usable context
     * or nothing was stored, such as after onDestroy reset the values to -1.
     */
    public static boolean restartFromFragment(final Fragment fragment) {
        if (!UiUtil.isValidContext(fragment.getContext()) || MeditatingFriendsActivity.lastStartTime == -1L || MeditatingFriendsActivity.lastDuration <= 0) {
            return false;
        }
        final Intent intent = new Intent(fragment.getContext(), MeditatingFriendsActivity.class);
        intent.putExtra("arg_start_time", MeditatingFriendsActivity.lastStartTime);
        intent.putExtra("arg_duration", MeditatingFriendsActivity.lastDuration);
        fragment.startActivityForResult(intent, 13);
        return true;
    }

    /**
     * Returns silently, launching nothing, when the context is unusable or the duration is 0 or
     * less.
     */
    public static void startFromFragment(final Fragment fragment, final long lastStartTime, final int lastDuration) {
        if (!UiUtil.isValidContext(fragment.getContext()) || lastDuration <= 0) {
            return;
        }
        final Intent intent = new Intent(fragment.getContext(), MeditatingFriendsActivity.class);
        intent.putExtra("arg_start_time", lastStartTime);
        intent.putExtra("arg_duration", lastDuration);
        fragment.startActivityForResult(intent, 13);
    }

    /**
     * The passed count is shown in the toolbar in place of the count from the response.
     */
    public static void startWithCount(final Activity activity, final long startTime, final int duration, final int meditatorCount) {
        if (!UiUtil.isValidContext(activity) || duration <= 0) {
            return;
        }
        final Intent intent = new Intent(activity, MeditatingFriendsActivity.class);
        intent.putExtra("arg_start_time", startTime);
        intent.putExtra("arg_duration", duration);
        intent.putExtra("arg_meditator_count", meditatorCount);
        activity.startActivityForResult(intent, 13);
    }

    /**
     * Handles a finished fetch. A null response opens the retry dialog with this activity as
     * listener for both buttons, keeps the progress container opaque and fades only the spinner
     * out. A non-null response fades the container out, sets the toolbar, appends meditators to
     * the ALL list and gives the pager an adapter built from the response data.
     */
    public static void onMeditatorsLoaded(final MeditatingFriendsActivity activity,
                                          final MeditatingFriendsResponse response) {
        if (response == null) {
            activity.showRetry(R.string.fetching_meditating_friends_failed, activity, activity);
            activity.progressContainer.setVisibility(View.VISIBLE);
            activity.progressContainer.setAlpha(1.0f);
            activity.progressBar.animate().alpha(0.0f);
        } else {
            activity.progressContainer.animate().setListener(new ProgressHideListener(activity)).alpha(0.0f);
            final MeditatingFriendsResponse.Response data = response.data;
            if (activity.meditatorCount == null) {
                activity.toolbar.postShare(data.pictureUrl, data.count);
            } else {
                activity.toolbar.postShare(data.pictureUrl, activity.meditatorCount);
            }
            // A response without a meditator list still sets up the pager; only the append is
            // skipped.
            if (data.meditators != null) {
                MeditatingFriendsActivity.allMeditators.addAll(data.meditators);
            }
            activity.viewPager.setAdapter(new MeditatingFriendsPagerAdapter(activity.getSupportFragmentManager(), activity.startTime, activity.duration, response.data));
            activity.tabLayout.setViewPager(activity.viewPager);
        }
    }
}
