/*
 * Wraps two kinds of logic behind one Function0, and each call reads live data: either the owner's
 * current lifecycle state, or the latest values of two StateFlows.
 */
package androidx.lifecycle.compose;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.StateFlow;

// Case 0 runs a callback once the owner has reached a state; otherwise combines two flow values.
public final class a_2 implements Function0 {
    public final int caseIndex;
    /**
     * Despite the constructor's parameter name, this is a LifecycleOwner only in case 0. Otherwise
     * it is the Function2 that combines the two values.
     */
    public final Object b;
    public final Object c;
    public final Object d;

    public a_2(
            Object owner, Object state, Object callback, int caseIndex) {
        this.caseIndex = caseIndex;
        b = owner;
        c = state;
        d = callback;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                // Checked on every invoke, so when the state is below the target the callback is
                // skipped, not deferred. For example, STARTED passes isAtLeast(CREATED).
                if (((LifecycleOwner) b).getLifecycle().getCurrentState().isAtLeast((Lifecycle.State) c)) {
                    ((Function0) d).invoke();
                }
                return Unit.INSTANCE;
            default:
                // The two values are read one after the other, so an update between the reads can
                // pair values from different moments.
                Object firstValue =
                        ((StateFlow) c).getValue();
                Object secondValue =
                        ((StateFlow) d).getValue();
                return ((Function2) b).invoke(firstValue, secondValue);
        }
    }
}
