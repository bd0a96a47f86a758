package co.welvotro.timer2;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Handler;
import android.os.Looper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host shadow shared by the start console and its tests: Activity as Robolectric shadows it, but a
 * back press that nothing on the screen takes ends as on the platform. The platform hands it to the
 * system, which answers a screen (but a root started from the home screen) with a finish request
 * that posts the activity's finishAfterTransition, so its own finish() runs; Robolectric only
 * marked it finished, so a screen whose finish() builds its result (the G2 configuration editors)
 * handed back nothing.
 */
@Implements(Activity.class)
public class ShadowBackPress extends ShadowActivity {
    @Implementation
    @Override
    protected void onBackPressed() {
        Activity activity = realActivity;
        new Handler(Looper.getMainLooper()).post(activity::finishAfterTransition);
    }

    /**
     * A recreate asked of a finishing screen is dropped, as the platform's relaunch finds it gone:
     * AppCompat asks it of every screen when the night mode changes, also of the sleep page that
     * sets the user's mode back in its onPause on the way out (Robolectric's posted recreate threw).
     */
    @Implementation
    @Override
    protected void recreate() {
        if (!realActivity.isFinishing()) super.recreate();
    }

    /**
     * The same for a TabActivity (the lite timer's ZtLogList, ZtConnect): its shadow is called for
     * Activity's onBackPressed, and Robolectric's own ShadowTabActivity is none of this class (back
     * failed on the cast). Its tab host is the platform's, the one in the screen's layout.
     */
    @Implements(TabActivity.class)
    public static class Tabs extends ShadowBackPress {
    }
}
