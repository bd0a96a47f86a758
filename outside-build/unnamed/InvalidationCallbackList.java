/*
 * Ties a RemoteCallbackList to a Room multi-instance invalidation service: when a registered
 * callback's process dies, the Integer cookie it was registered with is removed from the service's
 * field b.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import androidx.room.MultiInstanceInvalidationService;

public final class InvalidationCallbackList extends RemoteCallbackList {
    public final MultiInstanceInvalidationService service;

    public InvalidationCallbackList(MultiInstanceInvalidationService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onCallbackDied(IInterface iInterface, Object object) {
        ((InvalidationCallback)iInterface).getClass();
        // getClass on both arguments throws NullPointerException for a null callback or cookie
        // before the cookie is cast to Integer.
        object.getClass();
        this.service.b.remove(((Integer)object));
    }
}
