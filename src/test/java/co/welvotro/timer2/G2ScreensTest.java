/*
 * Robolectric checks on two screens. Tapping the post-meditation screen's container finishes it.
 * The HTML dialog activity loads the page from its "URL" extra, shows its "TITLE" extra as the
 * title, and finishes when its button is pressed. Before each test, the launcher is marked as
 * already launched in default shared preferences.
 */
package co.welvotro.timer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import co.welvotro.timer2.timer.ui.timer.PostMeditationActivity;

import com.dortevik.zentimerlite2.R;
import com.dortevik.zentimerlite2.ZtHtmlDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = co.welvotro.android.InsightApplication.class)
public class G2ScreensTest {
    @Before
    public void launched() {
        // commit() writes at once, so the flag is in place before any activity is built in the
        // test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(co.welvotro.timer2.LauncherActivity.IS_LAUNCHED, true).commit();
    }

    @Test
    public void aTapOnThePostMeditationScreenGoesBack() {
        PostMeditationActivity activity = Robolectric.buildActivity(PostMeditationActivity.class).setup().get();
        // The tap goes to the view with id container in the Material library's resources, not to a
        // button.
        activity.findViewById(com.google.android.material.R.id.container).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHtmlDialogShowsTheGivenPageUnderItsTitleAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZtHtmlDialog.class)
                .putExtra("URL", "https://help.example/timer").putExtra("TITLE", "Help");
        ZtHtmlDialog activity = Robolectric.buildActivity(ZtHtmlDialog.class, intent).setup().get();
        // The shadow WebView records the last URL loaded, which must be exactly the "URL" extra.
        assertEquals("https://help.example/timer", shadowOf((WebView) activity.findViewById(R.id.wv_webview)).getLastLoadedUrl());
        // The title carries two leading spaces before the "TITLE" extra, so the expected text
        // includes them.
        assertEquals("  Help", activity.getTitle().toString());
        activity.findViewById(R.id.wv_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
