/*
 * Defers rendering of the challenge widget by capturing context, title, description and streak
 * count. When Compose invokes it with a composer and changed flags, it forwards all of them to the
 * recompose function of either the medium or the small widget.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter;

import android.content.Context;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

/**
 * Composable content lambda shared by the medium and small challenge widgets; {@code kind} selects which.
 */
public final class WidgetContentLambda implements Function2 {

    /**
     * A value of 0 selects the medium widget, and any other value, not only 1, selects the small
     * one.
     */
    public final int kind;
    public final Context context;
    public final String title;
    public final String description;
    public final int streakDays;

    public WidgetContentLambda(Context context, String title, String description, int streakDays, int kind) {
        this.kind = kind;
        this.context = context;
        this.title = title;
        this.description = description;
        this.streakDays = streakDays;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be a Composer and obj2 a non-null Integer, or the casts throw before anything
        // is rendered.
        switch (kind) {
            case 0:
                return ChallengeWidgetSystemMediumKt.recompose(
                    context, title, description, streakDays, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return ChallengeWidgetSystemSmallKt.recompose(
                    context, title, description, streakDays, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
