/*
 * Unchecked exception that carries only a message.
 */
package co.welvotro.timer2.backend.base;

public class RemoteException extends RuntimeException {

    public RemoteException(String message) {
        super(message);
    }
}
