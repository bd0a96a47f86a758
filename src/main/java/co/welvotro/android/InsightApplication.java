package co.welvotro.android;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;
import java.util.Map;

import co.welvotro.ga.GaEvent;
import co.welvotro.ga.GaLabel;
import co.welvotro.ga.GaScreen;
import unnamed.LoggedInUserRepository;

/**
 * The old native app's Application. Its classes reach the app context through the static instance,
 * and the app graph ({@link AppComponent}) under each name its callers use.
 */
public class InsightApplication extends Application implements BaseUiApp {

    public static InsightApplication instance;
    /** The app context, under the names the old screens read it by. */
    public static Context m;
    public static Context appContext;
    /** The preferences the old timer's settings are kept in. */
    public static final String PREFS_NAME = "ZenTimerPrefs";
    public static final String PREF_STRIKE_INTERVAL = "strike_interval";

    /** The app graph, under the names the callers read it by. */
    public static AppComponent appComponent;
    public static AppComponent graph;
    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;

    public static final class Companion {
        public AppComponent getAppComponent() {
            return appComponent;
        }

        /** The course card's name for the graph. */
        public AppComponent getComponent() {
            return appComponent;
        }

        /** The old G2 app's name for the same graph. */
        public AppComponent getComponentLegacy() {
            return appComponent;
        }

        /** The old G2 app (`Insight.Companion.get`): this application, with its GA reports. */
        public InsightApplication get(Context context) {
            return instance;
        }

        /** The app's Google Analytics trackers. */
        public Analytics getAnalytics(Context context) {
            return Analytics.get(context);
        }

        /** Drops the session the timer kept when the battery ran low. */
        public void deletePreparedLog(Context context) {
            android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .remove(PREF_PREPARED_TIMER_LOG).apply();
        }
    }

    public static AppComponent appComponent() {
        return appComponent;
    }

    /** The running application. */
    public static InsightApplication getInstance() {
        return instance;
    }

    public static AppComponent component() {
        return appComponent;
    }

    public static AppComponent applicationComponent() {
        return appComponent;
    }

    /** The app's context, for classes that hold none: the graph's (the running Application). */
    public static Context getAppContext() {
        return instance != null ? instance : appComponent.get(Context.class);
    }

    /** The app's version name, as the package manager has it. */
    public static String getAppVersion() {
        Context context = getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        m = appContext = this;
        appComponent = graph = new AppComponent(this);
    }

    // The G2 screens call these on `Insight.Companion.get(context)`; static, so they also run
    // where another Application hosts the graph (the start console), with `m` its context.
    public static String getPrefsName() {
        return PREFS_NAME;
    }

    /** The app's named preferences, where the welcome screen stores the content height. */
    public static String getPreferencesName() {
        return PREFS_NAME;
    }

    public static LoggedInUserRepository getUserSession() {
        return appComponent.get(LoggedInUserRepository.class);
    }

    public static void gaSettingsOpeningScreen(String openingScreen) {
        GaEvent.SETTINGS_OPENING_SCREEN.fire(GaScreen.SETTINGS, m, openingScreen);
    }

    /** Where TimerService keeps a session in progress when the battery is low. */
    public static final String PREF_PREPARED_TIMER_LOG = "prepared_timer_log";

    /** The G2 timer's preset and interval bell events. */
    public static void gaOnNewPreset() {
        GaEvent.SAVE_A_NEW_PRESET.fire(GaScreen.PRESETS, m);
    }

    public static void gaOnDeletePreset() {
        GaEvent.REMOVE_PRESET.fire(GaScreen.PRESETS, m);
    }

    public static void gaOnIntervalBellAdded(int count) {
        GaEvent.ADD_NEW_INTERVAL_BELL.fire(GaScreen.INTERVAL_BELLS, m, GaLabel.INTERVAL_BELL.build(count));
    }

    public static void gaOnIntervalBellSettingsChanged(int count) {
        GaEvent.CHANGE_INTERVAL_BELL_SETTINGS.fire(GaScreen.INTERVAL_BELLS, m, GaLabel.INTERVAL_BELL.build(count));
    }

    public static void gaSettingsStrikeInterval(String strikeInterval) {
        GaEvent.SETTINGS_STRIKE_INTERVAL.fire(GaScreen.SETTINGS_TIMER, m, strikeInterval);
    }

    /** Google Analytics v3: one tracker per screen, named after it. */
    public static final class Analytics {
        private static Analytics analytics;
        private final Map<GaScreen, Tracker> trackers = new EnumMap<>(GaScreen.class);

        static synchronized Analytics get(Context context) {
            if (analytics == null) {
                analytics = new Analytics();
            }
            return analytics;
        }

        public synchronized Tracker getTracker(GaScreen screen) {
            Tracker tracker = trackers.get(screen);
            if (tracker == null) {
                tracker = new Tracker();
                tracker.setScreenName(screen.name());
                trackers.put(screen, tracker);
            }
            return tracker;
        }
    }
}
