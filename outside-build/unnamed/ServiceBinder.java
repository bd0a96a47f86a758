/*
 * Binder that holds the BoundService it was created for.
 */
package unnamed;

import android.os.Binder;

public final class ServiceBinder extends Binder {
    public final BoundService delegate;

    public ServiceBinder(BoundService service) {
        this.delegate = service;
    }
}
