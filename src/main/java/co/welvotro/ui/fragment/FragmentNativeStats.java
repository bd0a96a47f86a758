/*
 * Shows session statistics as a tabbed pager of StatsFragment pages and keeps them fed with
 * aggregated data. refreshData syncs sessions when the network is available, then
 * aggregateFromDatabase loads the non-deleted sessions on an io thread. It builds a
 * SessionAggregator there and hands the result to every known page, along with the refreshing
 * state, on the main thread. A Synchronizer state listener, registered in onStart and removed in
 * onStop, also re-aggregates or refreshes as sync state changes. The selected tab is saved in the
 * "stats_chart" preferences, and ToolbarOffsetListener raises the toolbar elevation as the app bar
 * collapses.
 */
package co.welvotro.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import co.welvotro.ga.GaEvent;
import co.welvotro.ga.GaLabel;
import co.welvotro.ga.GaScreen;
import co.welvotro.timer.ui.view.InsightToolbar;
import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.backend.sync.SyncResponse;
import co.welvotro.timer2.backend.sync.Synchronizer;
import co.welvotro.timer2.db.model.BaseEntity;
import co.welvotro.timer2.db.model.Session;
import co.welvotro.timer2.stats.SessionAggregator;
import co.welvotro.timer.ui.view.InsightDialog;
import co.welvotro.ui.activity.ActivityAddSession;
import co.welvotro.timer.ui.activity.ActivityFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dortevik.zentimerlite2.R;
import com.dortevik.zentimerlite2.ZtLogList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.BaseFragment3;
import unnamed.ChartHelpFragment;
import unnamed.DatabaseHelper;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.GaTracker;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppUtils;
import androidx.appcompat.widget.PopupMenu;
import unnamed.StatsFragment;

public class FragmentNativeStats extends BaseFragment3 {

    private static final String TAG = FragmentNativeStats.class.getName();

    /**
     * Preference key in the "stats_chart" file that holds the last selected page index; a missing
     * value reads as -1, meaning no page is restored.
     */
    public static final String SP_KEY_LAST_SELECTED_TAB = "SP_KEY_LAST_SELECTED_TAB";

    private InsightToolbar toolbar;
    private AppBarLayout appBarLayout;
    private ImageButton btnMenu;

    private TabLayout tabLayout;
    private String[] tabTitles;
    private ViewPager viewPager;
    /**
     * Tracks every StatsFragment page it creates or restores, so setData and setRefreshing can
     * reach all pages.
     */
    private FragmentNativeStats.StatsPagerAdapter statsAdapter;

    /**
     * Non-null and not disposed means an aggregation is in flight; aggregateFromDatabase then
     * refuses to start another, while refreshData and onDestroyView dispose it.
     */
    private Disposable aggregateSubscription;
    /**
     * Updated by the page change listener, loaded from preferences in onStart and written back in
     * onStop.
     */
    private int lastSelectedTab;

    /**
     * Last value passed to setRefreshing; it is true from the start of a refresh until aggregation
     * delivers a result or fails.
     */
    private boolean isRefreshing;

    /**
     * Filled by the injection in onCreate; read by getAllSessions and hasLogEntries, and closed in
     * onDestroy.
     */
    public DatabaseHelper databaseManager;
    private Handler handler;

