package app.rx.schedulers;

import disposables.DisposableResource;

/**
 * Callbacks for a single result: subscription, value, completion or error.
 */
public interface ResultObserver {
    void onComplete();

    void onError(final Throwable error);

    void onSubscribe(final DisposableResource resource);

    void onSuccess(final Object value);
}
