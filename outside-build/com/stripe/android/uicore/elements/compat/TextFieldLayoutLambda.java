/*
 * Keeps the arguments of a TextFieldLayoutKt.TextFieldLayout call and replays them with a supplied
 * Composer when invoked, returning Unit. Only the single flag word is transformed at replay. All
 * other values, including the scale float and the Function3 text field slot, are passed through as
 * stored.
 */
package com.stripe.android.uicore.elements.compat;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TextFieldLayoutLambda implements Function2 {
    public final Modifier modifier;
    public final Function2 leadingIcon;
    public final Function2 trailingIcon;
    public final Function3 textField;
    public final Function2 placeholder;
    public final Function2 label;
    public final boolean isSingleLine;
    public final float scale;
    public final PaddingValues contentPadding;
    /**
     * Raw flag word of the original call. Invoke sets bit 0 and translates it, so a stored 8
     * reaches updateChangedFlags as 9.
     */
    public final int changed;

    public TextFieldLayoutLambda(Modifier modifier, Function2 function2, Function2 function22, Function3 function3, Function2 function23, Function2 function24, boolean z, float f, PaddingValues paddingValues, int i) {
        this.modifier = modifier;
        this.leadingIcon = function2;
        this.trailingIcon = function22;
        this.textField = function3;
        this.placeholder = function23;
        this.label = function24;
        this.isSingleLine = z;
        this.scale = f;
        this.contentPadding = paddingValues;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object object, Object object2) {
        // The Integer argument is unboxed and thrown away, so a null or non-Integer value there
        // throws before any layout call.
        Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // Reading a TextFieldLayoutKt field makes sure that class is initialized.
        float layoutDimension = TextFieldLayoutKt.layoutDimension;
        TextFieldLayoutKt.TextFieldLayout(this.modifier, this.leadingIcon, this.trailingIcon, this.textField, this.placeholder, this.label, this.isSingleLine, this.scale, this.contentPadding, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
