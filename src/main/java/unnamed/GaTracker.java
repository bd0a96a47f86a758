package unnamed;

import android.app.Application;
import android.content.Context;

import co.welvotro.ga.GaEvent;
import co.welvotro.ga.GaLabel;
import co.welvotro.ga.GaScreen;

/** Reports screens and events to Google Analytics (GaScreen and GaEvent), from a context. */
public final class GaTracker {
    private GaTracker() {
    }

    public static void trackScreen(Context context, GaScreen screen) {
        screen.hit((Application) context.getApplicationContext());
    }

    /** An event with its label, or with none when label is null. */
    public static void trackEvent(Context context, GaEvent event, GaScreen screen, GaLabel label) {
        if (label == null) {
            event.fire(screen, context);
        } else {
            event.fire(screen, context, label);
        }
    }
}
