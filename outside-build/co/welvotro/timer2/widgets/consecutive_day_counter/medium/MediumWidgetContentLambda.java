/*
 * Captures the medium widget, its model and its day count. On invoke it recomposes either the
 * widget's main content or its weekly circles through static helpers on the widget class, passing
 * the composer and changed value through.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter.medium;

import androidx.compose.runtime.Composer;

import co.welvotro.timer2.widgets.consecutive_day_counter.ConsecutiveDayCounterModel;

import kotlin.jvm.functions.Function2;

/**
 * Composable content lambda of the medium widget; {@code kind} selects which part is recomposed.
 */
public final class MediumWidgetContentLambda implements Function2 {

    public final int kind;
    public final ConsecutiveDayCounterMediumWidget widget;
    public final ConsecutiveDayCounterModel model;
    public final int dayCount;

    public MediumWidgetContentLambda(ConsecutiveDayCounterMediumWidget widget, ConsecutiveDayCounterModel model, int dayCount, int kind) {
        this.kind = kind;
        this.widget = widget;
        this.model = model;
        this.dayCount = dayCount;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both casts happen before the switch, so a wrong composer type or a null changed value
        // fails for either kind.
        Composer composer = (Composer) obj;
        int changed = ((Integer) obj2).intValue();
        switch (kind) {
            case 0:
                // Kind 0 renders the main content, and any other kind renders the weekly circles.
                return ConsecutiveDayCounterMediumWidget.recomposeMyContent(widget, model, dayCount, composer, changed);
            default:
                return ConsecutiveDayCounterMediumWidget.recomposeWeeklyCircles(widget, model, dayCount, composer, changed);
        }
    }
}
