package co.welvotro.android;

import android.app.Application;

/**
 * The old native app's Application. Its classes reach the app context through the static instance.
 */
public class InsightApplication extends Application {

    public static InsightApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
