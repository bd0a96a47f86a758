/*
 * Drives the app's request classes against AppServer, a local server started before and stopped
 * after each test, and checks both sides of each call. server.next(path) hands back the JSON body
 * the server got on that path, and the response objects show what the server answered. The session
 * tasks are run in place, while RequestExecutor calls are awaited with get(), which rethrows a
 * server refusal as an ExecutionException. The friends test relies on the server keeping a sitting
 * started under one token and listing it to a caller with another token.
 */
package co.welvotro.timer2.backend.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.welvotro.timer2.backend.AppServer;
import co.welvotro.timer2.backend.base.RemoteException;
import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsRequest;
import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsRequestType;
import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsResponse;
import co.welvotro.timer2.model.MeditationType;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

import unnamed.RequestExecutor;

@RunWith(RobolectricTestRunner.class)
@Config(application = co.welvotro.android.InsightApplication.class)
public class AppServerRequestsTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        // A fresh server per test, so recorded calls and stored settings from one test do not
        // carry into the next.
        server = AppServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void startAndStopSessionReportTheSitting() throws Exception {
        new StartSessionTask("tok", 1700000000L, 600, 0, 5, MeditationType.YOGA, "m-1").run();
        JsonObject start = server.next("/meditation/start");
        // The type travels under a1 as its display name, and MeditationType.parse turns that name
        // back into YOGA below.
        assertEquals("Yoga", start.get("a1").getAsString());
        assertEquals(600, start.get("d1").getAsInt());
        assertEquals(MeditationType.YOGA, MeditationType.parse(start.get("a1").getAsString()));

        // Uses the same token, start time and m-1 as the start call. The third and fourth numbers
        // arrive as duration 600 and elapsed 120, so a sitting stopped after 120 of its 600
        // seconds is reported that way.
        new StopSessionTask("tok", 1700000000L, 600, 120, "m-1").run();
        JsonObject sent = server.next("/meditation/stop");
        assertEquals("tok", sent.get("r1").getAsString());
        assertEquals(1700000000L, sent.get("started").getAsLong());
        assertEquals(600, sent.get("duration").getAsInt());
        assertEquals(120, sent.get("elapsed").getAsInt());
        assertEquals("m-1", sent.get("m1").getAsString());
        // Exactly one finished sitting is now held under tok.
        assertEquals(1, server.finished("tok").size());
    }

    @Test
    public void settingsUpdateThenListAsForm() throws Exception {
        SettingSyncUpdateRequest update = new SettingSyncUpdateRequest().applyToken("tok");
        update.userSettings = Collections.singletonList(new UserSetting("private_activity", true));
        // The empty braces make an anonymous subclass, which keeps the two type arguments in its
        // class signature. get() blocks until the call ends.
        new RequestExecutor<SettingSyncUpdateRequest, SettingSyncResponse>() {}.execute(update).get();
        // The single setting goes out as the first element of the data array, with its value true.
        assertTrue(server.next("/settings/update").getAsJsonArray("data").get(0).getAsJsonObject().get("value").getAsBoolean());

        SettingSyncListRequest list = new SettingSyncListRequest();
        list.setToken("tok");
        new RequestExecutor<SettingSyncListRequest, SettingSyncResponse>() {}.execute(list).get();
        // A list request sends its token under r1.
        assertEquals("tok", server.next("/settings/list").get("r1").getAsString());

        // the app's begin call gets the stored settings back
        BeginRequest begin = new BeginRequest().applyToken("tok").setDeviceInfo(new DeviceInfo()).setGcmInfo(new GcmInfo("tok", "push", "uid"));
        BeginResponse started = new RequestExecutor<BeginRequest, BeginResponse>() {}.execute(begin).get();
        assertTrue(started.isSuccess());
        // The begin response returns the setting stored by the update above, so that update has to
        // succeed first.
        assertEquals("private_activity", started.getUserSettings().get(0).key);
        // The device block of the begin call carries os "g" when built from a default DeviceInfo.
        assertEquals("g", server.next("/app/begin").getAsJsonObject("device").get("os").getAsString());

        // no token: the server refuses and the executor reports it
        try {
            // This list request has no token set.
            new RequestExecutor<SettingSyncListRequest, SettingSyncResponse>() {}.execute(new SettingSyncListRequest()).get();
            // Reached only if get() returned normally, and then it fails the test.
            assertFalse("refused", true);
        } catch (ExecutionException e) {
            // The refusal arrives as the cause of the ExecutionException, typed RemoteException.
            assertTrue(e.getCause() instanceof RemoteException);
        }
    }

    @Test
    public void meditatingFriendsListsOthersSittingNow() throws Exception {
        new StartSessionTask("other", 1700000000L, 600, 0, 5, MeditationType.YOGA, "m-1").run();
        // Takes the start call off the server's record. The sitting it started under the token
        // other is what the later query from tok should find.
        server.next("/meditation/start");

        // Duration and size are sent as strings: 300, and 100 from setMaxSize.
        MeditatingFriendsRequest request = new MeditatingFriendsRequest().setToken("tok").setDuration(300).setMaxSize();
        request.include = MeditatingFriendsRequestType.ALL;
        MeditatingFriendsResponse response = new RequestExecutor<MeditatingFriendsRequest, MeditatingFriendsResponse>() {}
                .execute(request).get();

        JsonObject sent = server.next("/medfriends");
        assertEquals("tok", sent.get("r1").getAsString());
        assertEquals("300", sent.get("duration").getAsString());
        assertEquals("100", sent.get("size").getAsString());
        // Only the sitting started by other is listed, with its start time and 600-second
        // duration. isLast marks this page as the end of the list.
        assertEquals(1, response.data.meditators.size());
        assertEquals(1700000000L, response.data.meditators.get(0).startTime);
        assertEquals(600, response.data.meditators.get(0).duration);
        assertTrue(response.data.isLast);
    }
}
