/*
 * Stores the arguments of a single-key lifecycle effect call so the call can be replayed later.
 * invoke takes a Composer and a boxed Integer, then calls LifecycleEffectKt again with the stored
 * key, owner and block.
 */
package androidx.lifecycle.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Restarts a single-key lifecycle effect: case 0 is the start effect, otherwise the resume effect.
public final class b_2 implements Function2 {
    /**
     * Only zero and non-zero are told apart, so any value other than 0 takes the default branch.
     */
    public final int a;
    public final Object b;
    public final LifecycleOwner c;
    public final Function1 d;
    /**
     * Stored raw. invoke ORs in 1 and runs the result through updateChangedFlags, so a stored 6
     * becomes 7 before that call.
     */
    public final int e;
    /**
     * Passed on unchanged as the last argument, with no flag adjustment.
     */
    public final int f;

    public b_2(
            Object key, LifecycleOwner owner, Function1 block, int changed, int defaultBits,
            int caseIndex) {
        a = caseIndex;
        b = key;
        c = owner;
        d = block;
        e = changed;
        f = defaultBits;
    }

    @Override
    public final Object invoke(Object composer, Object i) {
        switch (a) {
            case 0:
                ((Integer) i).intValue();
                int updatedFlags =
                        RecomposeScopeImplKt.updateChangedFlags(e | 1);
                LifecycleEffectKt.LifecycleStartEffect(b, c, d,
                        ((Composer) composer), updatedFlags, f);
                return Unit.INSTANCE;
            default:
                ((Integer) i).intValue();
                int updatedFlags2 =
                        RecomposeScopeImplKt.updateChangedFlags(e | 1);
                LifecycleEffectKt.LifecycleResumeEffect(b, c, d,
                        ((Composer) composer), updatedFlags2, f);
                return Unit.INSTANCE;
        }
    }
}
