/*
 * Captures the arguments of TextFieldTransitionScope.Transition_DTcfvLk together with the scope it
 * is called on, and replays that call when invoked with a Composer. Invoke also reads
 * TextFieldTransitionScope.INSTANCE, but it makes the call on the captured transitionScope.
 */
package com.stripe.android.uicore.elements.compat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function6;

public final class TextFieldTransitionLambda implements Function2 {
    public final InputPhase inputPhase;
    /**
     * The two long positions are stored and passed on as is, with start before end in the call.
     */
    public final long startPosition;
    public final long endPosition;
    public final Function3 content;
    public final boolean isFocused;
    public final Function6 layoutContent;
    public final int changed;
    public final TextFieldTransitionScope transitionScope;

    public TextFieldTransitionLambda(TextFieldTransitionScope textFieldTransitionScope, InputPhase inputPhase, long j, long j2, Function3 function3, boolean z, Function6 function6, int i) {
        this.transitionScope = textFieldTransitionScope;
        this.inputPhase = inputPhase;
        this.startPosition = j;
        this.endPosition = j2;
        this.content = function3;
        this.isFocused = z;
        this.layoutContent = function6;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The Integer argument is only unboxed and ignored, so a null there throws.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Reading the object instance makes sure TextFieldTransitionScope is initialized.
        TextFieldTransitionScope instance = TextFieldTransitionScope.INSTANCE;
        // Bit 0 is set before translation, so a stored 0 becomes 1.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        this.transitionScope.Transition_DTcfvLk(this.inputPhase, this.startPosition, this.endPosition, this.content, this.isFocused, this.layoutContent, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
