/*
 * Supplies two composable previews of the small challenge widget through
 * ChallengeWidgetSystemSmallPreview; they differ only in the title text and share one placeholder
 * challenge id.
 */
package co.welvotro.timer2.widgets.intention.small

import androidx.compose.runtime.Composable
import co.welvotro.timer2.widgets.consecutive_day_counter.small.ChallengeWidgetSystemSmallPreview

@Composable
fun PreviewChallengeWidgetSmall() {
    ChallengeWidgetSystemSmallPreview(
        "Join the Mid-Year Reset Challenge",
        "preview-challenge-id")
}

@Composable
fun PreviewChallengeWidgetSmallLongTitle(){
    ChallengeWidgetSystemSmallPreview(
        "30-Day Mindfulness Challenge",
        "preview-challenge-id"
    )
}
