/*
 * Replays one of three composable calls, chosen by kind: 0 calls AndroidMenuKt.DropdownMenuItem, 1
 * calls MenuKt.DropdownMenuItemContent, and any other value calls
 * PaymentMethodFormKt.PaymentMethodForm. The generic fields first to fourth hold different types
 * depending on which constructor filled them, and each branch of invoke casts them back. In every
 * branch the Integer argument is unboxed and unused, a copy of changed gets its lowest bit set and
 * passes through updateChangedFlags, and Unit is returned.
 */
package unnamed;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.stripe.android.paymentsheet.paymentdatacollection.FormArguments;
import com.stripe.android.paymentsheet.ui.PaymentMethodFormKt;
import com.stripe.android.ui.core.elements.menu.MenuKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class MenuItemLambda implements Function2 {
    /**
     * Selects the branch in invoke; the form constructor fixes it at 2, while the menu item
     * constructor takes it from the caller.
     */
    public final int kind;
    /**
     * For kinds 0 and 1, first to fourth hold the click handler, the padding, the interaction
     * source and the content; for the form they hold the code, the form arguments, the value
     * callback and the elements.
     */
    public final Object first;
    public final Object second;
    public final boolean enabled;
    public final Object third;
    public final Object fourth;
    public final Modifier modifier;
    public final int changed;
    public final int changedDefault;

    /**
     * Form layout: kind 2 lands in the default branch, which expects exactly this assignment of
     * first to fourth.
     */
    public MenuItemLambda(String code, FormArguments formArguments, boolean enabled, Function1 onValuesChanged, List elements,
            Modifier modifier, int changed, int changedDefault) {
        this.kind = 2;
        this.first = code;
        this.second = formArguments;
        this.enabled = enabled;
        this.third = onValuesChanged;
        this.fourth = elements;
        this.modifier = modifier;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Branch and field layout must agree, or the casts below throw ClassCastException.
        switch (this.kind) {
            case 0: {
                final Composer composer = (Composer) o;
                ((Integer) o2).intValue();
                final Function0 onClick = (Function0) this.first;
                final Modifier modifier = this.modifier;
                final boolean enabled = this.enabled;
                final PaddingValues paddingValues = (PaddingValues) this.second;
                final MutableInteractionSource interactionSource = (MutableInteractionSource) this.third;
                final Function3 content = (Function3) this.fourth;
                final int changedFlags = this.changed | 0x1;
                final int changedDefault = this.changedDefault;
                final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags);
                AndroidMenuKt.DropdownMenuItem(onClick, modifier, enabled, paddingValues, interactionSource, content, composer, updateChangedFlags, changedDefault);
                return Unit.INSTANCE;
            }
            // Takes the same arguments as kind 0, but passes them to
            // MenuKt.DropdownMenuItemContent instead.
            case 1: {
                final Composer composer = (Composer) o;
                ((Integer) o2).intValue();
                final float menuValue = MenuKt.a;
                final Function0 onClick = (Function0) this.first;
                final Modifier modifier = this.modifier;
                final boolean enabled = this.enabled;
                final PaddingValues paddingValues = (PaddingValues) this.second;
                final MutableInteractionSource interactionSource = (MutableInteractionSource) this.third;
                final Function3 content = (Function3) this.fourth;
                final int changed = this.changed;
                final int changedFlags = changed | 0x1;
                final int changedDefault = this.changedDefault;
                final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags);
                MenuKt.DropdownMenuItemContent(onClick, modifier, enabled, paddingValues, interactionSource, content, composer, updateChangedFlags, changedDefault);
                return Unit.INSTANCE;
            }
            // Unlike the menu branches, this call takes modifier after the form values.
            default: {
                final Composer composer = (Composer)o;
                ((Integer)o2).intValue();
                final String code = (String)this.first;
                final FormArguments formArguments = (FormArguments)this.second;
                final boolean enabled = this.enabled;
                final Function1 onValuesChanged = (Function1)this.third;
                final List elements = (List)this.fourth;
                final Modifier modifier = this.modifier;
                final int changed = this.changed;
                final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 0x1);
                final int changedDefault = this.changedDefault;
                PaymentMethodFormKt.PaymentMethodForm(code, formArguments, enabled, (Function1)onValuesChanged, (List)elements, modifier, composer, updateChangedFlags, changedDefault);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Menu item layout, with kind taken from the caller. Only kinds 0 and 1 read this layout; any
     * other kind reaches the default branch, which casts first to String.
     */
    public MenuItemLambda(Function0 onClick, Modifier modifier, boolean enabled, PaddingValues contentPadding,
            MutableInteractionSource interactionSource, Function3 content, int changed, int changedDefault, int kind) {
        this.kind = kind;
        this.first = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.second = contentPadding;
        this.third = interactionSource;
        this.fourth = content;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }
}
