/*
 * Drives the old timer's web-service screens against the loopback ApiServer. It covers sign-up and
 * sign-in through ItcHome and ItcLogin, media play in ItcMediaPlay, and the greeting in
 * PostDecommissionActivity. Setup marks the app as launched in default preferences. Registration
 * leaves one token in two places, auth_token in insight_local_prefs (read by sessionToken) and
 * sk_token in ZenTimerPrefs, and the test checks both against the server's record. Server replies
 * arrive on other threads, so waitFor sleeps and idles until a condition holds or about 30 seconds
 * pass. It asserts nothing, so each caller checks the state afterwards.
 */
package com.dortevik.zentimerlite2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.timer2.LauncherActivity;
import co.welvotro.timer2.PostDecommissionActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.LoggedInUserRepository;
import unnamed.ServerConfig;

/** The old timer's web-service screens (G2): sign-up and sign-in, media play, the welcome back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class ItcScreensTest {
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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            // Sleeping before each idle gives background replies time to post their callbacks,
            // which the idle then runs on the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ItcLogin form(Intent intent, String email, String password, String firstName) {
        // The helper fills email, the first password field and first name, then presses OK.
        ItcLogin login = Robolectric.buildActivity(ItcLogin.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_pw1)).setText(password);
        ((EditText) login.findViewById(R.id.login_first_name)).setText(firstName);
        login.findViewById(R.id.login_btn_ok).performClick();
        return login;
    }

    private static String sessionToken() {
        // Returns null until a session token has been stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("insight_local_prefs", 0).getString("auth_token", null);
    }

    /** Register from the home screen: terms accepted, the account is made on the server, the session starts. */
    @Test
    public void registrationMakesTheAccountAndStartsTheSession() throws Exception {
        ItcHome home = Robolectric.buildActivity(ItcHome.class).setup().get();
        home.findViewById(R.id.itc_home_btn_register).performClick();
        // The register button starts ItcLogin, read as the next started activity.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ItcLogin.class.getName(), opened.getComponent().getClassName());

        ItcLogin login = form(opened, "bo@example.com", "secret1", "Bo");
        Intent terms = shadowOf(login).getNextStartedActivity();
        assertEquals(IcLicense.class.getName(), terms.getComponent().getClassName());
        IcLicense license = Robolectric.buildActivity(IcLicense.class, terms).setup().get();
        license.findViewById(R.id.tcl_yes).performClick();
        // The license's own result code and data are passed back to the login activity, which then
        // carries on with registration.
        shadowOf(login).receiveResult(terms, shadowOf(license).getResultCode(), shadowOf(license).getResultIntent());

        // The prompt appearing marks the end of registration, and the session token is read only
        // after it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        String token = sessionToken();
        // The server's record for the stored token carries the form's email and name.
        assertEquals("bo@example.com", server.user(token).get("email").getAsString());
        assertEquals("Bo", server.user(token).get("name").getAsString());
        // The old timer's sk_token holds the same token, so its screens share the session.
        assertEquals(token, login.getSharedPreferences("ZenTimerPrefs", 0).getString("sk_token", null));
        // The repository's signed-in user carries the id the server assigned.
        assertEquals(server.user(token).get("id").getAsString(),
                InsightApplication.component().get(LoggedInUserRepository.class).getLoggedInUser().user.getId());

        // Dismissing the prompt with its negative button finishes the login with RESULT_OK.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** Sign in: a wrong password shows the server's message and the form is usable again; the right one signs in. */
    @Test
    public void signInRefusesAWrongPasswordAndAcceptsTheRightOne() throws Exception {
        ItcHome home = Robolectric.buildActivity(ItcHome.class).setup().get();
        // The home screen's WebView loads the connectwelcome page from ServerConfig.baseUrl().
        assertTrue(shadowOf((android.webkit.WebView) home.findViewById(R.id.itc_home_web)).getLastLoadedUrl()
                .startsWith(ServerConfig.baseUrl() + "/devweb/connectwelcome"));
        // The account is created directly through the auth API's register call, blocking until it
        // completes, so the sign-in below has an account to find.
        InsightApplication.component().get(LoggedInUserRepository.class).retrofit
                .create(co.welvotro.android.auth.InsightAuthApi.class)
                .register(new unnamed.RegistrationRequest("Cy", "cy@example.com", "secret2")).blockingGet();
        home.findViewById(R.id.itc_home_btn_login).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The login button marks the form as a sign-in with the is_login extra.
        assertTrue(opened.getBooleanExtra("is_login", false));

        ItcLogin login = form(opened, "cy@example.com", "wrong", "");
        // OK is disabled at once while the request is out, and its re-enabling marks the reply.
        assertFalse(login.findViewById(R.id.login_btn_ok).isEnabled());
        waitFor(() -> login.findViewById(R.id.login_btn_ok).isEnabled());
        assertEquals("Wrong email address or password",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused sign-in stores no session token.
        assertEquals(null, sessionToken());

        ((EditText) login.findViewById(R.id.login_pw1)).setText("secret2");
        login.findViewById(R.id.login_btn_ok).performClick();
        // Until the sign-in prompt appears, the latest dialog is still the error dialog. The wait
        // therefore also requires a positive button that reads Select Image, together with a
        // stored token and OK disabled.
        waitFor(() -> sessionToken() != null && !login.findViewById(R.id.login_btn_ok).isEnabled()
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null
                && "Select Image".contentEquals(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        assertEquals("cy@example.com", server.user(sessionToken()).get("email").getAsString());
        // Accepting Select Image starts ProfileImageUploader.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(co.welvotro.ui.ProfileImageUploader.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A media item plays with its time left shown; stop returns its ref id and the seconds played. */
    @Test
    public void mediaPlaysAndStopReturnsWhatWasPlayed() {
        // ShadowMediaPlayer prepares only data sources it has been told about. The media URL from
        // ServerConfig is therefore registered with a length of 90,000 ms and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ServerConfig.getMediaUrl("m7", "mp3")),
                new ShadowMediaPlayer.MediaInfo(90_000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItcMediaPlay.class)
                .putExtra("MediaRefId", "m7").putExtra("MediaType", "mp3").putExtra("MediaDuration", 60);
        ItcMediaPlay play = Robolectric.buildActivity(ItcMediaPlay.class, intent).setup().get();
        // Advancing the main looper's clock by 10.5 seconds counts as 10 whole seconds played. 90
        // minus 10 leaves 80 seconds, shown as 01:20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_500));
        assertEquals("01:20", ((TextView) play.findViewById(R.id.mp_time)).getText().toString());

        play.findViewById(R.id.buttonStop).performClick();
        assertTrue(play.isFinishing());
        // The result carries the ref id back, and the 10 whole seconds played under Elapsed.
        Intent result = shadowOf(play).getResultIntent();
        assertEquals("m7", result.getStringExtra("MediaRefId"));
        assertEquals(10, result.getIntExtra("Elapsed", 0));
    }

    /** The welcome back greets the user by name, and done closes it. */
    @Test
    public void postDecommissionGreetsByNameAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDecommissionActivity.class).putExtra("arg_name", "Bo");
        PostDecommissionActivity activity = Robolectric.buildActivity(PostDecommissionActivity.class, intent).setup().get();
        // The arg_name extra follows "Welcome again, " in the title.
        assertEquals("Welcome again, Bo", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        activity.findViewById(R.id.done).performClick();
        assertTrue(activity.isFinishing());
    }
}
