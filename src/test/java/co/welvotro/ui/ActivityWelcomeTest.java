package co.welvotro.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.timer2.LauncherActivity;
import unnamed.LoggedInUserRepository;
import unnamed.R;

/** The welcome screen: its login card signs in with the typed email and password, and the home opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class ActivityWelcomeTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(LauncherActivity.IS_LAUNCHED, true).commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types into the card shown and sends it; returns whether the screen left for the home. */
    private static boolean submit(ActivityWelcome welcome, String email, String password) throws Exception {
        ((TextView) welcome.findViewById(R.id.email)).setText(email);
        ((TextView) welcome.findViewById(R.id.password)).setText(password);
        welcome.findViewById(R.id.submit).performClick();
        waitFor(welcome::isFinishing);
        if (!welcome.isFinishing()) return false;
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return ActivityHome.class.getName().equals(next.getComponent().getClassName());
    }

    /** The register card signs up and in; after a logout the login card signs in again with the typed password, and the home opens. */
    @Test
    public void registerThenLoginOpensHome() throws Exception {
        LoggedInUserRepository repository = InsightApplication.component().get(LoggedInUserRepository.class);
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        ((TextView) welcome.findViewById(R.id.name)).setText("Bo");
        assertTrue(submit(welcome, "bo@example.com", "secret"));
        assertTrue(repository.isLoggedIn());
        repository.logout();

        welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        welcome.findViewById(R.id.login_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.findViewById(R.id.login_container).isActivated());
        assertTrue(submit(welcome, "bo@example.com", "secret"));
        assertTrue(repository.isLoggedIn());
    }

    /** The sign-in keeps the account where the experience screen reads it: each new account sees that screen once. */
    @Test
    public void eachNewAccountSeesTheExperienceOnce() throws Exception {
        for (String email : new String[]{"ann@example.com", "bo@example.com"}) {
            assertTrue(submit(Robolectric.buildActivity(ActivityWelcome.class).setup().get(), email, "secret"));
            assertFalse(Robolectric.buildActivity(ActivityExperience.class).setup().get().isFinishing());
            assertTrue(Robolectric.buildActivity(ActivityExperience.class).setup().get().isFinishing());
        }
    }
}
