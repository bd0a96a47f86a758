/*
 * Stores every argument of one DropdownMenu_x0xb5LI call and replays that call when invoked with a
 * Composer, returning Unit.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.window.PopupProperties;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DropdownMenuLambda implements Function2 {
    public final boolean expanded;
    public final int flags;
    public final Function0 onDismiss;
    public final Modifier modifier;
    public final long offset;
    public final PopupProperties popupProperties;
    public final Function1 content;
    /**
     * changed and changedDefault are passed through to each replay; changed itself is never
     * modified here, so every invoke starts from the same stored bits.
     */
    public final int changed;
    public final int changedDefault;

    public DropdownMenuLambda(boolean expanded, int flags, Function0 onDismiss, Modifier modifier, long offset,
            PopupProperties popupProperties, Function1 content, int changed, int changedDefault) {
        this.expanded = expanded;
        this.flags = flags;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.offset = offset;
        this.popupProperties = popupProperties;
        this.content = content;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The second argument must be an Integer; it is unboxed and otherwise ignored.
        final Composer composer = (Composer)o;
        ((Integer)o2).intValue();
        final boolean expanded = this.expanded;
        final int flags = this.flags;
        final Function0 onDismiss = this.onDismiss;
        final Modifier modifier = this.modifier;
        final long offset = this.offset;
        final PopupProperties popupProperties = this.popupProperties;
        final Function1 content = this.content;
        final int changed = this.changed;
        // The lowest bit is set on a copy of changed, which then passes through updateChangedFlags
        // before the call.
        final int changedFlags = changed | 0x1;
        final int changedDefault = this.changedDefault;
        final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags);
        // Arguments go over in the order the constructor received them, with the composer inserted
        // just before the two flag values.
        AndroidMenuKt.DropdownMenu_x0xb5LI(expanded, flags, onDismiss, modifier, offset, popupProperties, content, composer, updateChangedFlags, changedDefault);
        return Unit.INSTANCE;
    }
}
