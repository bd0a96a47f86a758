/*
 * Renders a small home-screen widget that either shows today's intention with a link underneath or
 * prompts the user to set one, and swaps in a challenge widget when the stored state asks for it.
 * provideGlance composes drawGlanceContent, which reads IntentionWidgetState from the store given
 * by stateDefinition and picks what to draw. The intention card is nested as card, padded box,
 * body, then text and button. Text size is chosen by textScale, which tests candidate scales
 * against contentHeight and textFitsAt. contentHeight uses the same font sizes, widths and line
 * limits as the drawing code, so a change to one needs the matching change in the other.
 */
package co.welvotro.timer2.widgets.intention.small

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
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
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.channels.models.Intention
import co.welvotro.timer2.channels.models.RepeatingIntentionType
import co.welvotro.timer2.widgets.CenteredInCell
import co.welvotro.timer2.widgets.DeepLink
import co.welvotro.timer2.widgets.HighlightedWidgetText
import co.welvotro.timer2.widgets.cardHeight
import co.welvotro.timer2.widgets.consecutive_day_counter.ChallengeWidgetSystemSmall
import co.welvotro.timer2.widgets.fittedTextScale
import co.welvotro.timer2.widgets.getLocalizedString
import co.welvotro.timer2.widgets.getSetIntentionForTodayText
import co.welvotro.timer2.widgets.intention.IntentionModelStore
import co.welvotro.timer2.widgets.intention.IntentionWidgetState
import co.welvotro.timer2.widgets.intentionBottomLinkText
import co.welvotro.timer2.widgets.scaledSp
import co.welvotro.timer2.widgets.textFits
import co.welvotro.timer2.widgets.textHeight
import java.io.File

/**
 * The layout passed to GlanceAppWidget is the one Glance shows if composing the widget fails.
 */
class IntentionSmallWidget : GlanceAppWidget(R.layout.consecutive_day_counter_widget_loading_layout) {

    @Composable
    private fun ActivitiesButton(
        model: IntentionWidgetState,
        modifier: GlanceModifier = GlanceModifier,
        ) {
        // Taps launch LauncherActivity with a "deep_link" extra, and the destination depends on
        // today's progress.
        val context = LocalContext.current
        val scale = textScale(model)
        model.showNoActivitiesButton
        val activitiesCount = model.todaysActivities.size
        val todaysCompletionStatus = model.todaysCompletionStatus

        val text = intentionBottomLinkText(context, model)
        // Any completion status or at least one activity opens Home; with a null status and zero
        // activities the tap goes to adding intention goals instead.
        val deepLinkDestination = if (todaysCompletionStatus != null || activitiesCount > 0) {
            DeepLink.Home.url("IntentionSmallWidget")
        } else {
            DeepLink.AddIntentionGoals().url("IntentionSmallWidget")
        }
        val intent = Intent(LocalContext.current, LauncherActivity::class.java).apply {
            putExtra("deep_link", deepLinkDestination)
        }
        // The 12sp size, scale and two-line limit here are the values contentHeight and textFitsAt
        // measure this link with.
        Text(
            text = text,
            style = TextStyle(
                color = ColorProvider(R.color.primaryGreen),
                fontSize = context.scaledSp(12f, scale),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                ),
            modifier = modifier.clickable(actionStartActivity(intent)),
            maxLines = 2
        )
    }

    @Composable
    fun MyContent(state: IntentionWidgetState) {
        val context = LocalContext.current
        val intention = state.intention
        val scale = textScale(state)
        val size = LocalSize.current
        // The card height is derived from the measured content plus 16dp of padding above and
        // below. This matches the padding applied in drawIntentionContent.
        val height = cardHeight(
            size.width.value,
            contentHeight(context, size.width.value, state, scale) + 2f * 16f
        )
        CenteredInCell {
            drawIntentionCard(height, intention, this@IntentionSmallWidget, state, context, scale)
        }
    }

    /**
     * With SizeMode.Single, LocalSize reports one size for the widget, and every width and height
     * sum in this class is based on it.
     */
    override val sizeMode: SizeMode = SizeMode.Single

