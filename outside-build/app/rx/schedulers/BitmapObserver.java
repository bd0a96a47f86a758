package app.rx.schedulers;

import android.graphics.Bitmap;

import disposables.DisposableResource;

/**
 * Callbacks for one bitmap load: subscription, the ready bitmap, or an error.
 */
public interface BitmapObserver {
    void onError(final Throwable error);

    void onResourceReady(final Bitmap bitmap);

    void onSubscribe(final DisposableResource resource);
}
