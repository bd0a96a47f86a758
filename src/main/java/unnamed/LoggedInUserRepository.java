package unnamed;

import android.content.Context;

import co.welvotro.android.common.model.City;
import co.welvotro.android.network.api.InsightApi;
import co.welvotro.android.users.UsersApi;
import co.welvotro.android.users.UsersApiRetrofit;
import co.welvotro.android.users.User;
import co.welvotro.android.users.UserMapper;

import java.util.concurrent.Callable;

import javax.inject.Provider;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import kotlin.Unit;
import retrofit2.Retrofit;

/**
 * The session of the old app: the logged-in user and its auth token (kept in LocalPrefs), the
 * users API the session calls, and the events of the session (token refused, user updated).
 */
public class LoggedInUserRepository {

    private final LocalPrefs localPrefs;
    /** The screen the app opens on. */
    public final OpeningScreenSetting openingScreenSetting;
    /** The REST services' Retrofit; the app graph creates InsightService and the others from it. */
    public final Retrofit retrofit;
    public final UsersApi usersApi;
    /** Registration goes through the users API. */
    public final UsersApi registrationApi;
    /** Emits when the server refused the session's token. */
    public final PublishSubject<Unit> authTokenInvalidated = PublishSubject.create();
    /** Emits the stored user each time it was updated. */
    public final PublishSubject<User> loggedInUserUpdated = PublishSubject.create();
    /** The logged-in user as the server has it now. */
    public final Provider<Observable<co.welvotro.common.model.user.User>> currentUserObservable;
    private final UserMapper userMapper = new UserMapper();

    public LoggedInUserRepository(Context context) {
        this(new LocalPrefs(context));
    }

    public LoggedInUserRepository(LocalPrefs localPrefs) {
        this.localPrefs = localPrefs;
        this.preferences = localPrefs;
        openingScreenSetting = new OpeningScreenSetting(localPrefs);
        experienceStore = new ExperienceStore(localPrefs);
        retrofit = InsightApi.create(localPrefs::getAuthToken, () -> authTokenInvalidated.onNext(Unit.INSTANCE), token -> issuedToken = token);
        usersApi = new UsersApi(retrofit.create(UsersApiRetrofit.class));
        registrationApi = usersApi;
        currentUserObservable = () -> usersApi.getLoggedInUser().toObservable();
    }

    /** The experience level chosen at sign-up, -1 for none. */
    public final ExperienceStore experienceStore;
    /** Whether the user said at sign-up they teach meditation. */
    public boolean isTeacher;

    /** The session's user with its stored experience level, or null when nobody is logged in. */
    public LoggedInUser getCurrentUser() {
        LoggedInUser user = getLoggedInUser();
        if (user != null) {
            user.experienceLevel = experienceStore.get();
        }
        return user;
    }

    /** The last token the server issued (a sign-in's reply); the session starts with it. */
    private volatile String issuedToken;

    /** Starts a session with the token the sign-in was issued, and reads its user from the server. */
    public Completable startSession() {
        return Completable.defer(() -> {
            if (issuedToken == null) return Completable.error(new IllegalStateException("no token issued"));
            localPrefs.saveSession(issuedToken, null);
            return refresh();
        });
    }

    public boolean isLoggedIn() {
        return localPrefs.getAuthToken() != null;
    }

    /** The session's user, or null when nobody is logged in. */
    public LoggedInUser getLoggedInUser() {
        User user = localPrefs.getUser();
        if (!isLoggedIn() || user == null) return null;
        LoggedInUser loggedInUser = new LoggedInUser(user, localPrefs.isActivityPrivate());
        loggedInUser.openingScreenType = openingScreenSetting.get();
        loggedInUser.journalPromptEnabled = localPrefs.isJournalPrompt();
        return loggedInUser;
    }

    /** Whether the user has had the premium trial: a user that has been premium or subscribed. */
    public boolean hasUsedTrial() {
        LoggedInUser user = getLoggedInUser();
        return user != null && (user.isSubscribed || user.isPremium);
    }

    public LoggedInUser getUser() {
        return getLoggedInUser();
    }

