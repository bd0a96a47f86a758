/*
 * Replays one of two captured composable calls when Compose invokes it. Kind 0 recomposes the
 * medium widget's bowl view, and kind 1 runs captured content inside the default link theme. Both
 * constructors fill the same four fields, so what each field means depends on kind.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter.medium;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.stripe.android.link.theme.ThemeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Composable lambda that either recomposes the medium widget's bowl view or wraps content in the link theme;
 * {@code kind} selects which.
 */
public final class MediumWidgetThemeLambda implements Function2 {

    public final int kind;

    /**
     * Holds the widget for kind 0 and the content lambda for kind 1.
     */
    public final Object target;
    public final boolean enabled;
    /**
     * Changed flags captured at construction; kind 0 passes them on unchanged, while kind 1 sets
     * bit 0 first.
     */
    public final int changedFlags;
    public final int defaultFlags;

    public MediumWidgetThemeLambda(ConsecutiveDayCounterMediumWidget widget, boolean interactive, int updateChangedFlags, int defaultFlags) {
        this.kind = 0;
        this.target = widget;
        this.enabled = interactive;
        this.changedFlags = updateChangedFlags;
        this.defaultFlags = defaultFlags;
    }

    public MediumWidgetThemeLambda(boolean isCompact, Function2 content, int changedFlags, int defaultFlags) {
        this.kind = 1;
        this.enabled = isCompact;
        this.target = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                // The caller's changed value goes through as the last argument.
                return ConsecutiveDayCounterMediumWidget.recomposeBowlView(((ConsecutiveDayCounterMediumWidget) target), enabled, changedFlags, defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
            default:
            ((Integer) obj2).intValue();
            ProvidableCompositionLocal themeLocal = ThemeKt.a;
            // For example, changedFlags 2 becomes 3 before updateChangedFlags runs.
            int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
            // The generic cast is unchecked at runtime, so a target that does not take a Composer
            // and an Integer fails only when the content is actually called.
            ThemeKt.DefaultLinkTheme(enabled, (Function2<? super Composer, Integer, Unit>) target, (Composer) obj, changed, defaultFlags);
            return Unit.INSTANCE;
        }
    }
}
