/*
 * Callbacks for a single result: a Disposable on subscribe, then a value, completion without one,
 * or an error.
 */
package app.rx.schedulers;

import io.reactivex.disposables.Disposable;

public interface ResultObserver {
    void onComplete();

    void onError(final Throwable error);

    void onSubscribe(final Disposable resource);

    void onSuccess(final Object value);
}
