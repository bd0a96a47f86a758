/*
 * A lazily built object graph keyed by class. The constructor only registers factories; get runs a
 * factory on the first request for its key and caches the result, so each key yields one shared
 * object from then on. Factories reach their own dependencies by calling get, which can nest
 * because the lock get holds is reentrant. The typed inject overloads set fields by hand, often
 * building fresh view models around shared objects, and several then hand over to the reflective
 * inject(Object), which fills any annotated fields.
 */
package co.welvotro.android;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import co.welvotro.android.analytics.InsightAnalyticsManager;
import co.welvotro.android.analytics.mparticle.MParticleLogger;
import co.welvotro.android.courses.LanguageRepository;
import co.welvotro.android.db.InsightDatabase;
import co.welvotro.android.downloads.InsightDownloadManager;
import co.welvotro.android.libraryItem.LibraryDownloadManager;
import co.welvotro.android.player.med_friends.viewmodel.MedFriendsSettingsViewModel;
import co.welvotro.android.users.UsersApi;
import co.welvotro.android.utils.network.NetworkObserver;
import co.welvotro.timer.data.InsightService;
import unnamed.AnalyticsManager;
import unnamed.CourseDailyReminderScheduler;
import unnamed.CourseLauncher;
import unnamed.DonationRepository;
import unnamed.CoursesRepository;
import unnamed.LocalPrefs;
import unnamed.LoggedInUserRepository;
import unnamed.PlayableFactory;
import unnamed.ParticleLogger;
import unnamed.PreferenceStore;
import unnamed.ComplianceRepository;
import unnamed.MuteService;
import unnamed.TabSelectionState;
import unnamed.TabStateStore;
import unnamed.UnreadStatusObserver;
import unnamed.PurchaseManager;

/**
 * The old app's object graph, written by hand in place of Dagger's generated component: it creates
 * each of the app's objects once, on first use, and {@link #inject} fills a caller's
 * {@code @Inject} fields (its own and its superclasses') with them, by the field's type.
 */
public class AppComponent {

    /**
     * Factories by the exact class they were registered under; a lookup for a subclass or an
     * interface of a registered key finds nothing.
     */
    private final Map<Class<?>, Callable<?>> providers = new HashMap<>();
    /**
     * Objects already made, by the same keys. Two keys can hold one object, as ParticleLogger and
     * MParticleLogger do.
     */
    private final Map<Class<?>, Object> created = new HashMap<>();

