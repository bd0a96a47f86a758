package co.welvotro.timer2;

import android.content.ComponentName;
import android.content.Intent;
import android.os.UserHandle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host shadow shared by the start console and its tests: ContextImpl as Robolectric shadows it, and
 * also keeps the intents given to startService (startForegroundService comes through it). Robolectric
 * lists the intents of bindService with the started ones, so the console could not tell a start,
 * which gets onStartCommand, from a bind with an equal intent, which does not.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowStartedServices extends ShadowContextImpl {
    private static final List<Intent> started = Collections.synchronizedList(new ArrayList<>());

    /** The intents started so far, in order. */
    static List<Intent> started() {
        synchronized (started) {
            return new ArrayList<>(started);
        }
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        started.add(service);
        return super.startService(service);
    }

    @Implementation
    @Override
    protected ComponentName startServiceAsUser(Intent service, UserHandle user) {
        started.add(service);
        return super.startServiceAsUser(service, user);
    }
}
