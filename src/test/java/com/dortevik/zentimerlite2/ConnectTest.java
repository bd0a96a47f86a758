/*
 * Tests the old timer's account flow against a local ConnectServer. It covers registering through
 * ZtLogin and the IcLicense terms screen, uploading sittings stored by ZtDbAdapter, and signing
 * out from ZtConnect. The session token is kept under sk_token in ZenTimerPrefs. token() reads it,
 * and an empty string means signed out. Uploads finish off the test thread, so await polls a
 * condition up to 600 times, 50 ms apart, about 30 seconds, and then asserts it.
 */
package com.dortevik.zentimerlite2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private ConnectServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = ConnectServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++)
            Thread.sleep(50);
        assertEquals(true, done.call());
    }

    private String token() {
        return ctx.getSharedPreferences("ZenTimerPrefs", 0).getString("sk_token", "");
    }

    @Test
    public void registeringUploadsTheLogAndLaterSittingsAreSentOnce() throws Exception {
        ZtDbAdapter db = new ZtDbAdapter(ctx).open();
        LogRecordData lr = new LogRecordData();
        lr.duration = 600;
        // A sitting with duration 600 and a fixed start is stored before sign-up, so registration
        // has a log to upload.
        lr.startTime = new Date(1_300_000_000_000L);
        db.createLogRecord(lr);

        ZtLogin login = Robolectric.buildActivity(ZtLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("sam@mail.example");
        ((EditText) login.findViewById(R.id.login_pw1)).setText("secret");
        ((EditText) login.findViewById(R.id.login_pw2)).setText("secret");
        ((EditText) login.findViewById(R.id.login_first_name)).setText("Sam");
        login.findViewById(R.id.login_btn_ok).performClick();
        ShadowActivity shadowLogin = Shadows.shadowOf(login);
        // With the form filled, OK starts the terms screen, read here as the next started
        // activity.
        Intent toLicense = shadowLogin.getNextStartedActivity();
        IcLicense license = Robolectric.buildActivity(IcLicense.class, toLicense).setup().get();
        license.findViewById(R.id.tcl_yes).performClick();
        // Robolectric does not pass results between activities, so the license's result is handed
        // to the login activity by hand. This lets registration continue.
        shadowLogin.receiveResult(toLicense, Activity.RESULT_OK, Shadows.shadowOf(license).getResultIntent());

        // Registration counts as done once a token exists and the server holds exactly the one
        // sitting stored above.
        await(() -> token().length() > 0 && server.sessions(token()).size() == 1);
        // The uploaded sitting's d1 value must equal the stored duration of 600.
        assertEquals(600, server.sessions(token()).get(0).get("d1").getAsInt());
        // Idling runs posted main-thread work before the connect screen is expected as the next
        // started activity.
        ShadowLooper.idleMainLooper();
        assertEquals(ZtConnect.class.getName(), shadowLogin.getNextStartedActivity().getComponent().getClassName());

        // pending records go out once and are marked sent
        new ZtSendDataUtil().sendPendingData(ctx, db);
        // The send is finished when neither the to-send list nor the being-sent list holds a
        // record. The test then expects the server to hold 2 sessions.
        await(() -> db.getLogRecordsToSend().isEmpty() && db.getLogRecordsBeingSent().isEmpty());
        assertEquals(2, server.sessions(token()).size());
        new ZtSendDataUtil().sendPendingData(ctx, db);
        // A second send with nothing pending must add nothing. The 300 ms sleep gives any upload
        // time to arrive before the count is checked again.
        Thread.sleep(300);
        assertEquals(2, server.sessions(token()).size());
        db.close();
    }

    /** Signed in, the connect screen's Login/Logout button, enabled once its page has loaded, signs out and closes it. */
    @Test
    public void theLoginButtonSignsOut() {
        ctx.getSharedPreferences("ZenTimerPrefs", 0).edit().putString("sk_token", "tok-sam").commit();
        ZtConnect connect = Robolectric.buildActivity(ZtConnect.class).setup().get();
        android.webkit.WebView web = connect.findViewById(R.id.ztc_web);
        // Robolectric's WebView fires no page callbacks, so onPageFinished is called by hand. That
        // is what enables the button.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        assertEquals(true, connect.findViewById(R.id.ztc_login).isEnabled());
        connect.findViewById(R.id.ztc_login).performClick();

        // token() returns an empty string both for an emptied key and for a removed one.
        assertEquals("", token());
        assertEquals(true, connect.isFinishing());
    }
}
