/*
 * Callbacks for a bitmap load: onSubscribe hands over a Disposable, onResourceReady the Bitmap,
 * and onError a failure.
 */
package app.rx.schedulers;

import android.graphics.Bitmap;

import io.reactivex.disposables.Disposable;

public interface BitmapObserver {
    void onError(final Throwable error);

    void onResourceReady(final Bitmap bitmap);

    void onSubscribe(final Disposable resource);
}
