/*
 * Captures arguments for one of two composables and replays them when Compose calls invoke with a
 * composer and a changed value. Kind 0 renders a day circle from a logging state and a date, and
 * kind 1 renders a primary button inside a box scope. The two constructors set kind and reuse the
 * same five fields with different meanings.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter.medium;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;

import co.welvotro.timer2.widgets.consecutive_day_counter.SessionLoggingState;

import com.stripe.android.paymentsheet.ui.PrimaryButtonNewKt;

import j$.time.LocalDateTime;

import kotlin.jvm.functions.Function2;

// Composable lambda for either a day circle or a primary button; kind selects which.
public final class DayCircleLambda implements Function2 {

    /**
     * Either 0 or 1, set by whichever constructor ran; any value other than 0 takes the button
     * branch.
     */
    public final int kind;
    public final Object scope;
    public final Object value;
    public final boolean selected;
    public final boolean enabled;
    public final int index;

    /**
     * Maps isEmpty to selected, dayCircle to scope, isSameDay to enabled, day to value and
     * endIndex to index; invoke casts scope and value back to these types.
     */
    public DayCircleLambda(boolean isEmpty, SessionLoggingState dayCircle, boolean isSameDay, LocalDateTime day, int endIndex) {
        kind = 0;
        this.selected = isEmpty;
        this.scope = dayCircle;
        this.enabled = isSameDay;
        this.value = day;
        this.index = endIndex;
    }

    /**
     * Here scope holds the box scope, value the label, selected the secondary flag and index the
     * alignment.
     */
    public DayCircleLambda(BoxScope boxScope, String buttonLabel, boolean secondaryButton, boolean enabled, int externalAlignment) {
        this.kind = 1;
        this.scope = boxScope;
        this.value = buttonLabel;
        this.selected = secondaryButton;
        this.enabled = enabled;
        this.index = externalAlignment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                return DayCircleViewKt.recomposeDayCircleView(selected, (SessionLoggingState) scope, enabled, (LocalDateTime) value, index, (Composer) obj, ((Integer) obj2).intValue());
            default:
                ((Integer) obj2).getClass();
                // The Integer is only null-checked, and the captured index fills the trailing int
                // slot in place of the caller's value.
                return PrimaryButtonNewKt.e((BoxScope) scope, (String) value, selected, enabled, (Composer) obj, index);
        }
    }
}
