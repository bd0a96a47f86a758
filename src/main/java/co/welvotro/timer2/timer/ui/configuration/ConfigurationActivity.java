/*
 * Timer configuration screen: a two-page ViewPager with sliding tabs, built on the blur overlay of
 * BlurActivity. The static openers start it with a custom transition, and one of them opens it on
 * the presets page through an intent extra. A page listener stops the first page's strike sound,
 * activates and notifies the second page and logs which page was viewed. dispatchTouchEvent keeps
 * the pager from taking gestures that happen inside the presets list on page 1. When this activity
 * is the root of its task, finish launches home before closing.
 */
package co.welvotro.timer2.timer.ui.configuration;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import co.welvotro.timer.ui.view.InsightToolbar;
import co.welvotro.timer2.utils.sliding_tab.SlidingTabLayout;
import co.welvotro.ui.activity.ActivityHome;

import com.dortevik.zentimerlite2.R;

import unnamed.AppUtils;
import unnamed.ConfigurationHost;
import unnamed.ConfigurationPagerAdapter;
import unnamed.Logger2;

public class ConfigurationActivity extends BlurActivity implements View.OnClickListener, ConfigurationHost.BlurListener {

    public ViewPager pager;
    public ConfigurationPagerAdapter pagerAdapter;
    /**
     * Updated only by the page listener; its initial 0 matches the pager's initial item.
     */
    int selectedPage;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ConfigurationActivity.class));
        // Called right after startActivity so the animations apply to this launch.
        activity.overridePendingTransition(R.anim.open_configuration_enter,
                R.anim.open_configuration_exit);
    }

    // presets list, looked up lazily
    /** The home's name for start. */
    public static void launch(Activity activity) {
        start(activity);
    }

    /** Opens it on its presets page ("arg_show_presets"; the old home's start screen). */
    public static void startPresets(Activity activity) {
        // With the extra set, onCreate calls showPresets, which moves to page 1.
        activity.startActivity(new Intent(activity, ConfigurationActivity.class).putExtra("arg_show_presets", true));
        activity.overridePendingTransition(R.anim.open_configuration_enter, R.anim.open_configuration_exit);
    }

    /**
     * Looked up on each touch until found, because the presets fragment's view may not exist yet
     * when onCreate runs.
     */
    private View presetsView;
    // screen bounds of the presets list
    private final Rect visibleRect = new Rect();

    @Override
    public void onResume() {
        super.onResume();

        mParticleLogger.logTimerConfigurationViewed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHint(getString(R.string.sessionTitle));
        InsightToolbar toolbar = (InsightToolbar) findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.icon_back_left).setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.settings_pager);

        pagerAdapter = new ConfigurationPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Pages are separated by a 1dp gap filled with the divider drawable.
        pager.setPageMargin((int) AppUtils.dpToPx(1));
        pager.setPageMarginDrawable(R.drawable.config_divider);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectedPage = position;

                // The adapter can return null for a page whose fragment does not exist yet, so
                // every use is checked.
                if (pagerAdapter.getFirstPage() != null) {
                    pagerAdapter.getFirstPage().strikeSoundPlayer.stop();
                }

                if (pagerAdapter.getSecondPage() != null) {
                    // The second page is set active on every selection, including a move back to
                    // page 0.
                    pagerAdapter.getSecondPage().setActive(true);
                }

                if (selectedPage == 1) {
                    if (pagerAdapter.getSecondPage() != null) {
                        pagerAdapter.getSecondPage().onPageShown();
                    }
                    mParticleLogger.logConfigurationSecondPageViewed();
                } else {
                    mParticleLogger.logConfigurationFirstPageViewed();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

                // The second page's scroll helper restarts only once the pager has settled on page
                // 0.
                if (selectedPage == 0) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (pagerAdapter.getSecondPage() != null) {
                            pagerAdapter.getSecondPage().scrollHelper.restart();
                        }
                    }
                }
            }
        });

        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabs.setDistributeEvenly(false);
        tabs.setSelectedIndicatorColors(-1);
        tabs.tabLayoutResId = R.layout.tab_card;
        if (tabs.tabLayoutResId == 0) {
            throw new IllegalStateException("Tab layout must be specified!");
        }
        tabs.tabTitleResId = R.id.tab_icon;
        if (tabs.tabTitleResId == 0) {
            throw new IllegalStateException("Text or image view id must be specified!");
        }
        tabs.setViewPager(pager);

        if (getIntent().getBooleanExtra("arg_show_presets", false)) {
            showPresets();
        }
    }

    // keeps the ViewPager from intercepting touches on the presets list
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (presetsView == null) {
            presetsView = findViewById(R.id.fragment_configuration_presets_layout);
        }
        if (presetsView != null && selectedPage == 1) {
            // The list's visible bounds are taken in window coordinates and compared with the
            // touch's raw screen position.
            presetsView.getGlobalVisibleRect(visibleRect);

            // Inside the list, each event except UP or CANCEL asks the pager not to intercept, and
            // UP or CANCEL clears the request. Outside the list only the end of a gesture clears
            // it, so a drag that starts inside stays with the list until it ends.
            if (visibleRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                // allow child views to handle event streams
                if (ev.getAction() == MotionEvent.ACTION_UP ||
                        ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    pager.requestDisallowInterceptTouchEvent(false);
                } else {
                    pager.requestDisallowInterceptTouchEvent(true);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP ||
                    ev.getAction() == MotionEvent.ACTION_CANCEL) {
                pager.requestDisallowInterceptTouchEvent(false);
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // If we're the only activity on the stack
        ActivityManager activityManager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskInfo =
                activityManager.getRunningTasks(1);
        // getRunningTasks(1) returns the top task; its base activity is the one at the root of
        // that task.
        String baseActivityName = taskInfo.get(0).baseActivity.getClassName();

        // If this screen is the task root, home is launched first so closing it does not leave the
        // app.
        if (baseActivityName.equals(getClass().getName())) {
            Logger2.log("Timer is the last activity in the stack");
            ActivityHome.launch(this);
        }
        super.finish();
        // Plays the closing animation for the finish just requested.
        overridePendingTransition(R.anim.close_configuration_enter, R.anim.close_configuration_exit);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_configuration;
    }

    @Override
    public final void showFirstPage() {
        pager.setCurrentItem(0, true);
    }

    protected final void showPresets() {
        AppUtils.applyBlurFlags(getWindow());
        // Smooth-scrolls to page 1; selectedPage is updated by the page listener, not here.
        pager.setCurrentItem(1, true);
    }

    @Override
    public void onClick(View v) {
        // BlurActivity handles the overlay, cancel and save ids; only the back icon is handled
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.icon_back_left:
                mParticleLogger.logTimerConfigurationClosed();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after every back press, including one that only closed the blur overlay.
        mParticleLogger.logTimerConfigurationClosed();
    }
}
