/*
 * Abstract Binder base for local services, defining a base transaction code.
 */
package unnamed;

import android.os.Binder;

public abstract class ServiceStubBase extends Binder implements LocalService {
    public static final int BASE_TRANSACTION = 0;
}
