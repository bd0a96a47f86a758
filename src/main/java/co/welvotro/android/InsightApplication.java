package co.welvotro.android;

import android.app.Application;

/**
 * The old native app's Application. Its classes reach the app context through the static m.
 */
public class InsightApplication extends Application {

    public static InsightApplication m;

    @Override
    public void onCreate() {
        super.onCreate();
        m = this;
    }
}
