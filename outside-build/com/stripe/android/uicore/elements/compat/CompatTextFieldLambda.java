/*
 * Holds the arguments for one of two CompatTextFieldKt.CompatTextField overloads, one taking a
 * TextFieldValue and one taking a String, and replays that call when invoked with a Composer. The
 * constructor used decides stateIndex: 0 for the TextFieldValue form and 1 for the String form.
 * Invoke switches on stateIndex to choose the overload. Both forms share the same fields, but the
 * String form swaps the roles of value and stringValue. Three of the four flag words are
 * translated at invoke time, and the fourth is passed on as stored.
 */
package com.stripe.android.uicore.elements.compat;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.text.KeyboardActions;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.material.TextFieldColors;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.text.input.VisualTransformation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CompatTextFieldLambda implements Function2 {
    /**
     * Set only by the constructors, to 0 or 1. Any value other than 0 takes the default branch in
     * invoke.
     */
    public final int stateIndex;
    /**
     * Declared as Object so both forms fit. It holds a TextFieldValue for stateIndex 0, and for
     * stateIndex 1 it holds the String that the call places in its twelfth argument.
     */
    public final Object value;
    public final Function1 onValueChange;
    public final Modifier modifier;
    public final boolean enabled;
    public final boolean singleLine;
    public final TextStyle textStyle;
    public final Function2 label;
    public final Function2 placeholder;
    public final Function2 leadingIcon;
    public final Function2 trailingIcon;
    public final boolean readOnly;
    /**
     * In the TextFieldValue form this is the twelfth call argument. In the String form it is the
     * first argument, the slot the other form gives to the TextFieldValue.
     */
    public final String stringValue;
    public final VisualTransformation visualTransformation;
    public final KeyboardOptions keyboardOptions;
    public final KeyboardActions keyboardActions;
    public final boolean isError;
    public final int minLines;
    public final int maxLines;
    public final MutableInteractionSource interactionSource;
    public final Shape shape;
    public final TextFieldColors colors;
    public final PaddingValues contentPadding;
    /**
     * These are the four flag words of the original call, and changed3 is the only one never
     * passed through updateChangedFlags.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;
    public final int changed3;

    /**
     * Builds the TextFieldValue form with stateIndex 0. The TextFieldValue goes into value and the
     * twelfth parameter, a String, goes into stringValue.
     */
    public CompatTextFieldLambda(TextFieldValue textFieldValue, Function1 function1, Modifier modifier, boolean z, boolean z2, TextStyle textStyle, Function2 function2, Function2 function22, Function2 function23, Function2 function24, boolean z3, String str, VisualTransformation visualTransformation, KeyboardOptions keyboardOptions, KeyboardActions keyboardActions, boolean z4, int i, int i2, MutableInteractionSource mutableInteractionSource, Shape shape, TextFieldColors textFieldColors, PaddingValues paddingValues, int i3, int i4, int i5, int i6) {
        this.stateIndex = 0;
        this.value = textFieldValue;
        this.onValueChange = function1;
        this.modifier = modifier;
        this.enabled = z;
        this.singleLine = z2;
        this.textStyle = textStyle;
        this.label = function2;
        this.placeholder = function22;
        this.leadingIcon = function23;
        this.trailingIcon = function24;
        this.readOnly = z3;
        this.stringValue = str;
        this.visualTransformation = visualTransformation;
        this.keyboardOptions = keyboardOptions;
        this.keyboardActions = keyboardActions;
        this.isError = z4;
        this.minLines = i;
        this.maxLines = i2;
        this.interactionSource = mutableInteractionSource;
        this.shape = shape;
        this.colors = textFieldColors;
        this.contentPadding = paddingValues;
        this.changed = i3;
        this.changed1 = i4;
        this.changed2 = i5;
        this.changed3 = i6;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object object, Object object2) {
        int index = this.stateIndex;
        Composer composer = (Composer) object;
        // Case 0 casts value to TextFieldValue and passes it first, which selects that overload.
        // The Integer argument is unboxed and discarded, so a null there throws.
        switch (index) {
            case 0:
                ((Integer) object2).intValue();
                Modifier modifier = this.modifier;
                // Bit 0 is set on changed before translation, so a stored 2 is translated as 3.
                // changed1 and changed2 are translated as stored.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                int changedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
                int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed2);
                // changed3 goes to the callee as stored, without translation.
                int changedFlags3 = this.changed3;
                CompatTextFieldKt.CompatTextField((TextFieldValue) this.value, this.onValueChange, modifier, this.enabled, this.singleLine, this.textStyle, this.label, this.placeholder, this.leadingIcon, this.trailingIcon, this.readOnly, this.stringValue, this.visualTransformation, this.keyboardOptions, this.keyboardActions, this.isError, this.minLines, this.maxLines, this.interactionSource, this.shape, this.colors, this.contentPadding, composer, changedFlags, changedFlags1, changedFlags2, changedFlags3);
                return Unit.INSTANCE;
            // Reached for stateIndex 1. Here stringValue is passed first and value is cast to
            // String for the twelfth argument, so the String overload is called with the same flag
            // handling as case 0.
            default:
                ((Integer) object2).intValue();
                Modifier modifier2 = this.modifier;
                int otherChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                int otherChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
                int otherChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed2);
                int otherChangedFlags3 = this.changed3;
                CompatTextFieldKt.CompatTextField(this.stringValue, this.onValueChange, modifier2, this.enabled, this.singleLine, this.textStyle, this.label, this.placeholder, this.leadingIcon, this.trailingIcon, this.readOnly, (String) this.value, this.visualTransformation, this.keyboardOptions, this.keyboardActions, this.isError, this.minLines, this.maxLines, this.interactionSource, this.shape, this.colors, this.contentPadding, composer, otherChangedFlags, otherChangedFlags1, otherChangedFlags2, otherChangedFlags3);
                return Unit.INSTANCE;
        }
    }

    /**
     * Builds the String form with stateIndex 1. The first String goes into stringValue and the
     * twelfth into value, the reverse of the other constructor's assignment.
     */
    public CompatTextFieldLambda(String str, Function1 function1, Modifier modifier, boolean z, boolean z2, TextStyle textStyle, Function2 function2, Function2 function22, Function2 function23, Function2 function24, boolean z3, String str2, VisualTransformation visualTransformation, KeyboardOptions keyboardOptions, KeyboardActions keyboardActions, boolean z4, int i, int i2, MutableInteractionSource mutableInteractionSource, Shape shape, TextFieldColors textFieldColors, PaddingValues paddingValues, int i3, int i4, int i5, int i6) {
        this.stateIndex = 1;
        this.stringValue = str;
        this.onValueChange = function1;
        this.modifier = modifier;
        this.enabled = z;
        this.singleLine = z2;
        this.textStyle = textStyle;
        this.label = function2;
        this.placeholder = function22;
        this.leadingIcon = function23;
        this.trailingIcon = function24;
        this.readOnly = z3;
        this.value = str2;
        this.visualTransformation = visualTransformation;
        this.keyboardOptions = keyboardOptions;
        this.keyboardActions = keyboardActions;
        this.isError = z4;
        this.minLines = i;
        this.maxLines = i2;
        this.interactionSource = mutableInteractionSource;
        this.shape = shape;
        this.colors = textFieldColors;
        this.contentPadding = paddingValues;
        this.changed = i3;
        this.changed1 = i4;
        this.changed2 = i5;
        this.changed3 = i6;
    }
}
