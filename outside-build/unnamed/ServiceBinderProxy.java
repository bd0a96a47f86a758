/*
 * Wraps the binder given at construction as a RemoteService; asBinder returns that same binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class ServiceBinderProxy implements RemoteService, IInterface {
    public final IBinder binder;

    public ServiceBinderProxy(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
