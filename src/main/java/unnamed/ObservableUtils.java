package unnamed;

import io.reactivex.Observable;

/** Hands a view model's stream to its screen without the subject behind it. */
public final class ObservableUtils {
    private ObservableUtils() {
    }

    public static <T> Observable<T> wrap(Observable<T> observable) {
        return observable.hide();
    }
}