    /**
     * Registration only: no factory runs here, so the order of these calls does not matter, since
     * a lambda that calls get looks its dependency up when it first runs. Each lambda captures
     * this context, and get(Context.class) returns it too.
     */
    public AppComponent(final Context context) {
        provide(Context.class, () -> context);
        provide(LocalPrefs.class, () -> new LocalPrefs(context));
        provide(LoggedInUserRepository.class, () -> new LoggedInUserRepository(get(LocalPrefs.class)));
        // UsersApi is not built on its own but read off the graph's LoggedInUserRepository, so
        // asking for it also creates that repository and its LocalPrefs.
        provide(UsersApi.class, () -> get(LoggedInUserRepository.class).usersApi);
        // The service is created from the repository's retrofit on first request and then cached,
        // so every holder of InsightService shares one instance.
        provide(InsightService.class, () -> get(LoggedInUserRepository.class).retrofit.create(InsightService.class));
        provide(InsightDatabase.class, () -> InsightDatabase.open(context));
        provide(NetworkObserver.class, () -> new NetworkObserver(context));
        provide(PurchaseManager.class, PurchaseManager::new);
        provide(DonationRepository.class, DonationRepository::new);
        provide(AnalyticsManager.class, AnalyticsManager::new);
        provide(MParticleLogger.class, MParticleLogger::new);
        // ParticleLogger resolves to the MParticleLogger object itself, which extends it, so
        // fields typed with either class get the same logger.
        provide(ParticleLogger.class, () -> get(MParticleLogger.class));
        provide(PreferenceStore.class, () -> new PreferenceStore(context));
        provide(LanguageRepository.class, LanguageRepository::new);
        // The graph keeps the class's own static instance, so get and
        // InsightAnalyticsManager.getInstance() return the same object.
        provide(InsightAnalyticsManager.class, InsightAnalyticsManager::getInstance);
        // home
        provide(CourseDailyReminderScheduler.class, () -> new CourseDailyReminderScheduler(context));
        // courses
        provide(CoursesRepository.class, () -> new CoursesRepository(get(LoggedInUserRepository.class).retrofit));
        provide(CourseLauncher.class, () -> new CourseLauncher(context));
        provide(unnamed.AudioReplyPlayer.class, unnamed.AudioReplyPlayer::new);
        provide(unnamed.MelchiorPurchaseRepository.class, () -> new unnamed.MelchiorPurchaseRepository(get(PurchaseManager.class)));
        // courses (days, completion)
        provide(unnamed.CourseProgressRepository.class, () -> new unnamed.CourseProgressRepository(context));
        provide(unnamed.CourseDownloadRepository.class, () -> new unnamed.CourseDownloadRepository(context, get(CoursesRepository.class)));
        provide(unnamed.AutoPlaySettings.class, () -> new unnamed.AutoPlaySettings(context));
        provide(unnamed.ClassroomPreferences.class, () -> new unnamed.ClassroomPreferences(context));
        // player, library items, downloads, donations
        provide(InsightDownloadManager.class, () -> new InsightDownloadManager(context));
        // The context's application context must be an Application; otherwise the cast throws
        // ClassCastException, which get reports as an IllegalStateException. Building this also
        // opens the database through the InsightDatabase entry.
        provide(LibraryDownloadManager.class, () -> new LibraryDownloadManager((Application) context.getApplicationContext(),
                get(InsightDatabase.class).libraryItemDao(), get(InsightDownloadManager.class)));
        provide(MedFriendsSettingsViewModel.class, () -> new MedFriendsSettingsViewModel(get(InsightService.class)));
        provide(PlayableFactory.class, () -> new PlayableFactory(get(InsightService.class), get(InsightDatabase.class), context,
                get(CoursesRepository.class), get(unnamed.CourseDownloadRepository.class)));
        provide(unnamed.DailyInsightRepository.class, () -> new unnamed.DailyInsightRepository(get(InsightService.class)));
        // library items
        provide(unnamed.LibraryItemRepository.class, () -> new unnamed.LibraryItemRepository(
                get(LoggedInUserRepository.class).retrofit, get(LoggedInUserRepository.class)));
        provide(ComplianceRepository.class, () -> new ComplianceRepository(get(LoggedInUserRepository.class).retrofit));
        provide(TabStateStore.class, TabStateStore::new);
        provide(TabSelectionState.class, () -> new TabSelectionState(get(PreferenceStore.class)));
        provide(MuteService.class, () -> new MuteService(context));
        // the G2 timer
        provide(unnamed.DatabaseHelper.class, () -> new unnamed.DatabaseHelper(context));
        provide(unnamed.BackendClient.class, unnamed.BackendClient::new);
        provide(UnreadStatusObserver.class, () -> new UnreadStatusObserver(get(InsightService.class), get(LoggedInUserRepository.class)));
        provide(unnamed.MeditationRepository.class, () -> new unnamed.MeditationRepository(get(LoggedInUserRepository.class).retrofit,
                get(CoursesRepository.class)));
        provide(unnamed.EmailAuthenticator.class, () -> new unnamed.EmailAuthenticator(get(LoggedInUserRepository.class)));
        // Same simple name as unnamed.DailyInsightRepository above but a different class, so it is
        // a separate key with its own object, built on retrofit rather than InsightService.
        provide(co.welvotro.android.dailyInsight.DailyInsightRepository.class,
                () -> new co.welvotro.android.dailyInsight.DailyInsightRepository(get(LoggedInUserRepository.class).retrofit));
        // sharing
        provide(co.welvotro.android.ui.module.share.ShareRepository.class,
                () -> new co.welvotro.android.ui.module.share.ShareRepository(get(LoggedInUserRepository.class).retrofit));
        // publishers
        provide(unnamed.PublishersRepository.class, () -> new unnamed.PublishersRepository(get(InsightService.class)));
    }

