/*
 * Stores the arguments of a two-key lifecycle effect so the call can be replayed. invoke casts its
 * first argument to Composer and calls LifecycleEffectKt with both keys, the owner and the block.
 */
package androidx.lifecycle.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Restarts a two-key lifecycle effect: case 0 is the start effect, otherwise the resume effect.
public final class f implements Function2 {
    /**
     * Zero picks the start effect, and every other value, not only 1, picks the resume effect.
     */
    public final int a;
    public final Object b;
    public final Object c;
    public final LifecycleOwner d;
    public final Function1 e;
    /**
     * Stored raw. invoke ORs in 1 and runs the result through updateChangedFlags, so a stored 0 is
     * sent as the result for 1.
     */
    public final int f;
    /**
     * Forwarded untouched as the final argument.
     */
    public final int v;

    public f(
            Object key1, Object key2, LifecycleOwner owner, Function1 block, int changed,
            int defaultBits, int caseIndex
    ) {
        a = caseIndex;
        b = key1;
        c = key2;
        d = owner;
        e = block;
        f = changed;
        v = defaultBits;
    }

    @Override
    public final Object invoke(Object composer, Object i) {
        switch (a) {
            case 0:
                ((Integer) i).intValue();
                int updatedFlags =
                        RecomposeScopeImplKt.updateChangedFlags(f | 1);
                LifecycleEffectKt.LifecycleStartEffect(b, c, d, e,
                        ((Composer) composer), updatedFlags, v);
                return Unit.INSTANCE;
            default:
                ((Integer) i).intValue();
                int updatedFlags2 =
                        RecomposeScopeImplKt.updateChangedFlags(f | 1);
                LifecycleEffectKt.LifecycleResumeEffect(b, c, d, e,
                        ((Composer) composer), updatedFlags2, v);
                return Unit.INSTANCE;
        }
    }
}
