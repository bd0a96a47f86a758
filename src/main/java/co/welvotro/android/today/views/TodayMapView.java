/*
 * Builds a home-feed card with a world map of meditator locations and three stat text views, each
 * wired to a stream on the injected view model. The constructor injects first, inflates the
 * layout, then subscribes. Map clicks go to the view model's click listener and log an analytics
 * event. Stat values set or hide their text views. Each locations response rebuilds the fixed
 * map's points and refreshes the animated layer. getMeditatorsStat starts the two network loads,
 * handing results to consumers built on the view model. Most subscriptions are registered with the
 * view model's disposables, which onDestroy clears.
 */
package co.welvotro.android.today.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.analytics.InsightAnalyticsAction;
import co.welvotro.android.analytics.InsightAnalyticsCategory;
import co.welvotro.android.analytics.InsightAnalyticsScreen;
import co.welvotro.android.base.ConstraintLayoutWithLifecycle;
import co.welvotro.android.worldmap.LiveMapView;
import co.welvotro.android.worldmap.WorldMapAnimateView;
import co.welvotro.android.worldmap.WorldMapFixedView;
import co.welvotro.common.model.region.Point;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import unnamed.BaseViewModel;
import androidx.core.content.ContextCompat;
import unnamed.DensityUtils;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.functions.Function1;
import unnamed.Function1Adapter;
import unnamed.GlobalStats;
import unnamed.GlobalStatsRepository;
import unnamed.GlobalStatsRepository$FormatRawFirebaseClassReference;
import co.welvotro.android.analytics.InsightAnalyticsManager;
import unnamed.Logger2;
import unnamed.MapPoint;
import unnamed.R;
import io.reactivex.schedulers.Schedulers;
import unnamed.TodayMapViewModel;
import unnamed.TodayMapViewModel$GlobalStatsConsumer;
import unnamed.TodayMapViewModel$GlobalStatsErrorConsumer;
import unnamed.TodayMapViewModel$MeditatingLocationsConsumer;
import unnamed.TodayMapViewModel$MeditatingLocationsErrorConsumer;
import unnamed.ViewClickExtensions;

/**
 * Displays a live world map of meditators and global meditation stats
 */
public final class TodayMapView extends ConstraintLayoutWithLifecycle {

    /**
     * Filled by the injection in the constructor; every subscription block below dereferences it,
     * so it must be set before them.
     */
    @Inject public TodayMapViewModel todayMapViewModel;

    /**
     * Mirrors the last value given to setHidden; the constructor sets it to true directly, without
     * forwarding that to the map view.
     */
    private boolean hidden;

