/*
 * Stores the arguments of a lifecycle effect keyed by an array so the call can be replayed. invoke
 * casts its first argument to Composer and calls LifecycleEffectKt with the stored keys, owner and
 * block.
 */
package androidx.lifecycle.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Restarts an array-keyed lifecycle effect: case 0 is the resume effect, otherwise the start effect.
public final class d implements Function2 {
    public final int a;
    /**
     * The array reference is stored and passed on as is, so changes made to its elements after
     * construction are seen at replay.
     */
    public final Object[] b;
    public final LifecycleOwner c;
    public final Function1 d;
    public final int e;
    public final int f;

    public d(
            Object[] keys, LifecycleOwner owner, Function1 block, int changed,
            int defaultBits, int caseIndex
    ) {
        a = caseIndex;
        b = keys;
        c = owner;
        d = block;
        // Stored raw. Each branch ORs in 1 before updateChangedFlags, so a stored 4 is sent as the
        // result for 5.
        e = changed;
        f = defaultBits;
    }

    @Override
    public final Object invoke(Object composer, Object i) {
        switch (a) {
            // This mapping is the reverse of b_2 and f, where index 0 replays the start effect.
            case 0:
                ((Integer) i).intValue();
                int updatedFlags =
                        RecomposeScopeImplKt.updateChangedFlags(e | 1);
                LifecycleEffectKt.LifecycleResumeEffect(b, c, d,
                        ((Composer) composer), updatedFlags, f);
                return Unit.INSTANCE;
            default:
                ((Integer) i).intValue();
                int updatedFlags2 =
                        RecomposeScopeImplKt.updateChangedFlags(e | 1);
                LifecycleEffectKt.LifecycleStartEffect(b, c, d,
                        ((Composer) composer), updatedFlags2, f);
                return Unit.INSTANCE;
        }
    }
}
