/*
 * Starts the API server before each test and stops it after. The test injects two Caller objects
 * through the application's component, reached by two routes: the companion's getAppComponent and
 * the static component(). The assertSame checks need both routes to yield one graph holding single
 * instances. The last assertion goes through the injected InsightService to the running server, so
 * it expects a city search for "lon" with limit 10 to report a total of 1.
 */
package co.welvotro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.inject.Inject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import co.welvotro.android.network.api.ApiServer;
import co.welvotro.timer.data.InsightService;
import unnamed.LoggedInUserRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class AppComponentTest {
    private ApiServer server;

    static class Caller {
        @Inject LoggedInUserRepository loggedInUserRepository;
        @Inject InsightService insightService;
    }

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Callers reaching the graph under different names get the same objects, and its API service answers from the server. */
    @Test
    public void graphFillsInjectFieldsWithOneSetOfObjects() {
        Caller first = new Caller();
        Caller second = new Caller();
        InsightApplication.Companion.getAppComponent().inject(first);
        InsightApplication.component().inject(second);

        assertSame(first.loggedInUserRepository, second.loggedInUserRepository);
        assertSame(first.insightService, second.insightService);
        // blockingFirst waits for the first emission, then unwraps the response body down to its
        // data's total.
        assertEquals(1, first.insightService.searchCity("lon", 10).blockingFirst().response().body().getData().getTotal());
    }
}
