/*
 * Supplies two composable previews of the medium challenge widget, each passing a title and the
 * same placeholder id to ChallengeWidgetSystemMediumPreview; one title is short and the other much
 * longer.
 */
package co.welvotro.timer2.widgets.intention.medium

import androidx.compose.runtime.Composable
import co.welvotro.timer2.widgets.consecutive_day_counter.medium.ChallengeWidgetSystemMediumPreview

@Composable
fun PreviewChallengeWidgetMedium() {
    ChallengeWidgetSystemMediumPreview(
        "Join the Mid-Year Reset Challenge",
        "preview-challenge-id"
    )
}

@Composable
fun PreviewChallengeWidgetMediumLongTitle() {
    ChallengeWidgetSystemMediumPreview(
        "Join the 30-Day Mindfulness and Self-Care Challenge for Better Sleep",
        "preview-challenge-id"
    )
}
