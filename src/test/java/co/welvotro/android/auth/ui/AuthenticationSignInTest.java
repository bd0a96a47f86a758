/*
 * Before each test, the API server starts and Bo is registered through the component's repository,
 * so the account exists before the screen opens; the server stops after each test. open builds the
 * authentication screen with "showLogin" set, so the login form is visible at once, and submit
 * fills and clicks that form. Sign-in runs asynchronously, so the tests poll either the repository
 * or the window for a result, with shows and contains searching the view tree for visible text.
 */
package co.welvotro.android.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.auth.InsightAuthApi;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.timer2.backend.AppServer;
import co.welvotro.timer2.launcher.view.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.LoggedInUserRepository;
import unnamed.R;
import unnamed.RegistrationRequest;

/** Signing in on the authentication screen, against the loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class AuthenticationSignInTest {
    private ApiServer server;
    private LoggedInUserRepository repository;

    @Before
    public void account() throws Exception {
        server = ApiServer.start();
        // The test reads this instance after signing in through the screen, so it has to be the
        // one the screen saves the session into.
        repository = InsightApplication.appComponent.get(LoggedInUserRepository.class);
        // blockingGet waits for the registration to finish; its result is not needed.
        repository.retrofit.create(InsightAuthApi.class).register(new RegistrationRequest("Bo", "bo@mail.example", "pw")).blockingGet();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Email and password typed on the login page start the session of that user; the app server then begins it. */
    @Test
    public void emailAndPasswordSignIn() throws Exception {
        AuthenticationActivity activity = open();
        submit(activity, "bo@mail.example", "pw");
        // Polls every 20 ms for up to 1500 tries, about 30 seconds, until a logged-in user
        // appears.
        for (int i = 0; i < 1500 && (repository.getLoggedInUser() == null); i++) Thread.sleep(20);
        assertEquals("Bo", repository.getLoggedInUser().user.getName());

        AppServer appServer = AppServer.start();
        try {
            // asynchronousBegin returns a future, and get blocks until the begin work has
            // finished.
            LauncherActivity.asynchronousBegin(activity).get();
            // The id kept in the repository must equal the id the server holds for the session
            // token "tok-1".
            assertEquals(server.user("tok-1").get("id").getAsString(), repository.getLoggedInUser().user.getId());
            // appServer.next returns the next request recorded at "/app/begin"; its r1 field must
            // carry that session token.
            assertEquals("tok-1", appServer.next("/app/begin").get("r1").getAsString());
        } finally {
            appServer.stop();
        }
    }

    /** A wrong password and the Facebook sign-in (a stand-in that never signs in) end in warnings, with no session. */
    @Test
    public void refusedSignInsWarn() throws Exception {
        AuthenticationActivity activity = open();
        submit(activity, "bo@mail.example", "nope");
        // This loop also idles the main looper, because the warning is shown by work posted there.
        // A wrong password is expected to show the same parsing-error text that InsightUserError
        // gives for a missing code.
        for (int i = 0; i < 1500 && !shows(activity, activity.getString(R.string.error_in_parsing_response)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(activity, activity.getString(R.string.error_in_parsing_response)));

        activity.findViewById(R.id.welcome_facebook).performClick();
        // A single idle is enough here: the Facebook warning must appear without any background
        // wait.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity, activity.getString(R.string.facebook_sign_in_failed)));
        assertEquals(null, repository.getLoggedInUser());
    }

    private static AuthenticationActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(AuthenticationActivity.class,
                new Intent(app, AuthenticationActivity.class).putExtra("showLogin", true)).setup().get();
    }

    private static void submit(AuthenticationActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_submit).performClick();
    }

    private static boolean shows(AuthenticationActivity activity, String text) {
        return contains(activity.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        // Matches only when the whole text equals the given string and the view and all its
        // ancestors are visible, so a hidden page holding the same words does not count.
        // contentEquals compares any CharSequence, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return true;
        if (view instanceof ViewGroup) {
            // Depth-first search that stops at the first match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
