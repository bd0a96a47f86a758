/*
 * Unchecked exception that carries only a message.
 */
package co.welvotro.timer2.backend.base;

public class IncompleteRequestException extends RuntimeException {

    public IncompleteRequestException(String message) {
        super(message);
    }
}
