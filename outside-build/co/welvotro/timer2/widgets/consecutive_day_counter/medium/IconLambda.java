/*
 * Holds two strings and an int, and when invoked with a composer and changed value passes them to
 * one of three composables chosen by kind: the medium or small day-counter widget preview, or the
 * account picker's new-account icon.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter.medium;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import co.welvotro.timer2.widgets.consecutive_day_counter.small.ConsecutiveDayCounterSmallWidgetKt;

import com.stripe.android.financialconnections.features.linkaccountpicker.LinkAccountPickerScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Composable lambda taking two strings and the changed flags; kind selects the target composable.
public final class IconLambda implements Function2 {

    /**
     * A value of 0 or 1 picks one of the two previews, and every other value picks the icon.
     */
    public final int kind;
    public final String label;
    public final String contentDescription;
    public final int iconSize;

    public IconLambda(String label, String contentDescription, int iconSize, int kind) {
        this.kind = kind;
        this.label = label;
        this.contentDescription = contentDescription;
        this.iconSize = iconSize;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                // iconSize is passed through as a plain int argument, together with the caller's
                // changed value.
                return ConsecutiveDayCounterMediumWidgetKt.previewChallengeWidget(label, contentDescription, iconSize, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return ConsecutiveDayCounterSmallWidgetKt.recomposeChallengeWidgetSystemSmallPreview(label, contentDescription, iconSize, (Composer) obj, ((Integer) obj2).intValue());
            default:
                ((Integer) obj2).intValue();
                // In this branch iconSize is treated as changed flags, so iconSize 4 becomes 5
                // before updateChangedFlags runs, and the caller's changed value is dropped.
                LinkAccountPickerScreenKt.SelectNewAccountIcon(label, contentDescription, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(iconSize | 1));
                return Unit.INSTANCE;
        }
    }
}
