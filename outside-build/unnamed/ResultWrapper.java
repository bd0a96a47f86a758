/*
 * Converts a value to a Kotlin Result: a FailedResult becomes a failure holding its cause, and any
 * other value, null included, becomes a success.
 */
package unnamed;

import kotlin.Result;
import kotlin.ResultKt;

public abstract class ResultWrapper {
    public static final Object wrap(Object obj) {
        if (obj instanceof FailedResult) {
            Result.Companion companion = Result.Companion;
            return Result.constructor_impl(ResultKt.createFailure(((FailedResult) obj).cause));
        }
        return Result.constructor_impl(obj);
    }
}