    /**
     * 点击警告栏时打开图表帮助页面
     */
    private View.OnClickListener warningViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showChartHelpPage();
        }
    };

    /**
     * 状态变化时的监听
     *
     * @see Synchronizer.OnStateChangeListener
     */
    private Synchronizer.OnStateChangeListener syncStateChangeListener = new Synchronizer.OnStateChangeListener() {

        @Override
        public void onSyncStarted() {
            // A sync started elsewhere also shows the spinner, with a warning that links to the
            // chart help page.
            setRefreshing(true);
            toolbar.showWarning(getString(R.string.stats_data_is_syncing), warningViewClickListener);
        }

        @Override
        public void onSyncFinished() {
            // Rebuilds the charts from the freshly synced local data before hiding the warning.
            aggregateFromDatabase();
            toolbar.warningLayout.setVisibility(View.GONE);
        }

        @Override
        public void onIdle() {
            // An idle sync state triggers a full refresh, which may itself start a sync.
            refreshData();
        }

        /**
         * sync session数据失败的情况
         * 进行恢复程序
         */
        @Override
        public void onSyncFailed() {
            // On failure the charts are still rebuilt from whatever the local database holds, and
            // the help warning stays visible.
            aggregateFromDatabase();
            toolbar.showWarning(getString(R.string.stats_charts_help_message), warningViewClickListener);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injection that follows must run before any database use, because databaseManager has
        // no other assignment here.
        super.onCreate(savedInstanceState);
        //静态注入
        InsightApplication.Companion.getComponentLegacy().inject(this);
    }

    /**
     * The previous title travels as a fragment argument, which onViewCreated hands to the toolbar
     * through setBundle.
     */
    public static void start(Context ctx, String toolbarPreTitle){
        Bundle args = new Bundle();
        args.putString("intent_toolbar_previous_title", toolbarPreTitle);
        ActivityFragment.launchWithExtras(ctx, FragmentNativeStats.class, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stats,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen tracking needs a context, which is only available while the fragment is added.
        if (isAdded()) {
            GaTracker.trackScreen(getContext(), GaScreen.NATIVE_STATS);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler();
        toolbar = view.findViewById(R.id.toolbar_stats);

        appBarLayout = view.findViewById(R.id.app_bar_layout);
        btnMenu = view.findViewById(R.id.btn_menu);

        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        tabLayout.setSmoothScrollingEnabled(true);
        tabTitles = getResources().getStringArray(R.array.stats_tab_title_list);

        statsAdapter = new FragmentNativeStats.StatsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(statsAdapter);
        // Keeping as many offscreen pages as there are tabs keeps every page alive, so the
        // adapter's fragment list stays current and each page receives new data.
        viewPager.setOffscreenPageLimit(tabTitles.length);

        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the index is recorded here; onStop persists it.
                lastSelectedTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpMenu(v);
            }
        });

        // The listener reads the toolbar height and the app bar scroll range on each offset change
        // to set the toolbar elevation.
        appBarLayout.addOnOffsetChangedListener(new ToolbarOffsetListener(toolbar));
        toolbar.setBundle(getArguments());
    }

    private SessionAggregator lastData;

    /**
     * The data is cached before the loop so that a page built later by getItem starts with it,
     * without animation.
     */
    public void setData(SessionAggregator data, boolean animate) {
        // Pages already created get it now; a page created later gets the last one (getItem).
        lastData = data;
        for (StatsFragment fragment : statsAdapter.fragments) {
            //call StatsFragment.setData()
            fragment.setData(data, animate);
        }
    }

    /**
     * 更新数据
     */
    public void refreshData() {
        if (!isAdded()) {
            return;
        }
        // Disposing any running aggregation first lets the one started after sync proceed;
        // otherwise aggregateFromDatabase would return early and show stale data.
        if (aggregateSubscription != null && !aggregateSubscription.isDisposed()) {
            aggregateSubscription.dispose();
            aggregateSubscription = null;
        }

        setRefreshing(true);
        // When offline, sync is skipped entirely and the charts come from local data only; the
        // warning click is tracked with the offline label.
        if (!AppUtils.isNetworkAvailable()) {
            toolbar.showWarning(getString(R.string.stats_charts_help_offline_message), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChartHelpPage();
                    GaTracker.trackEvent(getContext(), GaEvent.CHARTS_INFO, GaScreen.NATIVE_STATS, GaLabel.VIA_OFFLINE);
                }
            });
            GaTracker.trackEvent(getContext(), GaEvent.OFFLINE_INCIDENT, GaScreen.NATIVE_STATS, null);
            aggregateFromDatabase();
            return;
        }

        // 1. Try to sync
        // 2. aggregator data
        // 3. finish refresh
        // Session数据同步
        Synchronizer.syncSessions(new Synchronizer.OnSyncListener() {
            @Override
            public void onSuccess(SyncResponse response) {
                // Sync callbacks can arrive after the fragment is detached, so both paths check
                // isAdded before touching views; success and error both end in aggregation.
                if (!FragmentNativeStats.this.isAdded()) {
                    return;
                }
                FragmentNativeStats.this.aggregateFromDatabase();
            }

            @Override
            public void onError() {
                if (!FragmentNativeStats.this.isAdded()) {
                    return;
                }
                Log.e(TAG, "Sync sessions failed");
                FragmentNativeStats.this.aggregateFromDatabase();
            }

            @Override
            public void onAlreadyRunning() {
                // No aggregation starts here, so the refreshing state stays on until a state
                // listener callback (finish or fail) aggregates, if the listener is registered.
                super.onAlreadyRunning();
                Log.e(TAG, "App is syncing.");
            }
        });
    }

    /**
     * Aggregation is done in another thread.
     */
    private synchronized void aggregateFromDatabase() {
        // The synchronized modifier plus this check allow only one aggregation at a time; a call
        // made during a running one relies on that run's result.
        if (aggregateSubscription != null && !aggregateSubscription.isDisposed()) {
            return;
        }
        // 1. load sessions from database
        // 2. process data in background thread
        // 3. update UI in main thread
        aggregateSubscription = Observable.fromCallable(new Callable<ArrayList<Session>>() {
                    @Override
                    public ArrayList<Session> call() throws Exception {
                        // Runs on an io thread because of subscribeOn, so the database read stays
                        // off the main thread.
                        return getAllSessions(getContext());
                    }
                })
                .flatMap(new Function<ArrayList<Session>, Observable<SessionAggregator>>(){
                    @Override
                    public Observable<SessionAggregator> apply(ArrayList<Session> sessions) throws Exception {
                        // computeAll also runs on the io thread, so the heavy aggregation never
                        // blocks the UI.
                        SessionAggregator dataAggregator = new SessionAggregator(sessions);
                        dataAggregator.computeAll();
                        return Observable.just(dataAggregator);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<SessionAggregator>() {
                    @Override
                    public void accept(SessionAggregator dataAggregator) throws Exception {
                        // Delivered on the main thread via observeOn; it pushes the data with
                        // animation, then clears the spinner.
                        setData(dataAggregator, true);
                        setRefreshing(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the pages keep their previous data; only the refreshing state
                        // is cleared.
                        throwable.printStackTrace();
                        Log.e(TAG, "get session aggregator failed");
                        setRefreshing(false);
                    }
                });
    }

    private ArrayList<Session> getAllSessions(Context ctx) {
        // Loads only sessions that are not deleted and have a duration, as the Session method name
        // states.
        SQLiteDatabase db = databaseManager.getReadableDatabase();
        return Session.loadNotDeletedWithDuration(db);
    }

    /**
     * Check is refreshing data
     *
     * @return true, if in progress
     */
    public boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * Update data refresh state
     *
     * @param refreshing is refreshing
     */
    private void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
        for (StatsFragment fragment : statsAdapter.fragments) {
            if (fragment.isAdded()) {
                // Posting through the activity's UI thread lets setRefreshing be called from any
                // thread; pages that are not added are skipped because they have no activity.
                fragment.getActivity().runOnUiThread(new StatsFragment.RefreshRunnable(fragment, refreshing));
            }
        }
    }

    private void popUpMenu(View v) {
        PopupMenu menu = new PopupMenu(v.getContext(), v);
        menu.getMenuInflater().inflate(R.menu.popup_main, menu.getMenu());

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_view_log:
                        // The log screen opens only if at least one Session row exists; otherwise
                        // a cancelable dialog with a transparent status bar reports the empty log.
                        if (!hasLogEntries()) {
                            InsightDialog.Builder builder = new InsightDialog.Builder(getActivity());
                            builder.statusBarVisibility = InsightDialog.StatusBarVisibility.TRANSPARENT;
                            builder.cancelable = true;
                            builder.setMessage(R.string.log_empty)
                                    .setNeutralButton(R.string.ok, null)
                                    .show();
                        } else {
                            startActivity(new Intent(getActivity(), ZtLogList.class));
                        }
                        GaTracker.trackEvent(getContext(), GaEvent.MENU_ACCESS, GaScreen.NATIVE_STATS, GaLabel.VIEW_LOG);
                        return true;
                    case R.id.action_add_session:
                        // Without an activity the menu item is reported as not handled and nothing
                        // is tracked.
                        if (getActivity() != null) {
                            ActivityAddSession.start(getActivity());
                            GaTracker.trackEvent(getContext(), GaEvent.MENU_ACCESS, GaScreen.NATIVE_STATS, GaLabel.ADD_SESSION);
                            return true;
                        }
                        return false;
                    case R.id.action_refresh:
                        // Refresh is tracked twice: as a data refresh from the menu and as a menu
                        // access.
                        refreshData();
                        GaTracker.trackEvent(getContext(), GaEvent.DATA_REFRESH, GaScreen.NATIVE_STATS, GaLabel.MORE_MENU);
                        GaTracker.trackEvent(getContext(), GaEvent.MENU_ACCESS, GaScreen.NATIVE_STATS, GaLabel.REFRESH);
                        return true;
                    default:
                        return false;
                }
            }
        });
        menu.show();
    }

    private boolean hasLogEntries() {
        SQLiteDatabase readableDatabase = databaseManager.getReadableDatabase();
        return BaseEntity.existsAny(Session.class, readableDatabase);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restores the saved page before registering for sync state, and the listener is removed
        // symmetrically in onStop.
        SharedPreferences sp = getContext().getSharedPreferences("stats_chart", Context.MODE_PRIVATE);
        lastSelectedTab = sp.getInt(SP_KEY_LAST_SELECTED_TAB, -1);
        if (lastSelectedTab != -1) {
            viewPager.setCurrentItem(lastSelectedTab);
        }

        //call Synchronizer.addStateListener
        Synchronizer.addStateListener(Session.class, syncStateChangeListener);
    }

    @Override
    public void onStop() {
        SharedPreferences sp = getContext().getSharedPreferences("stats_chart", Context.MODE_PRIVATE);
        // apply writes asynchronously, so onStop does not block on disk.
        sp.edit().putInt(SP_KEY_LAST_SELECTED_TAB, lastSelectedTab).apply();

        // Removing the listener here prevents sync callbacks from touching views while the
        // fragment is stopped.
        Synchronizer.removeStateListener(Session.class, syncStateChangeListener);

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The database helper is closed only when the fragment itself is destroyed, not when its
        // view is.
        databaseManager.close();
    }

    @Override
    public void onDestroyView() {
        // Disposing here prevents a pending result from calling setData or setRefreshing after the
        // views are gone.
        if (aggregateSubscription != null && !aggregateSubscription.isDisposed()) {
            aggregateSubscription.dispose();
            aggregateSubscription = null;
        }
        super.onDestroyView();
    }

    public void showChartHelpPage(){
        ActivityFragment.launch(getContext(), ChartHelpFragment.class);
    }

    public static final class ToolbarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

        /**
         * Starts at the card default elevation and is raised to the app bar's target elevation if
         * that is larger; it never decreases.
         */
        private float elevation;
        private final InsightToolbar toolbar;

        public ToolbarOffsetListener(InsightToolbar toolbar) {
            this.toolbar = toolbar;
            elevation = toolbar.getContext().getResources().getDimension(R.dimen.cardview_default_elevation);
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Example: scroll range 300, toolbar height 100, elevation 8. An offset of -250
            // becomes 250, which is at least 200, so percent is 1 - (300-250)/100 = 0.5 and the
            // elevation is 4. At 300 it is 8, and at 150 it is 0.
            if (Build.VERSION.SDK_INT >= 21) {
                verticalOffset = Math.abs(verticalOffset);

                // Use at least the app bar's own target elevation
                elevation = Math.max(elevation, appBarLayout.getTargetElevation());

                if (verticalOffset >= appBarLayout.getTotalScrollRange() - toolbar.getHeight()) {
                    float percent = 1.0f - (float) (appBarLayout.getTotalScrollRange() - verticalOffset) / toolbar.getHeight();
                    setToolbarElevation(percent * elevation);

                } else {
                    setToolbarElevation(0.0f);
                }
            }
            // On API levels below 21 the offset is passed unchanged, which keeps its original
            // sign.
            toolbar.setScrollingOffset(verticalOffset);
        }

        private void setToolbarElevation(float elevation) {
            // ViewCompat applies the elevation through the support library across API levels.
            if (toolbar != null) {
                ViewCompat.setElevation(toolbar, elevation);
            }
        }
    }

    final class StatsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled both by getItem for new pages and by instantiateItem for pages the
         * FragmentManager restores.
         */
        List<StatsFragment> fragments = new ArrayList<>();

        StatsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists for a position;
            // restored fragments arrive only through instantiateItem.
            StatsFragment fragment = new StatsFragment();
            Bundle args = new Bundle();

            // Positions 0 to 3 map to days, weeks, months and all; any other position gets no
            // stats type argument.
            switch (position) {
                case 0:
                    args.putSerializable("key_stats_type", SessionAggregator.StatsType.BY_DAYS);
                    break;
                case 1:
                    args.putSerializable("key_stats_type", SessionAggregator.StatsType.BY_WEEKS);
                    break;
                case 2:
                    args.putSerializable("key_stats_type", SessionAggregator.StatsType.BY_MONTHS);
                    break;
                case 3:
                    args.putSerializable("key_stats_type", SessionAggregator.StatsType.ALL);
                    break;
                default:
                    break;
            }

            fragment.setArguments(args);
            // A page created after data has arrived receives the cached aggregator at once,
            // without animation.
            if (lastData != null) fragment.setData(lastData, false);
            fragments.add(fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // The contains check avoids adding a page twice, because getItem has already added
            // newly created pages.
            if (item instanceof StatsFragment && !fragments.contains(item)) {
                fragments.add((StatsFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions return an empty title instead of throwing.
            if (position < 0 || position >= tabTitles.length) {
                return "";
            }
            return tabTitles[position];
        }
    }
}
