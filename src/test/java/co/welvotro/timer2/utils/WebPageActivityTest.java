/*
 * Checks that the web page activity, started with a page address and a title while no network is
 * active, shows the title, loads nothing and shows a dialog. Once the network is back, tapping the
 * dialog's button loads the page and keeps the activity open.
 */
package co.welvotro.timer2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer.ui.view.InsightToolbar;
import co.welvotro.timer2.LauncherActivity;

import com.dortevik.zentimerlite2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class WebPageActivityTest {
    /**
     * Depth-first search of a view tree for the first Button whose text matches exactly; returns
     * null when none does, so the click after it would throw.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Offline, the page waits behind the error dialog; once online, retry loads it under its title. */
    @Test
    public void offlineThePageLoadsOnRetryUnderItsTitle() {
        Context app = RuntimeEnvironment.getApplication();
        // Marks the app as already launched in the default preferences before the activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(LauncherActivity.IS_LAUNCHED, true).commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the retry.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is how the test puts the device offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, WebPageActivity.class).putExtra("url", "https://help.example/faq").putExtra("title", "FAQ");
        WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.web_view);
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals("FAQ", ((InsightToolbar) activity.findViewById(R.id.toolbar)).getTitle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The button is found by the text of a string resource rather than by an id.
        button(dialog.getWindow().getDecorView(), app.getString(2131887538)).performClick();
        // Idling the main looper lets work posted by the click run before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://help.example/faq", shadowOf(web).getLastLoadedUrl());
        assertTrue(!activity.isFinishing());
    }
}
