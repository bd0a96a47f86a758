package co.welvotro.android.today.views;

import unnamed.Consumer;
import unnamed.Logger;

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
        Logger.error((Throwable) obj, "Error getting the location response from the VieModel");
    }
}
