package co.welvotro.timer2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.UserHandle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Host shadow shared by the start console and its tests: ContextImpl as Robolectric shadows it, and
 * also keeps the intents given to startService (startForegroundService comes through it). Robolectric
 * lists the intents of bindService with the started ones, so the console could not tell a start,
 * which gets onStartCommand, from a bind with an equal intent, which does not; and a started
 * service outlives its last binding, as on the platform.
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

    /** Whether the service is started and not stopped (the console keeps that; none otherwise). */
    static Predicate<ComponentName> running = name -> false;

    /**
     * On the platform a started service outlives its last binding; Robolectric's bound services
     * destroyed it, and the next bind made a new one that never had its start (a meditation screen
     * back in view then bound and dropped new services without end, each unready).
     */
    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        try {
            Object bound = field(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
            if (bound != null) synchronized (bound) {
                Map<?, ?> byConnection = (Map<?, ?>) field(bound, "recordsByConnection");
                Object record = byConnection.get(connection);
                Set<?> connections = record == null ? null : (Set<?>) field(record, "connections");
                if (connections != null && connections.size() == 1 && running.test((ComponentName) field(record, "component"))) {
                    byConnection.remove(connection);
                    connections.clear();
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.unbindService(connection);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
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
