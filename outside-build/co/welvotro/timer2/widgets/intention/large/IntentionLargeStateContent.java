/*
 * Packages one of six IntentionLargeWidget update methods as a function of a Composer and a boxed
 * int, so one class can stand in for each of them. Each instance captures a widget, an
 * IntentionWidgetState and change flags. invoke forwards these, together with its two arguments,
 * to the method chosen by the index.
 */
package co.welvotro.timer2.widgets.intention.large;

import androidx.compose.runtime.Composer;

import co.welvotro.timer2.widgets.intention.IntentionWidgetState;

import kotlin.jvm.functions.Function2;

public final class IntentionLargeStateContent implements Function2 {
    public final IntentionWidgetState state;
    public final int changedFlags;
    public final int index;
    public final IntentionLargeWidget widget;

    public IntentionLargeStateContent(IntentionLargeWidget widget, IntentionWidgetState state, int changedFlags, int i) {
        this.index = i;
        this.widget = widget;
        this.state = state;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Indices 0 to 4 map one-to-one to the intention layout, content, add-activities button,
        // with-activities layout and activities section. The index is never range-checked, so any
        // other value, e.g. 5, 9 or -1, reaches updateActivitiesButton.
        switch (this.index) {
            case 0:
                return IntentionLargeWidget.updateIntentionLayout(this.widget, this.state, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return IntentionLargeWidget.updateMyContent(this.widget, this.state, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return IntentionLargeWidget.updateAddActivitiesButton(this.widget, this.state, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return IntentionLargeWidget.updateIntentionWithActivitiesLayout(this.widget, this.state, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return IntentionLargeWidget.updateActivitiesSection(this.widget, this.state, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return IntentionLargeWidget.updateActivitiesButton(this.widget, this.state, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
