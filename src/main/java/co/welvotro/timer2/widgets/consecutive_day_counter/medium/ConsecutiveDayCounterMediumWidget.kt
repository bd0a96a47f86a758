/*
 * Renders a home-screen widget that shows a meditation streak, using a ConsecutiveDayCounterModel
 * read from a custom DataStore as its Glance state. provideGlance shows the challenge view when
 * the model asks for it and carries a title and id. Otherwise MyContent measures the widget, picks
 * one text scale so the title, status message and week row fit the height, and builds a tappable
 * card. Inside the card, WeeklyCirclesView draws one circle per day of the current week and
 * BowlView stacks the bowl images. When composition throws, the static loading layout replaces the
 * widget.
 */
package co.welvotro.timer2.widgets.consecutive_day_counter.medium

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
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
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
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
import co.welvotro.timer2.widgets.getConsecutiveDayTitle
import co.welvotro.timer2.widgets.getLocalizedString
import co.welvotro.timer2.widgets.scaledSp
import co.welvotro.timer2.widgets.textFits
import co.welvotro.timer2.widgets.textHeight
import co.welvotro.timer2.widgets.consecutive_day_counter.ChallengeWidgetSystemMedium
import co.welvotro.timer2.widgets.consecutive_day_counter.ConsecutiveDayCounterModel
import co.welvotro.timer2.widgets.consecutive_day_counter.ConsecutiveDayCounterModelDataStore
import co.welvotro.timer2.widgets.consecutive_day_counter.SessionLoggingState
import co.welvotro.timer2.widgets.consecutive_day_counter.currentSessionLoggingState
import co.welvotro.timer2.widgets.consecutive_day_counter.ensureCurrentWeek
import co.welvotro.timer2.widgets.consecutive_day_counter.totalConsecutiveDays
import co.welvotro.timer2.widgets.consecutive_day_counter.isToday
import co.welvotro.timer2.widgets.consecutive_day_counter.isYesterday
import co.welvotro.timer2.widgets.consecutive_day_counter.sessionStatusMessage
import java.io.File

