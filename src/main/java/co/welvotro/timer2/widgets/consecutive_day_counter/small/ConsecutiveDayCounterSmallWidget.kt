/*
 * Renders a small home-screen widget with Glance that shows either a challenge view or a
 * consecutive-day counter with a status message and a layered bowl image. provideGlance reads the
 * model through the private state definition at the bottom of the file. That definition returns a
 * ConsecutiveDayCounterModelDataStore and names a file from the widget's file key. MyContent sizes
 * everything from the exact widget size. It first asks fittedTextScale for a text scale that fits
 * a vertical budget, then gives the bowl the height left over, clamped. If composition throws, the
 * widget shows the loading layout, which is also the layout passed to the constructor.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter.small

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.widgets.CenteredInCell
import co.welvotro.timer2.widgets.DeepLink
import co.welvotro.timer2.widgets.cardHeight
import co.welvotro.timer2.widgets.fittedTextScale
import co.welvotro.timer2.widgets.fixedSp
import co.welvotro.timer2.widgets.getLocalizedString
import co.welvotro.timer2.widgets.scaledSp
import co.welvotro.timer2.widgets.textFits
import co.welvotro.timer2.widgets.textHeight
import co.welvotro.timer2.widgets.consecutive_day_counter.ChallengeWidgetSystemSmall
import co.welvotro.timer2.widgets.consecutive_day_counter.ConsecutiveDayCounterModel
import co.welvotro.timer2.widgets.consecutive_day_counter.ConsecutiveDayCounterModelDataStore
import co.welvotro.timer2.widgets.consecutive_day_counter.currentSessionLoggingState
import co.welvotro.timer2.widgets.consecutive_day_counter.sessionStatusMessage
import co.welvotro.timer2.widgets.consecutive_day_counter.totalConsecutiveDays
import java.io.File

class ConsecutiveDayCounterSmallWidget : GlanceAppWidget(R.layout.consecutive_day_counter_widget_loading_layout) {

    /**
     * A new definition is built on each read of this property. It holds no fields, so every
     * instance resolves its data store and file the same way.
     */
    override val stateDefinition: GlanceStateDefinition<*> get() = ConsecutiveDayCounterSmallWidgetStateDefinition()

    /**
     * Exact mode composes once per actual widget size. That lets LocalSize in MyContent report the
     * real cell dimensions that all the sizing arithmetic depends on.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val model = currentState<ConsecutiveDayCounterModel>()
            // The challenge view needs the flag plus a non-blank title and id. The isNullOrBlank
            // checks are what guard the !! on those nullable fields.
            if (model.shouldShowChallengeWidget && !model.challengeTitle.isNullOrBlank() && !model.challengeId.isNullOrBlank()) {
                ChallengeWidgetSystemSmall(
                    context,
                    model.challengeTitle!!,
                    model.challengeId!!
                )
            } else {
                MyContent(model)
            }
        }
    }

    /**
     * This replaces Glance's default error handling. It pushes the loading layout straight to this
     * appWidgetId through AppWidgetManager, and the throwable is neither logged nor rethrown.
     */
    override fun onCompositionError(context: Context, glanceId: GlanceId, appWidgetId: Int, throwable: Throwable) {
        val remoteViews = RemoteViews(context.packageName, R.layout.consecutive_day_counter_widget_loading_layout)
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews)
    }

    @Composable
    fun MyContent(model: ConsecutiveDayCounterModel) {
        val ctx = LocalContext.current
        val sessionState = model.currentSessionLoggingState()
        val isUrgentReminder = sessionState.isUrgentSessionLoggingReminderNeeded()
        val isAfternoon = sessionState.isAwaitingSessionBetween3PMand7PM()
        val didMissOneDay = sessionState.didMissOneDay
        val totalDays = model.totalConsecutiveDays
        val markColor = Color(ctx.getColor(R.color.neutral000))
        val bowlImage = ImageProvider(R.drawable.widget_bowl)
        val fullStatus = model.sessionStatusMessage(ctx)

        val widgetSize = LocalSize.current
        // The 36 is the 18dp horizontal padding on each side of the column below, so the status
        // text is measured against the width it actually gets.
        val textWidthDp = widgetSize.width.value - 36f

        // The 28 is the 14dp vertical padding on top and bottom, and the 6 is the fixed spacer
        // above the bowl. For example, a 170dp tall widget leaves 136dp for text and bowl.
        val availableForBowlDp = widgetSize.height.value - 28f - 6f
        // The 64 is the bowl's minimum size from the coerceIn below, so the text is fitted into
        // what remains after a minimum bowl. With 136dp available, the budget is 72dp.
        val budgetForScale = availableForBowlDp - 64f

        // Height of the counter/mark, the status text and the gaps above the bowl for a given text scale
        fun textBlockHeight(scale: Float): Float {
            // In urgent mode the mark uses fixedSp, so its gap is a constant 33 that ignores
            // scale. Otherwise the counter line is estimated as 28sp times scale times a 1.25 line
            // height, plus the 4dp spacer under it.
            val gapAfterStatus = if (isUrgentReminder) 33f else (28f * scale * 1.25f + 4f)
            // Measures the status message at the scaled 14sp size, wrapped to the text width and
            // capped at two lines, matching the Text's maxLines.
            return textHeight(fullStatus, scale * 14f, textWidthDp, 2) + gapAfterStatus
        }

        // The lambdas are remembered with keys that cover every value textBlockHeight and textFits
        // capture. A change in reminder state, message or width therefore produces fresh
        // functions.
        val textScale = ctx.fittedTextScale(budgetForScale, remember(isUrgentReminder, fullStatus, textWidthDp) { ::textBlockHeight },
            remember(fullStatus, textWidthDp) { { scale: Float -> textFits(fullStatus, scale * 14f, textWidthDp, 2) } },
        )
        // The bowl takes whatever height the text block leaves, clamped to 64..88. With 136dp
        // available, a 50dp text block gives 86dp, a 40dp block gives 96 and is capped at 88, and
        // an 80dp block gives 56 and is raised to 64.
        val bowlSize = (availableForBowlDp - textBlockHeight(textScale)).coerceIn(64f, 88f)

        // The content height is rebuilt from the same pieces: text block, vertical padding, spacer
        // and bowl. cardHeight turns this plus the width into the column height used in .height
        // below.
        val visibleHeightPx = cardHeight(
            widgetSize.width.value,
            textBlockHeight(textScale) + 28f + 6f + bowlSize,
        )

        // Tapping opens LauncherActivity with a home deep link that names this widget as its
        // source.
        val launchIntent = Intent(ctx, LauncherActivity::class.java).apply {
            putExtra("deep_link", DeepLink.Home.url("ConsecutiveDayCounterSmallWidget"))
        }

        CenteredInCell {
            Column(
                modifier = GlanceModifier
                    .clickable(actionStartActivity(launchIntent))
                    .cornerRadius(R.dimen.widget_corner_radius)
                    .background(ImageProvider(R.drawable.consecutive_day_background))
                    .padding(horizontal = 18.dp, vertical = 14.dp)
                    .fillMaxWidth()
                    .height(visibleHeightPx.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Urgent mode swaps the day count for a circled mark. The circle is orange while a
                // session is awaiting between 3 PM and 7 PM and red otherwise, and the mark is "?"
                // after one missed day and "!" otherwise.
                if (isUrgentReminder) {
                    val iconName = if (isAfternoon) R.drawable.circle_shape_orange else R.drawable.circle_shape_red
                    Box(
                        modifier = GlanceModifier.background(ImageProvider(iconName)).size(R.dimen.circle_shape_size),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            if (didMissOneDay) "?" else "!",
                            style = TextStyle(
                                color = ColorProvider(markColor),
                                fontSize = ctx.fixedSp(18f),
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                            ),
                        )
                    }
                } else {
                    // Outside urgent mode, the day count is the headline and scales with the
                    // fitted text scale.
                    Text(
                        totalDays.toString(),
                        style = TextStyle(
                            color = ColorProvider(R.color.primaryBlack),
                            fontSize = ctx.scaledSp(28f, textScale),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                        ),
                    )
                }
                // The 9dp and 4dp heights here must stay in step with the gap estimates in
                // textBlockHeight, or the fitted scale will not match the drawn layout.
                Spacer(GlanceModifier.size(0.dp, if (isUrgentReminder) 9.dp else 4.dp))
                Text(
                    fullStatus,
                    modifier = GlanceModifier.fillMaxWidth(),
                    style = TextStyle(
                        color = ColorProvider(R.color.primaryBlack),
                        fontSize = ctx.scaledSp(14f, textScale),
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    ),
                    maxLines = 2,
                )
                Spacer(GlanceModifier.size(0.dp, 6.dp))

                // Box draws its children in order, so each later image lies over the earlier ones.
                // All are bottom-aligned at the same bowl size so the layers line up.
                Box(
                    modifier = GlanceModifier.fillMaxWidth(),
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    // Shadow image (bottom layer)
                    Image(
                        provider = ImageProvider(R.drawable.consecutive_day_bowl_shadow_small),
                        contentDescription = null,
                        modifier = GlanceModifier.size(bowlSize.dp),
                    )
                    Image(
                        provider = bowlImage,
                        contentDescription = getLocalizedString(ctx, R.string.widget_brand_insight_timer),
                        modifier = GlanceModifier.size(bowlSize.dp),
                    )
                    // In urgent mode the day number is drawn between the bowl and its front piece,
                    // so the front covers the number's lower part.
                    if (isUrgentReminder) {
                        // Day number on the bowl, covered by the bowl front
                        Box(
                            modifier = GlanceModifier.size(bowlSize.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Padding and font both scale with the bowl relative to 88dp. At 88dp
                            // that gives 50dp padding and 30sp; at 64dp it gives about 36.4dp and
                            // 21.8sp.
                            Text(
                                totalDays.toString(),
                                modifier = GlanceModifier.padding(bottom = (bowlSize * 50f / 88f).dp),
                                style = TextStyle(
                                    color = ColorProvider(R.color.primaryBlack),
                                    fontSize = ctx.fixedSp(30f * bowlSize / 88f),
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                ),
                            )
                        }
                        Image(
                            provider = ImageProvider(R.drawable.widget_bowl_front),
                            contentDescription = getLocalizedString(ctx, R.string.widget_brand_insight_timer),
                            modifier = GlanceModifier.size(bowlSize.dp),
                        )
                    }
                    // Gradient bowl image (top layer)
                    Image(
                        provider = ImageProvider(R.drawable.consecutive_day_bowl_gradient),
                        contentDescription = getLocalizedString(ctx, R.string.widget_brand_insight_timer),
                        modifier = GlanceModifier.size(bowlSize.dp),
                    )
                }
            }
        }
    }
}

/** State kept in a file under the app's files directory. */
private class ConsecutiveDayCounterSmallWidgetStateDefinition : GlanceStateDefinition<ConsecutiveDayCounterModel> {
    /**
     * The file key is ignored here, so the data store does not vary with the widget instance.
     */
    override suspend fun getDataStore(context: Context, fileKey: String): DataStore<ConsecutiveDayCounterModel> =
        ConsecutiveDayCounterModelDataStore(context)

    /**
     * Unlike getDataStore, the location does use the file key, as the file name directly under
     * filesDir.
     */
    override fun getLocation(context: Context, fileKey: String): File =
        File(context.filesDir, fileKey)
}