    @Composable
    private fun textScale(model: IntentionWidgetState): Float {
        // Height left for content after the 16dp top and bottom padding of the card.
        val context = LocalContext.current
        val widthDp = LocalSize.current.width.value
        val availableHeight = LocalSize.current.height.value - 2f * 16f
        // Both lambdas are remembered against the widget, context, width and model, so a new
        // lambda is built only when one of these changes. fittedTextScale gets the available
        // height and these two functions of scale and returns the scale used for all text.
        val measureHeight = remember(this, context, widthDp, model) {
            { scale: Float -> contentHeight(context, widthDp, model, scale) }
        }
        val fitsAt = remember(this, context, widthDp, model) {
            { scale: Float -> textFitsAt(context, widthDp, model, scale) }
        }
        return context.fittedTextScale(availableHeight, measureHeight, fitsAt)
    }

    @Composable
    private fun drawSetIntentionText(context: Context, scale: Float, primaryBlack: ColorProvider, primaryGreen: ColorProvider) {
        // The width given here is the card width minus both 16dp paddings, and the font size is 16
        // times the scale, matching the sizes contentHeight measures the main text with.
        val todayIntentionText = getSetIntentionForTodayText(
                    context,
                    LocalSize.current.width.value - 2f * 16f,
                    scale * 16f, true)
        HighlightedWidgetText(
            todayIntentionText,
            TextStyle(
                color = primaryBlack,
                fontSize = context.scaledSp(16f, scale),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            ),
            TextStyle(
                color = primaryGreen,
                fontSize = context.scaledSp(16f, scale),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center),
            GlanceModifier.fillMaxWidth(),
            false
        )
    }

    @Composable
    private fun drawIntentionLink(context: Context, secondaryBlack: ColorProvider, scale: Float, intention: Intention, primaryBlack: ColorProvider) {
        // The whole column opens Home when tapped, so the label and the intention text share one
        // click target.
        Column(
            modifier = GlanceModifier.clickable(
                actionStartActivity(
                    Intent(
                        LocalContext.current,
                        LauncherActivity::class.java
                    ).apply {
                        putExtra(
                            "deep_link",
                            DeepLink.Home.url("IntentionSmallWidget")
                        )
                    }
                )
            ).fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            drawIntentionText(context, secondaryBlack, scale, intention, primaryBlack)
        }
    }

    @Composable
    private fun drawIntentionText(context: Context, secondaryBlack: ColorProvider, scale: Float, intention: Intention, primaryBlack: ColorProvider) {
        Text(
            text = getLocalizedString(context, R.string.widget_today_i_will),
            style = TextStyle(
                color = secondaryBlack,
                fontSize = context.scaledSp(12f, scale),
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            ),
            maxLines = 1
        )
        // The 6dp and 12dp spacers are added as fixed terms in contentHeight, so changing them
        // here also changes the computed card height.
        Spacer(GlanceModifier.height(6.dp))
        // The four-line limit matches mainMaxLines for a non-empty intention.
        Text(
            text = intention.intention,
            style = TextStyle(
                color = primaryBlack,
                fontSize = context.scaledSp(16f, scale),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            ),
            maxLines = 4
        )
        Spacer(GlanceModifier.height(12.dp))
    }

