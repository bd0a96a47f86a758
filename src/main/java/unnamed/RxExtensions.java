package unnamed;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.functions.Function1;

/** The app's Rx helpers. */
public final class RxExtensions {
    private RxExtensions() {
    }

    /** Subscribes the function to each item. */
    public static <T> Disposable subscribeOnNext(Observable<T> observable, final Function1<? super T, ?> onNext) {
        return observable.subscribe(onNext::invoke);
    }
}
