/*
 * Packages an IntentionLargeWidget update as a function of a Composer and a boxed int, forwarding
 * the widget, intention and flags it captured to one of two methods chosen by index.
 */
package co.welvotro.timer2.widgets.intention.large;

import androidx.compose.runtime.Composer;

import co.welvotro.timer2.channels.models.Intention;

import kotlin.jvm.functions.Function2;

public final class IntentionLargeIntentionContent implements Function2 {
    public final int index;
    public final IntentionLargeWidget widget;
    public final Intention intention;
    public final int changedFlags;

    public IntentionLargeIntentionContent(IntentionLargeWidget widget, Intention intention, int changedFlags, int i) {
        this.index = i;
        this.widget = widget;
        this.intention = intention;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The index is fixed at construction, so an instance always calls the same method: 0 picks
        // the activity row, and every other value, e.g. 1 or -1, falls to the action button.
        switch (this.index) {
            case 0:
                return IntentionLargeWidget.updateActivityRow(this.widget, this.intention, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return IntentionLargeWidget.updateActivityActionButton(this.widget, this.intention, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
