/*
 * Declares a binder interface that delivers a result code and a Bundle to a receiver.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    /**
     * The name is assembled at class initialisation by replacing each dollar sign with a dot.
     */
    String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    void send(int resultCode, Bundle resultData) throws RemoteException;
}
