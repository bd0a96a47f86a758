package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.analytics.mparticle.MParticleLogger;
import co.welvotro.timer.ui.view.InsightDialog;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The old app's base of content fragments: the page a fragment shows comes under {@link #getContentKey()};
 * its analytics, storage and session come from the app graph. The back press comes first to it
 * ({@link BaseFragment2}).
 */
public class BaseFragment extends BaseFragment2 {
    private static final String CONTENT_KEY = "fragment_content";

    /** The fragment's subscriptions, disposed when it is destroyed. */
    protected final CompositeDisposable compositeSubscription = new CompositeDisposable();

    // What the share screens' view models run on and end with
    private final BehaviorSubject<Lifecycle.Event> lifecycleSubject = BehaviorSubject.create();

    public BaseFragment() {
        getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> lifecycleSubject.onNext(event));
    }

    /** The fragment's lifecycle events (ON_DESTROY ends its view models' work). */
    public Observable<Lifecycle.Event> getLifecycleEvents() {
        return lifecycleSubject.hide();
    }

    public Observable<Lifecycle.Event> getFragmentEvents() {
        return getLifecycleEvents();
    }

    public Scheduler getIoScheduler() {
        return Schedulers.io();
    }

    public Scheduler getUiScheduler() {
        return AndroidSchedulers.mainThread();
    }

    public SchedulerProvider schedulerProvider() {
        return new SchedulerProvider(getIoScheduler(), getUiScheduler());
    }

    /** The texts and colours of the fragment's screen. */
    public android.content.res.Resources resourceProvider() {
        return getResources();
    }

    /** How close to a list's end a screen asks for its next page. */
    public static int visibleThreshold() {
        return 5;
    }

    public static String getContentKey() {
        return CONTENT_KEY;
    }

    /** Arguments that hold the page's address under the content key. */
    public static Bundle createArguments(String href) {
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_KEY, href);
        return bundle;
    }

    /** The page this fragment shows, or null. */
    public String getContentHref() {
        Bundle args = getArguments();
        return args != null ? args.getString(CONTENT_KEY) : null;
    }

    @Override
    public void onDestroy() {
        compositeSubscription.clear();
        super.onDestroy();
    }

    /** A new dialog over this fragment's screen; null while the fragment is not attached. */
    public InsightDialog.Builder getDialogBuilder() {
        return getContext() == null ? null : new InsightDialog.Builder(getContext());
    }

    public MParticleLogger getMParticleLogger() {
        return InsightApplication.appComponent().get(MParticleLogger.class);
    }

    /** The same logger, as some callers spell it. */
    public MParticleLogger getMparticleLogger() {
        return getMParticleLogger();
    }

    /** The app's key-value store. */
    public PreferenceStore getStorage() {
        return InsightApplication.appComponent().get(PreferenceStore.class);
    }

    /** The old REST API, as FragmentSearch hands it to its view model. */
    public co.welvotro.timer.data.InsightService getAppRepository() {
        return InsightApplication.appComponent().get(co.welvotro.timer.data.InsightService.class);
    }

    /** The session: who is logged in. */
    public LoggedInUserRepository getSessionManager() {
        return InsightApplication.appComponent().get(LoggedInUserRepository.class);
    }

    public LoggedInUserRepository getLoggedInUserRepository() {
        return getSessionManager();
    }

    /** A page shown over another ({@link #pushView}) goes back to it; else the screen handles back. */
    @Override
    public boolean onBackPressed() {
        if (!isAdded() || getParentFragmentManager().getBackStackEntryCount() == 0) return false;
        getParentFragmentManager().popBackStack();
        return true;
    }

    /**
     * Shows the fragment in this one's place; back returns here. A pager's page (the newer home's
     * settings) has its screen show it (FragmentHost): a pager lays out only its pages.
     */
    public void pushView(Fragment fragment) {
        View view = getView();
        if (view != null && view.getParent() instanceof androidx.viewpager.widget.ViewPager && getActivity() instanceof FragmentHost) {
            ((FragmentHost) getActivity()).onStartFragment(fragment);
            return;
        }
        int containerId = view != null && view.getParent() instanceof View ? ((View) view.getParent()).getId() : getId();
        getParentFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }
}
