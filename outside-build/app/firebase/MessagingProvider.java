/*
 * Hands out one of four objects held by a module, picked by an index fixed at construction, so
 * each provider instance serves a single dependency. get reads the chosen field, casts it to the
 * expected type and passes it through NullChecks.checkNotNull before returning it.
 */
package app.firebase;

import checks.NullChecks;

import com.google.firebase.f;
import com.google.firebase.messaging.y_2;

import components.BowlViewUpdater;

import inject.InstanceProvider;

import services.ServiceComponent;

public final class MessagingProvider implements InstanceProvider {
    // Selects which dependency of the module get() hands out.
    public final int id;
    public final y_2 module;

    public MessagingProvider(y_2 module, int i) {
        this.id = i;
        this.module = module;
    }

    @Override
    public final Object get() {
        // Ids 0, 1 and 2 read fields b, c and d_2; every other id, negative ones included, falls
        // to field e.
        switch (this.id) {
            case 0:
                f firebaseApp = ((f) this.module.b);
                NullChecks.checkNotNull(firebaseApp);
                return firebaseApp;
            case 1:
                final ServiceComponent instance = ((ServiceComponent) this.module.c);
                NullChecks.checkNotNull(instance);
                return instance;
            case 2:
                final BowlViewUpdater updater = ((BowlViewUpdater) this.module.d_2);
                NullChecks.checkNotNull(updater);
                return updater;
            default:
                final BowlViewUpdater fallbackUpdater = ((BowlViewUpdater) this.module.e);
                NullChecks.checkNotNull(fallbackUpdater);
                return fallbackUpdater;
        }
    }
}