    /** Registers how the object of a type is made; it is made once, when first asked for. */
    public final <T> void provide(Class<T> type, Callable<? extends T> provider) {
        // A later call for the same type replaces the factory, but once the object is made get
        // keeps returning the cached one. Being final, this cannot be overridden by a subclass
        // while the constructor runs it.
        providers.put(type, provider);
    }

    /** The graph's one object of this type. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type) {
        // Null here means not made yet, so a factory that returns null is run again on each
        // request.
        Object object = created.get(type);
        if (object == null) {
            Callable<?> provider = providers.get(type);
            // Asking for an unregistered type fails here, including through an @Inject field whose
            // type is not a key.
            if (provider == null) {
                throw new IllegalStateException("The app graph provides no " + type.getName());
            }
            try {
                // Runs under this object's lock; a factory calling get for another type re-enters
                // it on the same thread. A factory that needs its own type, directly or through
                // others, recurses until the stack overflows.
                object = provider.call();
            } catch (Exception e) {
                // The failure is wrapped and nothing is cached, so a later get runs the factory
                // again.
                throw new IllegalStateException("Could not create " + type.getName(), e);
            }
            created.put(type, object);
        }
        return (T) object;
    }

    /** BaseActivity's fields carry no {@code @Inject}: each one it reads is set here. */
    public void inject(co.welvotro.timer.ui.activity.BaseActivity target) {
        target.donationRepository = get(DonationRepository.class);
        target.purchaseManager = get(PurchaseManager.class);
        target.loggedInUserRepository = get(LoggedInUserRepository.class);
        target.insightService = get(InsightService.class);
        target.networkObserver = get(NetworkObserver.class);
        target.localPrefs = get(LocalPrefs.class);
        target.analyticsManager = get(AnalyticsManager.class);
        target.insightAnalyticsManager = get(AnalyticsManager.class);
        target.mParticleLogger = get(MParticleLogger.class);
        // The cast to Object selects the reflective overload instead of this one, which would
        // otherwise call itself without end; it fills whatever @Inject fields the target's class
        // chain declares, after the fields set above.
        inject((Object) target);
    }

    /** The archive's repository, which it reads without {@code @Inject}. */
    public void inject(co.welvotro.android.dailyInsight.view.DailyInsightArchivesActivity target) {
        target.dailyInsightRepository = get(co.welvotro.android.dailyInsight.DailyInsightRepository.class);
    }

    /** The language row's view model, one for each row, which it reads without {@code @Inject}. */
    public void inject(co.welvotro.android.settings.view.ProfileSettingsLanguageView target) {
        // A new view model on every call, so each row has its own, while the LanguageRepository
        // and PreferenceStore behind it are the graph's shared ones.
        target.profileSettingsLanguageViewModel = new unnamed.ProfileSettingsLanguageViewModel(get(LanguageRepository.class), get(PreferenceStore.class));
    }

    /** Each home map gets its own view model, which it clears when it goes. */
    public void inject(co.welvotro.android.today.views.TodayMapView target) {
        // Only the view model, GlobalStatsRepository and StatsFormatter are new for each view; the
        // service, the retrofit and the Context given to the constructor are shared.
        target.todayMapViewModel = new unnamed.TodayMapViewModel(get(InsightService.class), new unnamed.GlobalStatsRepository(
                get(LoggedInUserRepository.class).retrofit, new unnamed.StatsFormatter(get(Context.class))));
    }

    /** The meditating-friends screen's view model has no @Inject. */
    public void inject(co.welvotro.android.player.med_friends.view.ActivityMedFriends target) {
        // New on each call, unlike the graph's MedFriendsSettingsViewModel, which is one cached
        // object; the ParticleLogger key gives it the shared MParticleLogger.
        target.medFriendsViewModel = new unnamed.MedFriendsViewModel(get(InsightService.class), get(ParticleLogger.class));
        inject((Object) target);
    }