    @Composable
    private fun drawIntentionBody(
        intention: Intention,
        widget: IntentionSmallWidget,
        model: IntentionWidgetState,
        context: Context,
        scale: Float
    ) {
        val primaryGreen = ColorProvider(R.color.primaryGreen)
        val primaryBlack = ColorProvider(R.color.primaryBlack)
        val secondaryBlack = ColorProvider(R.color.opacitiesBlack60)
        // An empty intention string selects the set-intention prompt, and its column fills the
        // card and links to SetIntention. Any other text shows the intention with a link to Home.
        if (intention.intention.isEmpty()) {
            val intent = Intent(
                LocalContext.current,
                LauncherActivity::class.java
            ).apply {
                putExtra(
                    "deep_link",
                    DeepLink.SetIntention.url("IntentionSmallWidget"))
            }
            Column(
                modifier = GlanceModifier.fillMaxSize().clickable(actionStartActivity(intent)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                drawSetIntentionText(context, scale, primaryBlack, primaryGreen)
            }
        } else {
            Column(
                modifier = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                drawIntentionLink(context, secondaryBlack, scale, intention, primaryBlack)
            }
        }
        // The activities button is drawn after either branch, so it appears in both states.
        widget.ActivitiesButton(model, GlanceModifier.fillMaxWidth().padding(bottom = 0.dp))
    }

    @Composable
    private fun drawIntentionContent(intention: Intention, widget: IntentionSmallWidget, model: IntentionWidgetState, context: Context, scale: Float) {
        // Content is aligned to the bottom centre inside 16dp padding on every side.
        Box(
            modifier = GlanceModifier.fillMaxSize().padding(16.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            drawIntentionBody(intention, widget, model, context, scale)
        }
    }

    @Composable
    fun drawIntentionCard(height: Float, intention: Intention, widget: IntentionSmallWidget, model: IntentionWidgetState, context: Context, scale: Float) {
        Box(
            modifier = GlanceModifier
                .fillMaxWidth()
                .height(height.dp)
                .cornerRadius(R.dimen.widget_corner_radius)
                .background(ImageProvider(R.drawable.intention_background)),
        ) {
            drawIntentionContent(intention, widget, model, context, scale)
        }
    }

    @Composable
    private fun drawGlanceContent(context: Context, widget: IntentionSmallWidget) {
        val model = currentState<IntentionWidgetState>()
        val challengeTitle = model.challengeTitle
        val challengeId = model.challengeId
        // The challenge widget is drawn only when the flag is set and both title and id are
        // non-blank. isNullOrBlank also lets both values be used as non-null in that call. In
        // every other case the intention card is drawn.
        if (
            model.shouldShowChallengeWidget &&
            !challengeTitle.isNullOrBlank() &&
            !challengeId.isNullOrBlank()
        ) ChallengeWidgetSystemSmall(context, challengeTitle, challengeId)
        else widget.MyContent(model)
    }

    /**
     * Adds up the main text height, the gap and twice the bottom link height, each measured at the
     * content width (widget width minus 32dp). For example, at scale 1 with a non-empty intention,
     * the gap is 12 × 1.25 + 6 + 12 = 33dp. With an empty intention the label and spacers are not
     * drawn, so the gap is 0.
     */
    private fun contentHeight(context: Context, widthDp: Float, model: IntentionWidgetState, scale: Float): Float {
        val contentWidth = widthDp - 2f * 16f
        val textGap: Float =
            if (model.intention.intention.isEmpty()) 0f else 12f * scale * 1.25f + 6f + 12f
        return textHeight(
                    mainText(context, model),
                    16f * scale,
                    contentWidth,
                    mainMaxLines(model)
                ) + textGap + 2f * textHeight(intentionBottomLinkText(context, model), 12f * scale, contentWidth, 2)
    }

    private fun textFitsAt(context: Context, widthDp: Float, model: IntentionWidgetState, scale: Float): Boolean {
        val contentWidth = widthDp - 2f * 16f
        return (model.intention.intention.isEmpty() || textFits(
                    getLocalizedString(context, R.string.widget_today_i_will),
                    12f * scale,
                    contentWidth,
                    1
                ))
                &&
                textFits(
                    mainText(context, model),
                    16f * scale,
                    contentWidth,
                    mainMaxLines(model)
                ) && textFits(
            intentionBottomLinkText(context, model),
            12f * scale,
            contentWidth,
            2
        )
    }

    /**
     * The set-intention prompt is limited to 3 lines, while a real intention may take 4, as
     * drawIntentionText allows.
     */
    private fun mainMaxLines(model: IntentionWidgetState) =
        if (model.intention.intention.isEmpty()) 3
        else 4

    /**
     * Returns the text used for measuring: the stored intention, or the localized set-intention
     * string when that is empty.
     */
    private fun mainText(context: Context, model: IntentionWidgetState): String {
        val intentionText = model.intention.intention
        return if (intentionText.isEmpty()) getLocalizedString(
            context,
            R.string.widget_set_intention_for_today
        )
        else intentionText
    }


    /**
     * Each access of this property builds a new definition. getDataStore returns a new
     * IntentionModelStore on each call, and getLocation names the file after fileKey inside the
     * app's files directory.
     */
    override val stateDefinition: GlanceStateDefinition<IntentionWidgetState>
        get() = object : GlanceStateDefinition<IntentionWidgetState> {
            override suspend fun getDataStore(
                context: Context,
                fileKey: String,
            ): DataStore<IntentionWidgetState> {
                return IntentionModelStore(context)
            }
            override fun getLocation(context: Context, fileKey: String): File {
                return File(context.filesDir, fileKey)
            }
        }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Content is composed inside provideContent, so currentState in drawGlanceContent reads
        // from the store that stateDefinition supplies.
        provideContent {
            drawGlanceContent(context, this@IntentionSmallWidget)
        }
    }
}