    public TodayMapView(Context context) {
        super(context);

        InsightApplication.Companion companion = InsightApplication.Companion;
        // Must stay the first step after super, since every later block reads todayMapViewModel
        // and would throw on null.
        InsightApplication.Companion.getAppComponent().inject(this);

        setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Inflation has to come before any getCachedView call; otherwise findViewById finds
        // nothing and the casts below get null.
        inflate(getContext(), R.layout.it_layout_home_view_type_map, this);
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_live_map));

        // 25 dp becomes pixels for the current density and is applied to top and bottom only; left
        // and right stay 0.
        int padding = DensityUtils.dpToPx(25);
        setPadding(0, padding, 0, padding);

        {
            LiveMapView liveMapView = (LiveMapView) getCachedView(R.id.liveMapView);
            // Each throttled click first calls the view model's map listener, then logs a HOME /
            // ACTIVITY_MAP_TAP / HOME_FEED event with no extra parameters.
            Disposable liveMapClickDisposable =
                    ViewClickExtensions.throttleClicks(liveMapView).subscribe(o -> {
                        todayMapViewModel.mapClickListener.onMapClicked();
                        InsightAnalyticsManager.Companion.getInstance()
                                .logEvent(InsightAnalyticsCategory.HOME.name(),
                                        InsightAnalyticsAction.ACTIVITY_MAP_TAP
                                                .name(),
                                        InsightAnalyticsScreen.HOME_FEED.name(),
                                        null);
                    });
            // This subscription belongs to the view's own autoDispose, unlike the others below,
            // which are registered with the view model.
            autoDispose(liveMapClickDisposable);
        }

        {
            // Total meditators is set as given, even when empty, unlike the two stats below, which
            // go through setTextOrHide.
            Disposable totalMeditatorsDisposable = todayMapViewModel.totalMeditatorsChanges.subscribe(s -> {
                AppCompatTextView meditatorsCount1 = (AppCompatTextView) getCachedView(R.id.meditatorsCount);
                meditatorsCount1.setText(s);
            }, throwable -> {
                // An error ends this stream, so the view stays INVISIBLE and keeps its layout
                // space for the rest of this subscription.
                Logger2.error(throwable, "There was an problem setting total meditators, the view is now hidden");
                AppCompatTextView meditatorsCount1 = (AppCompatTextView) getCachedView(R.id.meditatorsCount);
                meditatorsCount1.setVisibility(View.INVISIBLE);
            });
            todayMapViewModel.autoDispose(totalMeditatorsDisposable);
        }

        {
            Disposable meditatingNowDisposable = todayMapViewModel.meditatingNowChanges.subscribe(s -> {
                AppCompatTextView meditating_now = (AppCompatTextView) getCachedView(R.id.meditating_now);
                setTextOrHide(meditating_now, s);
            }, throwable -> {
                Logger2.error(throwable, "There was an problem setting meditating now, the view is now hidden");
                AppCompatTextView meditating_now1 = (AppCompatTextView) getCachedView(R.id.meditating_now);
                meditating_now1.setVisibility(View.INVISIBLE);
            });
            todayMapViewModel.autoDispose(meditatingNowDisposable);
        }

        {
            Disposable meditationsTodayDisposable = todayMapViewModel.meditationsTodayChanges.subscribe(s -> {
                AppCompatTextView meditations_today = (AppCompatTextView) getCachedView(R.id.meditations_today);
                setTextOrHide(meditations_today, s);
            }, throwable -> {
                Logger2.error(throwable, "There was an problem setting meditations today, the view is now hidden");
                AppCompatTextView meditations_today1 = (AppCompatTextView) getCachedView(R.id.meditations_today);
                meditations_today1.setVisibility(View.INVISIBLE);
            });
            todayMapViewModel.autoDispose(meditationsTodayDisposable);
        }

        {
            // Errors go to LocationErrorHandler, which only logs them, so the map keeps the points
            // from the last successful response.
            Disposable locationsDisposable = todayMapViewModel.meditatorLocationsResponseChanges.subscribe(meditatorLocationsResponse -> {
                LiveMapView liveMapView = (LiveMapView) getCachedView(R.id.liveMapView);

                // Replace the fixed map's points with the current meditator locations
                WorldMapFixedView fixedView = liveMapView.worldMapFixedView;
                // The points are cleared first, so each response fully replaces the old set rather
                // than adding to it.
                fixedView.mapPoints.clear();
                List<Point> activitiesLocations = meditatorLocationsResponse.getActivities_locations();
                // A null list leaves the fixed map empty after the clear above.
                if (activitiesLocations != null) {
                    for (Point point : activitiesLocations) {
                        ConcurrentLinkedQueue<MapPoint> mapPoints = fixedView.mapPoints;
                        double latitude = point.getLat();
                        double longitude = point.getLon();
                        mapPoints.add(new MapPoint(latitude, longitude));
                    }
                }
                // postInvalidate asks for a redraw and, unlike invalidate, may be called off the
                // main thread.
                fixedView.postInvalidate();

                WorldMapAnimateView animateView = liveMapView.worldMapAnimateView;
                // The animated layer gets the whole response, not the converted points, and
                // updateAnimation rebuilds from it.
                animateView.meditatorLocationsResponse = meditatorLocationsResponse;
                animateView.updateAnimation();
            }, LocationErrorHandler.INSTANCE);
            todayMapViewModel.autoDispose(locationsDisposable);
        }

        hidden = true;
    }

    public final TodayMapViewModel getTodayMapViewModel() {
        return todayMapViewModel;
    }

    public final void setTodayMapViewModel(TodayMapViewModel todayMapViewModel) {
        this.todayMapViewModel = todayMapViewModel;
    }

    public final boolean getHidden() {
        return hidden;
    }

    /**
     * The flag is stored here and also forwarded to the map view, so both stay in step.
     */
    public final void setHidden(boolean value) {
        hidden = value;
        ((LiveMapView) getCachedView(R.id.liveMapView)).setHidden(value);
    }

    /**
     * Loads the meditator locations and the global stats into the view model.
     */
    public final void getMeditatorsStat() {
        TodayMapViewModel viewModel = todayMapViewModel;
        // The locations request runs on the io scheduler and delivers on the main thread, where
        // the consumer can touch view-model state.
        Disposable meditatingLocationsDisposable = viewModel.insightService.getMeditatingLocations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TodayMapViewModel$MeditatingLocationsConsumer(viewModel),
                        TodayMapViewModel$MeditatingLocationsErrorConsumer.INSTANCE);
        viewModel.autoDispose(meditatingLocationsDisposable);

        GlobalStatsRepository repository = viewModel.globalStatsRepository;
        // The raw stats come as a Single, and the map below runs the stats formatter on them
        // before delivery.
        Single<GlobalStats> firebaseGlobalStats = repository.dataSource.globalStatsApi.getFirebaseGlobalStats();
        Function1 formatRawFirebaseClass = new GlobalStatsRepository$FormatRawFirebaseClassReference(repository.statsFormatter);
        // Function1Adapter turns the Kotlin function reference into the function type that
        // Single.map accepts.
        Single globalStats = firebaseGlobalStats.map(new Function1Adapter(formatRawFirebaseClass));
        Disposable globalStatsDisposable = globalStats
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TodayMapViewModel$GlobalStatsConsumer(viewModel),
                        TodayMapViewModel$GlobalStatsErrorConsumer.INSTANCE);
        viewModel.autoDispose(globalStatsDisposable);
    }

    @Override
    public final void onDestroy() {
        BaseViewModel viewModel = todayMapViewModel;
        // Clearing cancels every subscription registered with the view model, including the stat
        // streams and the loads from getMeditatorsStat. It happens before super.onDestroy.
        viewModel.disposables.clear();
        super.onDestroy();
    }

    /**
     * Shows the text, or hides the view when the text is empty.
     */
    public static void setTextOrHide(TextView view, String text) {
        // text must not be null. For "" the view becomes INVISIBLE and keeps its old text; for
        // "12" it shows "12" and becomes VISIBLE again.
        if (text.length() > 0) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up a child view once and caches it by id.
     */
    @Override
    public final View getCachedView(int i) {
        // The map is created on the first lookup, not in the constructor.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // A missing id stores null, and since get then returns null again, that id is looked up
        // afresh on every call.
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
    private HashMap viewCache;
}
