package co.welvotro.android.today.views;

import io.reactivex.functions.Consumer;
import unnamed.Logger2;

/** A failed read of the meditators' locations is logged; the map keeps what it shows. */
public final class LocationErrorHandler implements Consumer<Throwable> {
    public static final LocationErrorHandler INSTANCE = new LocationErrorHandler();

    private LocationErrorHandler() {
    }

    @Override
    public void accept(Throwable throwable) {
        Logger2.error(throwable, "There was a problem reading the meditators' locations");
    }
}
