/*
 * Wraps an IOException in an unchecked exception and keeps it as the cause.
 */
package co.welvotro.timer2.backend.base;

import java.io.IOException;

public class NetworkException extends RuntimeException {

    public NetworkException(IOException cause) {
        super(cause);
    }
}