    public LoggedInUser loggedInUser() {
        return getLoggedInUser();
    }

    /** Starts a session: the token the server gave and its user. */
    public void saveLoggedInUser(String authToken, User user) {
        localPrefs.saveSession(authToken, user);
    }

    /** Reads the session's user from the server and stores it, with its account email. */
    public Completable refresh() {
        return usersApi.getLoggedInUser().doOnSuccess(user -> {
            User loggedIn = userMapper.map(user);
            loggedIn.setCurrentUser(true);
            localPrefs.saveUser(loggedIn);
            localPrefs.saveAccount(user.getEmail());
        }).ignoreElement();
    }

    public void setActivityPrivate(boolean activityPrivate) {
        localPrefs.setActivityPrivate(activityPrivate);
    }

    public void logout() {
        localPrefs.clear();
    }

    /** Emits the stored user to loggedInUserUpdated. */
    public Completable notifyLoggedInUserUpdated() {
        return Completable.fromAction(() -> {
            User user = localPrefs.getUser();
            if (user != null) loggedInUserUpdated.onNext(user);
        });
    }

    private void saveLocation(City city) {
        User user = localPrefs.getUser();
        if (user != null) {
            user.setLocation(city);
            localPrefs.saveUser(user);
        }
    }

    /** Clears the stored user's location, once the server cleared it. */
    public static final class LocationClearedCallable implements Callable<Object> {
        private final LoggedInUserRepository repository;

        public LocationClearedCallable(LoggedInUserRepository repository) {
            this.repository = repository;
        }

        @Override
        public Object call() {
            repository.saveLocation(null);
            return Unit.INSTANCE;
        }
    }

    /** Stores the city as the user's location, once the server saved it. */
    public static final class LocationSavedCallable implements Callable<Object> {
        private final LoggedInUserRepository repository;
        private final City city;

        public LocationSavedCallable(LoggedInUserRepository repository, City city) {
            this.repository = repository;
            this.city = city;
        }

        @Override
        public Object call() {
            repository.saveLocation(city);
            return Unit.INSTANCE;
        }
    }

    /** The session's local settings (the journal prompt). */
    public LocalPrefs preferences;

    // The newer home's session state, guest sign-up, night mode and shared-link influencer.
    interface GuestApi {
        @retrofit2.http.POST("auth/v1/user/register_guest")
        io.reactivex.Single<InsightApiResponse<RegistrationResponse>> registerGuest();
    }

    /** Emits each night-mode setting stored by {@link #setNightMode}. */
    public final PublishSubject<Boolean> nightModeChanges = PublishSubject.create();

    public co.welvotro.android.users.UserState getUserState() {
        LoggedInUser user = getLoggedInUser();
        if (user == null) return co.welvotro.android.users.UserState.NonRegisteredGuest;
        boolean guest = localPrefs.getAuthToken().equals(localPrefs.getGuestToken());
        if (!guest) return co.welvotro.android.users.UserState.RegisteredUser;
        return user.isSubscribed ? co.welvotro.android.users.UserState.RegisteredGuestSubscribed
                : co.welvotro.android.users.UserState.RegisteredGuest;
    }

    /** Signs up a guest account on the server and starts its session. */
    public Completable registerAsGuest() {
        return retrofit.create(GuestApi.class).registerGuest().flatMapCompletable(response -> {
            if (response.data == null) return Completable.error(new IllegalStateException(response.errorCode));
            localPrefs.saveSession(response.data.token, null);
            localPrefs.setGuestToken(response.data.token);
            return refresh();
        });
    }

    public boolean isNightMode() {
        return localPrefs.isNightMode();
    }

    public void setNightMode(boolean nightMode) {
        localPrefs.setNightMode(nightMode);
        nightModeChanges.onNext(nightMode);
    }

    /** Keeps the influencer of a shared link (as the sign-in does), marked as not sent yet. */
    public Completable saveInfluencerDetails(BranchShareObject shareObject, boolean premium) {
        return Completable.fromAction(() -> localPrefs.saveInfluencer(new com.google.gson.Gson().toJson(shareObject), premium));
    }
}
