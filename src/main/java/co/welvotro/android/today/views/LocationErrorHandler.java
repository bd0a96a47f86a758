package co.welvotro.android.today.views;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Stateless and shared through INSTANCE. Used only as an error consumer, so the cast to Throwable
 * holds.
 */
final class LocationErrorHandler<T> implements Consumer {
    public static final LocationErrorHandler INSTANCE = new LocationErrorHandler();

    LocationErrorHandler() {
    }

    @Override
    public final void accept(Object obj) {
        // Logs only; the map keeps whatever it last showed.
        Timber.e((Throwable) obj, "Error getting the location response from the VieModel");
    }
}
