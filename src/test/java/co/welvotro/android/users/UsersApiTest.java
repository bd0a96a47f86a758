/*
 * Runs the user profile and sign-in calls against an ApiServer that is started fresh for each test
 * with one user, token "tok-1" and id "u-1", and stopped after it. Each test builds its own
 * LoggedInUserRepository on the application and calls the Retrofit services it exposes directly.
 * The update chains are the same ones the app runs: map the general response to a Completable,
 * store the change locally, then notify. Asserts check both the server's stored user JSON and the
 * repository's saved user.
 */
package co.welvotro.android.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.common.model.City;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.timer.data.InsightService;
import co.welvotro.timer.data.model.api.CitySearchResponse;
import co.welvotro.timer.data.model.api.UpdateUserProfileRequest;

import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.Unit;
import unnamed.LoggedInUserRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class UsersApiTest {
    private ApiServer server;
    private LoggedInUserRepository repository;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        server.addUser("tok-1", "u-1", "Ann", "ann@mail.example");
        // A new repository starts with no session: the third test shows getLoggedInUser returns
        // null until saveLoggedInUser is called.
        repository = new LoggedInUserRepository(InsightApplication.instance);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The city search of InsightCitySearchView, then the chain ActivityLocationUpdate runs for the picked city and for a cleared one. */
    @Test
    public void pickedCityIsSavedToTheProfileAndClearedAgain() {
        InsightService insightService = repository.retrofit.create(InsightService.class);
        // "lon" matches exactly one city, whose first entry is picked below; "atlantis" matches
        // none, so its total is 0.
        CitySearchResponse found = insightService.searchCity("lon", 10).blockingFirst().response().body().getData();
        assertEquals(1, found.getTotal());
        City london = found.getCities().get(0);
        assertEquals(0, insightService.searchCity("atlantis", 10).blockingFirst().response().body().getData().getTotal());

        // Saving the token signs the repository in, so updateUser carries "tok-1". The last test
        // shows the same call fails with "Unauthorized" when no token is saved.
        repository.saveLoggedInUser("tok-1", new User("u-1", "p-1", "Ann", null));
        UsersApi usersApi = repository.usersApi;
        UpdateUserProfileRequest request = new UpdateUserProfileRequest();
        // The request carries the city's id as text, not its name; the server resolves that id to
        // a location object, whose name is read back below.
        request.setLocation(String.valueOf(london.getId()));

        // The order matters. The local save and the notification sit behind andThen, so they run
        // only if the mapped server response completes. A rejected update therefore leaves the
        // stored user unchanged.
        usersApi.usersApiRetrofit.updateUser(request).retry(usersApi.retryTimes)
                .flatMapCompletable(UsersApi.GeneralResponseCompletableFallback.INSTANCE)
                .andThen(Completable.fromCallable(new LoggedInUserRepository.LocationSavedCallable(repository, london)))
                .andThen(repository.notifyLoggedInUserUpdated())
                .blockingAwait();

        assertEquals("London", server.user("tok-1").getAsJsonObject("location").get("name").getAsString());
        assertEquals("London", repository.getLoggedInUser().user.getLocation().getName());
        // A delta of 0 holds because the stored coordinates come from the picked City object
        // itself, not from a recomputed value.
        assertEquals(-0.13, repository.getLoggedInUser().user.getLocation().getLocation().getLon(), 0);

        // Clearing sends an empty location string through removeLocation; the server then drops
        // the field entirely instead of storing an empty value.
        JsonObject clear = new JsonObject();
        clear.addProperty("location", "");
        usersApi.usersApiRetrofit.removeLocation(clear).retry(usersApi.retryTimes)
                .flatMapCompletable(UsersApi.GeneralResponseCompletableMapper.INSTANCE)
                .andThen(Completable.fromCallable(new LoggedInUserRepository.LocationClearedCallable(repository)))
                .blockingAwait();

        assertFalse(server.user("tok-1").has("location"));
        assertNull(repository.getLoggedInUser().user.getLocation());
        // The user is fetched from the server again, and its name is unchanged, so clearing the
        // location left the other fields alone.
        assertEquals("Ann", usersApi.getLoggedInUser().blockingGet().getName());
    }

    /** A sign-in reads the session's user from the server; the stored user is the signed-in one. */
    @Test
    public void refreshedUserIsTheSignedInUser() {
        // Only the token is saved, with no user, so refresh must fetch the user for that token
        // from the server.
        repository.saveLoggedInUser("tok-1", null);
        repository.refresh().blockingAwait();

        assertEquals("u-1", repository.getLoggedInUser().user.getId());
        assertTrue(repository.getLoggedInUser().user.isCurrentUser());
    }

    /** No token: the update fails with the status message; a refused token also reports invalidation. */
    @Test
    public void callsWithoutAValidTokenFail() {
        UsersApi usersApi = repository.usersApi;
        UpdateUserProfileRequest request = new UpdateUserProfileRequest();
        request.setLocation("5");
        // No session has been saved yet, so the request carries no token; the error message is the
        // HTTP status text.
        TestObserver<Void> noToken = usersApi.usersApiRetrofit.updateUser(request)
                .flatMapCompletable(UsersApi.GeneralResponseCompletableFallback.INSTANCE).test();
        noToken.awaitTerminalEvent();
        noToken.assertErrorMessage("Unauthorized");
        // The failed call did not create a session.
        assertNull(repository.getLoggedInUser());

        // The server knows no user with "expired", so it refuses this token.
        repository.saveLoggedInUser("expired", new User("u-1", "p-1", "Ann", null));
        TestObserver<Unit> invalidated = repository.authTokenInvalidated.test();
        usersApi.getLoggedInUser().test().awaitTerminalEvent();
        // A single getLoggedInUser call with the refused token emits three invalidation values.
        // The next assert shows the repository still counts as logged in afterwards.
        invalidated.assertValueCount(3);
        assertTrue(repository.isLoggedIn());

        repository.saveLoggedInUser("tok-1", new User("u-1", "p-1", "Ann", null));
        // With a valid token, an id that matches no city gives "Not Found" instead.
        request.setLocation("999");
        TestObserver<Void> unknownCity = usersApi.usersApiRetrofit.updateUser(request)
                .flatMapCompletable(UsersApi.GeneralResponseCompletableFallback.INSTANCE).test();
        unknownCity.awaitTerminalEvent();
        unknownCity.assertErrorMessage("Not Found");
    }
}