class ConsecutiveDayCounterMediumWidget :
    GlanceAppWidget(R.layout.consecutive_day_counter_widget_loading_layout) {

    /**
     * Exact mode makes LocalSize report the widget's real size, which every width and height sum
     * in MyContent depends on.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    /**
     * The getter builds a new definition on each access. The DataStore comes from the context
     * alone and ignores fileKey, while getLocation still puts the file under filesDir using that
     * key.
     */
    override val stateDefinition: GlanceStateDefinition<*>
        get() = object : GlanceStateDefinition<ConsecutiveDayCounterModel> {
            override suspend fun getDataStore(
                context: Context,
                fileKey: String
            ): DataStore<ConsecutiveDayCounterModel> = ConsecutiveDayCounterModelDataStore(context)

            override fun getLocation(context: Context, fileKey: String): File =
                File(context.filesDir, fileKey)
        }

    /**
     * Catches any composition failure so the widget keeps showing the same loading layout passed
     * to the constructor instead of an error view.
     */
    override fun onCompositionError(
        context: Context,
        glanceId: GlanceId,
        appWidgetId: Int,
        throwable: Throwable
    ) {
        // Fall back to the static loading layout when composition fails
        val views = RemoteViews(
            context.packageName,
            R.layout.consecutive_day_counter_widget_loading_layout
        )
        // Pushes the RemoteViews directly through AppWidgetManager, bypassing Glance for this one
        // update.
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val model = currentState<ConsecutiveDayCounterModel>()
            // All three checks must pass. A blank or null title or id falls back to the streak
            // card even when the flag is set.
            if (model.shouldShowChallengeWidget &&
                !model.challengeTitle.isNullOrBlank() &&
                !model.challengeId.isNullOrBlank()
            ) {
                // The non-null assertions cannot throw here, because isNullOrBlank returned false
                // for both values.
                ChallengeWidgetSystemMedium(context, model.challengeTitle!!, model.challengeId!!)
            } else {
                MyContent(model)
            }
        }
    }

    @Composable
    fun MyContent(model: ConsecutiveDayCounterModel) {
        val context = LocalContext.current
        val sessionState = model.currentSessionLoggingState()
        val consecutiveDaysCount = model.totalConsecutiveDays
        // Only this flag, not the streak length, decides whether BowlView prints the day count.
        val isUrgent = sessionState.isUrgentSessionLoggingReminderNeeded()

        val title = context.getConsecutiveDayTitle(consecutiveDaysCount)
        val message = model.sessionStatusMessage(context)

        val measuredSize = LocalSize.current
        // Seven circles share the width left next to the bowl
        val circleSize = ((measuredSize.width.value - 110f) / 7f - 6f).coerceIn(18f, 26f)

        // Available space for text (accounting for card padding + bowl)
        val textWidth = measuredSize.width.value - 22f - 90f
        // The 28 taken off here is added back when cardHeight is computed. Keep the two values
        // equal.
        val maxHeight = measuredSize.height.value - 28f

        // Tighter gap above the circles for big text
        fun gapAboveCircles(fontScale: Float): Float = if (fontScale > 1.05f) 14f else 24f

        // Mirrors the Column below: the title line, the 4dp spacer, up to two status lines, the
        // gap, then the circle row. If a spacer or font size changes in the layout, change it here
        // as well, or the fitted scale will be wrong.
        fun textBlockHeight(fontScale: Float): Float {
            val titleLineHeight = textHeight(title, 14f * fontScale, textWidth, 1) + 4f
            val statusHeight = textHeight(message, 20f * fontScale, textWidth, 2)

            return titleLineHeight +
                    statusHeight +
                    gapAboveCircles(fontScale) +
                    circleSize
        }

        // The same scale goes to both lambdas. The returned value is then reused for the font
        // sizes, the gap and the card height, so the measured layout matches the drawn one.
        val fittedScale = context.fittedTextScale(maxHeight, ::textBlockHeight) { scale ->
            textFits(title, 14f * scale, textWidth, 1) &&
                    textFits(message, scale * 20f, textWidth, 2)
        }

        // 165 and the measured block height plus padding are handed to cardHeight. The card grows
        // only as the fitted text block requires.
        val cardHeight = cardHeight(165f, textBlockHeight(fittedScale) + 28f)

        val openAppIntent = Intent(LocalContext.current, LauncherActivity::class.java).apply {
            // The deep link records this widget as its source, so the launcher can tell where the
            // tap came from.
            putExtra("deep_link", DeepLink.Home.url("ConsecutiveDayCounterMediumWidget"))
        }

        CenteredInCell {
            Box(
                modifier = GlanceModifier
                    .clickable(actionStartActivity(openAppIntent))
                    .cornerRadius(R.dimen.widget_corner_radius)
                    .background(ImageProvider(R.drawable.consecutive_day_background))
                    .fillMaxWidth()
                    .height(cardHeight.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // The 90dp end padding keeps the text clear of the bowl. It matches the 90
                // subtracted in textWidth.
                Column(modifier = GlanceModifier.padding(start = 0.dp, end = 90.dp)) {
                    Text(
                        text = title,
                        style = TextStyle(
                            color = ColorProvider(R.color.primaryBlack),
                            fontSize = context.scaledSp(14f, fittedScale),
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Start
                        ),
                        maxLines = 1
                    )

                    // This 4dp spacer is the +4f in titleLineHeight.
                    Spacer(GlanceModifier.size(0.dp, 4.dp))

                    Text(
                        text = message,
                        style = TextStyle(
                            color = ColorProvider(R.color.primaryBlack),
                            fontSize = context.scaledSp(20f, fittedScale),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Start
                        ),
                        maxLines = 2
                    )

                    // The gap is recomputed from fittedScale so it equals the value counted in
                    // textBlockHeight. At scale 1.1 it is 14dp, and at scale 1.0 it is 24dp.
                    Spacer(GlanceModifier.size(0.dp, gapAboveCircles(fittedScale).dp))

                    WeeklyCirclesView(model, circleSize.dp)
                }
                // Placed after the Column, so the bowl is drawn over the card on the right side.
                BowlView(isUrgent, consecutiveDaysCount)
            }
        }
    }

    @Composable
    fun WeeklyCirclesView(model: ConsecutiveDayCounterModel, circleSize: Dp) {
        val sessionState = model.currentSessionLoggingState()
        // The stored week is passed through ensureCurrentWeek before drawing, so the row follows
        // its list rather than the raw stored days.
        val weekDays = ensureCurrentWeek(model.consecutiveDaysForCurrentWeek)
        Row(verticalAlignment = Alignment.CenterVertically) {
            for (day in weekDays) {
                // Only today's circle receives the session state. Yesterday's circle is flagged
                // only when the state is MISSED_1_DAY. Every other day passes null and false.
                DayCircleView(
                    day.status,
                    if (day.isToday()) sessionState else null,
                    day.isYesterday() && sessionState == SessionLoggingState.MISSED_1_DAY,
                    day.time,
                    circleSize
                )
            }
        }
    }

    @Composable
    fun BowlView(showDayCount: Boolean, totalConsecutiveDays: UInt) {
        val context = LocalContext.current
        val bowlCut = ImageProvider(R.drawable.widget_bowl_cut)
        Box(
            modifier = GlanceModifier.fillMaxSize().padding(top = 32.dp),
            contentAlignment = Alignment.BottomEnd
        ) {
            Image(
                provider = ImageProvider(R.drawable.consecutive_day_bowl_shadow_medium),
                contentDescription = null,
                modifier = GlanceModifier.size(76.dp)
            )
            Image(
                provider = bowlCut,
                contentDescription = getLocalizedString(context, R.string.widget_brand_insight_timer),
                modifier = GlanceModifier.size(76.dp)
            )
            if (showDayCount) {
                // Smaller font the more digits the count has
                val fontSize = context.fixedSp(when {
                        totalConsecutiveDays > 999u -> 18f
                        totalConsecutiveDays > 99u -> 24f
                        else -> 34f
                    }
                )
                // The end and bottom padding lift the number into the bowl's opening within the
                // 76dp images.
                Text(
                    text = totalConsecutiveDays.toString(),
                    modifier = GlanceModifier.padding(end = 10.dp, bottom = 52.dp),
                    style = TextStyle(
                        color = ColorProvider(R.color.primaryBlack),
                        fontSize = fontSize,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                )
                // Drawn after the number so this front layer overlaps it. It appears only together
                // with the count.
                Image(
                    provider = ImageProvider(R.drawable.widget_bowl_cut_front),
                    contentDescription = getLocalizedString(context, R.string.widget_brand_insight_timer),
                    modifier = GlanceModifier.size(76.dp)
                )
            }
            // Drawn last, so the gradient covers everything in the stack, including the count.
            Image(
                provider = ImageProvider(R.drawable.consecutive_day_bowl_gradient),
                contentDescription = getLocalizedString(context, R.string.widget_brand_insight_timer),
                modifier = GlanceModifier.size(76.dp)
            )
        }
    }
}
