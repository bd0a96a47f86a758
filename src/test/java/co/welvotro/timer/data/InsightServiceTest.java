/*
 * Checks that the API service keeps repeat and sleep modes separately for each library item and
 * that bookmarking without a saved session gets HTTP 401, all against the loopback API server. The
 * service is built once from the repository's Retrofit instance, and the server then registers one
 * user under token "tok-1". The session is saved only inside the test, so the test's first request
 * goes out with no login.
 */
package co.welvotro.timer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.android.users.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.LoggedInUserRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class InsightServiceTest {
    private ApiServer server;
    private LoggedInUserRepository repository;
    private InsightService service;

    @Before
    public void start() throws Exception {
        // Made before the server starts, as the app graph makes them: the setting is read per request.
        repository = new LoggedInUserRepository(InsightApplication.instance);
        service = repository.retrofit.create(InsightService.class);
        server = ApiServer.start();
        // The token registered here must match the one the test later passes to saveLoggedInUser,
        // or the server would still refuse the calls.
        server.addUser("tok-1", "u-1", "Ann", "ann@mail.example");
    }

    @After
    public void stop() {
        // Each test starts its own server in start(), so each one is stopped here.
        server.stop();
    }

    @Test
    public void libraryItemModesAreKeptPerItemAndNeedASession() {
        // No session has been saved yet, so the server refuses the bookmark. The 401 comes back as
        // a value wrapping the response, and the test reads its code.
        assertEquals(401, service.bookmarkLibraryItem("li-1").blockingFirst().response().code());

        repository.saveLoggedInUser("tok-1", new User("u-1", "p-1", "Ann", null));
        service.enableLibraryItemRepeatMode("li-1").blockingAwait();
        assertTrue(service.isLibraryItemRepeatMode("li-1").blockingGet());
        // A second item reads false, so the mode belongs to "li-1" alone.
        assertFalse(service.isLibraryItemRepeatMode("li-2").blockingGet());
        // Repeat mode is on for "li-1", but sleep mode stays off: each mode is stored apart.
        assertFalse(service.isLibraryItemSleepMode("li-1").blockingGet());
        service.disableLibraryItemRepeatMode("li-1").blockingAwait();
        assertFalse(service.isLibraryItemRepeatMode("li-1").blockingGet());

        service.bookmarkLibraryItem("li-1").blockingFirst();
        // The server returns the bookmark state as the raw body text "true", so it is compared as
        // a string.
        assertEquals("true", service.isBookmarked("li-1").blockingFirst().response().body());
    }
}
