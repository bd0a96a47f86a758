/*
 * Captures every argument of a CompatTextFieldKt.CommonDecorationBox call so the same call can be
 * replayed later as a Function2 of a Composer and an Integer. Each invoke passes the stored values
 * back unchanged, together with the Composer it receives, and recomputes only the two flag words.
 */
package com.stripe.android.uicore.elements.compat;

import androidx.compose.foundation.interaction.InteractionSource;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material.TextFieldColors;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.text.input.VisualTransformation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CommonDecorationBoxLambda implements Function2 {
    public final String value;
    public final Function2 label;
    public final VisualTransformation visualTransformation;
    public final Function2 leadingIcon;
    public final Function2 trailingIcon;
    public final Function2 placeholder;
    public final Function2 innerTextField;
    public final boolean enabled;
    public final boolean singleLine;
    public final boolean readOnly;
    public final InteractionSource interactionSource;
    public final PaddingValues contentPadding;
    public final Shape shape;
    public final TextFieldColors colors;
    /**
     * The two flag words hold the change bits of the original call. They are kept raw and
     * translated through updateChangedFlags only when invoke runs.
     */
    public final int changed;
    public final int changed1;

    public CommonDecorationBoxLambda(String str, Function2 function2, VisualTransformation visualTransformation, Function2 function22, Function2 function23, Function2 function24, Function2 function25, boolean z, boolean z2, boolean z3, InteractionSource interactionSource, PaddingValues paddingValues, Shape shape, TextFieldColors textFieldColors, int i, int i2) {
        this.value = str;
        this.label = function2;
        this.visualTransformation = visualTransformation;
        this.leadingIcon = function22;
        this.trailingIcon = function23;
        this.placeholder = function24;
        this.innerTextField = function25;
        this.enabled = z;
        this.singleLine = z2;
        this.readOnly = z3;
        this.interactionSource = interactionSource;
        this.contentPadding = paddingValues;
        this.shape = shape;
        this.colors = textFieldColors;
        this.changed = i;
        this.changed1 = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object object, Object object2) {
        // The Composer comes from the caller. The Integer that follows is unboxed and discarded,
        // so a null or non-Integer second argument throws rather than being ignored.
        Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // Bit 0 is set on the first word before translation, so a stored 6 (binary 110) is
        // translated as 7 (binary 111). The second word is translated as stored, without that bit.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int changedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        CompatTextFieldKt.CommonDecorationBox(this.value, this.label, this.visualTransformation, this.leadingIcon, this.trailingIcon, this.placeholder, this.innerTextField, this.enabled, this.singleLine, this.readOnly, this.interactionSource, this.contentPadding, this.shape, this.colors, composer, changedFlags, changedFlags1);
        return Unit.INSTANCE;
    }
}
