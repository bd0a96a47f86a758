/*
 * Stores the arguments of a lifecycle effect that takes no keys, so the call can be replayed.
 * invoke casts its first argument to Composer and calls LifecycleEffectKt with just the owner and
 * the block.
 */
package androidx.lifecycle.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Restarts a keyless lifecycle effect: case 0 is the resume effect, otherwise the start effect.
public final class h_2 implements Function2 {
    /**
     * Zero replays the resume effect, and any other value replays the start effect.
     */
    public final int a;
    public final LifecycleOwner b;
    public final Function1 c;
    public final int d;
    public final int e;

    public h_2(
            LifecycleOwner owner, Function1 block, int changed, int defaultBits, int caseIndex
    ) {
        a = caseIndex;
        b = owner;
        c = block;
        // Stored raw. invoke ORs in 1 before updateChangedFlags, so a stored 2 is sent as the
        // result for 3.
        d = changed;
        // Forwarded untouched as the final argument.
        e = defaultBits;
    }

    @Override
    public final Object invoke(Object composer, Object i) {
        Composer typedComposer;
        switch (a) {
            case 0:
                typedComposer = (Composer) composer;
                ((Integer) i).intValue();
                int updatedFlags =
                        RecomposeScopeImplKt.updateChangedFlags(d | 1);
                LifecycleEffectKt.LifecycleResumeEffect(b, c,
                        typedComposer, updatedFlags, e);
                return Unit.INSTANCE;
            default:
                typedComposer = (Composer) composer;
                ((Integer) i).intValue();
                int updatedFlags2 =
                        RecomposeScopeImplKt.updateChangedFlags(d | 1);
                LifecycleEffectKt.LifecycleStartEffect(b, c,
                        typedComposer, updatedFlags2, e);
                return Unit.INSTANCE;
        }
    }
}
