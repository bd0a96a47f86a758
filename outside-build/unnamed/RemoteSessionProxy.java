/*
 * Passes a binder, a string and an int straight to RemoteSessionBase and adds nothing else.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteSessionProxy extends RemoteSessionBase implements RemoteSession {
    public RemoteSessionProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
