package co.welvotro.android;

import android.app.Application;
import android.content.Context;

/**
 * The old native app's Application. Its classes reach the app context through the static instance,
 * and the app graph ({@link AppComponent}) under each name its callers use.
 */
public class InsightApplication extends Application {

    public static InsightApplication instance;
    /** The application context, for the G2 screens' strings and toasts. */
    public static Context appContext;

    /** The app's named preferences ("ZenTimerPrefs"), where the welcome screen stores the content height. */
    public static String getPreferencesName() {
        return "ZenTimerPrefs";
    }

    /** The app graph, under the names the callers read it by. */
    public static AppComponent appComponent;
    public static AppComponent graph;
    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;

    public static final class Companion {
        public AppComponent getAppComponent() {
            return appComponent;
        }

        /** The old G2 app's name for the same graph. */
        public AppComponent getComponentLegacy() {
            return appComponent;
        }
    }

    public static AppComponent appComponent() {
        return appComponent;
    }

    public static AppComponent component() {
        return appComponent;
    }

    public static AppComponent applicationComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        appComponent = graph = new AppComponent(this);
    }
}