    /** Each publisher header gets a view model of its own: its follow state is that of its publisher. */
    public void inject(co.welvotro.android.ui.module.publisher.view.PublisherProfileHeaderView target) {
        // Set through the setter; the repositories passed in are the ones every header shares.
        target.setPublisherProfileHeaderViewModel(new unnamed.PublisherProfileHeaderViewModel(get(unnamed.PublishersRepository.class),
                get(LoggedInUserRepository.class)));
    }

    /** The city search's service, which it reads without {@code @Inject}. */
    public void inject(co.welvotro.timer.ui.view.InsightCitySearchView target) {
        target.insightService = get(InsightService.class);
    }

    /** Fills the target's {@code @Inject} fields from the graph. */
    /** TimerSettingsFragment's muteService has no @Inject. */
    public void inject(co.welvotro.ui.settings.TimerSettingsFragment target) {
        target.muteService = get(MuteService.class);
        inject((Object) target);
    }

    /** The privacy screen's repositories have no @Inject. */
    public void inject(co.welvotro.ui.settings.PrivacyFragment target) {
        target.loggedInUserRepository = get(LoggedInUserRepository.class);
        target.complianceRepository = get(ComplianceRepository.class);
        inject((Object) target);
    }

    public void inject(co.welvotro.ui.settings.PrivacyAdapter target) {
        // This adapter and PrivacyFragment receive the same ComplianceRepository, since both go
        // through get.
        target.complianceRepository = get(ComplianceRepository.class);
        inject((Object) target);
    }

    /** The home course card's fields have no @Inject. */
    public void inject(co.welvotro.android.courses.view.listing.CoursesCardHomeScreenView target) {
        // Unlike most overloads here, this one ends without the reflective pass, so only these
        // four fields are set.
        target.coursesRepository = get(CoursesRepository.class);
        target.languageRepository = get(LanguageRepository.class);
        target.courseLauncher = get(CourseLauncher.class);
        target.mParticleLogger = get(MParticleLogger.class);
    }

    /** The G2 timer's service: its fields carry no {@code @Inject}. */
    public void inject(co.welvotro.timer2.timer.ui.timer.TimerService target) {
        target.insightService = get(InsightService.class);
        target.backendClient = get(unnamed.BackendClient.class);
        target.databaseHelper = get(unnamed.DatabaseHelper.class);
        // The wakeLock field receives the graph's MuteService, the same object
        // TimerSettingsFragment gets.
        target.wakeLock = get(MuteService.class);
    }

    /** The timer configuration's database and logger. */
    public void inject(co.welvotro.timer2.timer.ui.configuration.ConfigurationFragment target) {
        target.databaseHelper = get(unnamed.DatabaseHelper.class);
        // timerCallback receives the shared MParticleLogger.
        target.timerCallback = get(MParticleLogger.class);
    }

    /** The settings list's language repository has no @Inject. */
    public void inject(co.welvotro.timer.ui.adapter.SettingsAdapter target) {
        target.languageRepository = get(LanguageRepository.class);
        inject((Object) target);
    }

    /** The native stats' database has no @Inject. */
    public void inject(co.welvotro.ui.fragment.FragmentNativeStats target) {
        // A new DatabaseHelper on every call, apart from the cached one that TimerService and
        // ConfigurationFragment share; it is built from the graph's Context.
        target.databaseManager = new unnamed.DatabaseHelper(get(Context.class));
        inject((Object) target);
    }

    public void inject(Object target) {
        // Walks from the target's runtime class up through its superclasses and stops before
        // Object, so fields declared in any superclass are reached; a subclass's fields are set
        // before its parents'.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            // getDeclaredFields includes private fields, which setAccessible opens for writing
            // below.
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class)) {
                    field.setAccessible(true);
                    try {
                        // The field's declared class is the lookup key, so a field typed as an
                        // interface or a supertype needs a factory registered under exactly that
                        // type, or get throws.
                        field.set(target, get(field.getType()));
                    } catch (IllegalAccessException e) {
                        // Wrapped unchecked so inject needs no throws clause; setAccessible above
                        // normally keeps this from happening.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
