/*
 * Stores the arguments of a three-key lifecycle effect so the call can be replayed. invoke casts
 * its first argument to Composer and calls LifecycleEffectKt with the three keys, the owner and
 * the block.
 */
package androidx.lifecycle.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Restarts a three-key lifecycle effect: case 0 is the resume effect, otherwise the start effect.
public final class g implements Function2 {
    /**
     * Zero replays the resume effect here, the reverse of f, and any other value replays the start
     * effect.
     */
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final LifecycleOwner e;
    public final Function1 f;
    /**
     * Stored raw. invoke ORs in 1 before updateChangedFlags, so a stored 8 is sent as the result
     * for 9.
     */
    public final int v;
    /**
     * Forwarded untouched as the final argument.
     */
    public final int w;

    public g(
            Object key1, Object key2, Object key3, LifecycleOwner owner, Function1 block, int changed,
            int defaultBits, int caseIndex
    ) {
        a = caseIndex;
        b = key1;
        c = key2;
        d = key3;
        e = owner;
        f = block;
        v = changed;
        w = defaultBits;
    }

    @Override
    public final Object invoke(Object composer, Object i) {
        switch (a) {
            case 0:
                ((Integer) i).intValue();
                int updatedFlags =
                        RecomposeScopeImplKt.updateChangedFlags(v | 1);
                LifecycleEffectKt.LifecycleResumeEffect(b, c, d, e, f,
                        ((Composer) composer), updatedFlags, w);
                return Unit.INSTANCE;
            default:
                ((Integer) i).intValue();
                int updatedFlags2 =
                        RecomposeScopeImplKt.updateChangedFlags(v | 1);
                LifecycleEffectKt.LifecycleStartEffect(b, c, d, e, f,
                        ((Composer) composer), updatedFlags2, w);
                return Unit.INSTANCE;
        }
    }
}
