package unnamed;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.functions.Function1;

/** The app's Rx helpers. */
public final class RxExtensions {
    private RxExtensions() {
    }

    /** Subscribes the function to each item. */
    /** One subscription to the source, shared by all subscribers. */
    public static <T> Observable<T> wrap(Observable<T> observable) {
        return observable.share();
    }

    /** The view's clicks. */
    public static Observable<Object> clicks(android.view.View view) {
        return com.jakewharton.rxbinding2.view.RxView.clicks(view);
    }

    public static <T> Disposable subscribeOnNext(Observable<T> observable, final Function1<? super T, ?> onNext) {
        return observable.subscribe(onNext::invoke);
    }

    /** Adds the subscription to disposables. */
    public static Disposable addTo(Disposable disposable, CompositeDisposable disposables) {
        disposables.add(disposable);
        return disposable;
    }

    /** Runs onNext on the main thread for each item (Observe.kt). */
    public static <T> Disposable observe(Observable<T> observable, final Function1<? super T, kotlin.Unit> onNext) {
        return ObserveKt.observe(observable, onNext);
    }
}
