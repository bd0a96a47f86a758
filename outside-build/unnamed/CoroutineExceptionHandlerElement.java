/*
 * A coroutine context element under the given key whose handler discards every exception it
 * receives, without logging or rethrowing it.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class CoroutineExceptionHandlerElement extends AbstractCoroutineContextElement implements ExceptionHandlerBase {
    public CoroutineExceptionHandlerElement(CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public final void handleException(Throwable exception, CoroutineContext context) {
    }
}
