/*
 * Stores the arguments of a CompatTextFieldKt.CompatTextFieldContent call and replays them when
 * invoked with a Composer, returning Unit. The constructor's parameters follow the callee's
 * argument order rather than the field order, so a new argument must go into the same slot in the
 * constructor, the fields and the call. Three flag words are kept raw and translated only at
 * invoke time.
 */
package com.stripe.android.uicore.elements.compat;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material.TextFieldColors;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.text.input.VisualTransformation;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CompatTextFieldContentLambda implements Function2 {
    public final boolean singleLine;
    public final Function2 innerTextField;
    public final TextFieldColors colors;
    public final String value;
    public final Function2 label;
    public final boolean enabled;
    public final Function2 placeholder;
    public final Function2 leadingIcon;
    public final Function2 trailingIcon;
    public final VisualTransformation visualTransformation;
    public final boolean readOnly;
    public final MutableInteractionSource interactionSource;
    public final Shape shape;
    public final PaddingValues contentPadding;
    /**
     * These are the callee's three flag words. At invoke a stored 4 in changed is handed to
     * updateChangedFlags as 5, while changed1 and changed2 are translated as stored.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;

    /**
     * Arguments map one to one onto fields, with the value string first and the three ints last as
     * changed, changed1 and changed2.
     */
    public CompatTextFieldContentLambda(String str, Function2 function2, boolean z, Function2 function22, Function2 function23, Function2 function24, Function2 function25, boolean z2, VisualTransformation visualTransformation, boolean z3, MutableInteractionSource mutableInteractionSource, Shape shape, TextFieldColors textFieldColors, PaddingValues paddingValues, int i, int i2, int i3) {
        this.value = str;
        this.label = function2;
        this.enabled = z;
        this.placeholder = function22;
        this.leadingIcon = function23;
        this.trailingIcon = function24;
        this.innerTextField = function25;
        this.singleLine = z2;
        this.visualTransformation = visualTransformation;
        this.readOnly = z3;
        this.interactionSource = mutableInteractionSource;
        this.shape = shape;
        this.colors = textFieldColors;
        this.contentPadding = paddingValues;
        this.changed = i;
        this.changed1 = i2;
        this.changed2 = i3;
    }

    /**
     * The second argument is only checked for null through getClass, and its value is ignored. The
     * three flag words are passed through updateChangedFlags, with the force bit set on the first.
     * The callee returns nothing, so Unit is handed back.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        ((Integer) object2).getClass();
        int changedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed2);
        // The first flag word is computed inline in the argument list, after the other two. The
        // Composer passed into invoke is the fifteenth argument, so the positional order here must
        // match the callee exactly.
        CompatTextFieldKt.CompatTextFieldContent(this.value, this.label, this.enabled, this.placeholder, this.leadingIcon, this.trailingIcon, this.innerTextField, this.singleLine, this.visualTransformation, this.readOnly, this.interactionSource, this.shape, this.colors, this.contentPadding, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), changedFlags1, changedFlags2);
        return Unit.INSTANCE;
    }
}
