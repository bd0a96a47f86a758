/*
 * Renders a home-screen widget that shows today's intention on a card, or a challenge widget
 * instead when the stored state asks for one and has both a title and an id. State comes from
 * IntentionModelStore through a custom state definition and is read with currentState during
 * composition. Before laying out, a text scale is fitted to the widget's exact size using two
 * callbacks, an estimated content height and a per-part fit check; that scale then drives every
 * font size and the card height. Taps start LauncherActivity with a deep link that depends on
 * whether an intention is set and whether there are activities today.
 */
package co.welvotro.timer2.widgets.intention.medium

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
import androidx.glance.layout.size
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
import co.welvotro.timer2.widgets.consecutive_day_counter.ChallengeWidgetSystemMedium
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
 * Minimum card height in dp, passed to cardHeight together with the measured content height.
 */
private const val baseCardHeightDp = 165f

/**
 * Applied on both left and right, so text width is the widget width minus twice this value (a 300
 * dp widget leaves 260 dp).
 */
private const val horizontalCardPaddingDp = 20f

/**
 * Applied on top and bottom, so it is subtracted twice from the available height and added twice
 * to the content height.
 */
private const val verticalCardPaddingDp = 20f

/**
 * Unscaled size of the intention or prompt text; multiplied by the fitted scale wherever it is
 * used.
 */
private const val mainBaseSizeSp = 16f

private const val smallBaseSizeSp = 12f

/**
 * Glance widget whose content is composed per exact size; the constructor takes the layout
 * resource that Glance uses as this widget's fallback view.
 */
class IntentionMediumWidget : GlanceAppWidget(R.layout.consecutive_day_counter_widget_loading_layout) {

    /**
     * Exact mode gives LocalSize the real widget size, which the text fitting and card height
     * depend on.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    override val stateDefinition: GlanceStateDefinition<*>
        get() = object : GlanceStateDefinition<IntentionWidgetState> {
            override suspend fun getDataStore(context: Context, fileKey: String): DataStore<IntentionWidgetState> =
                IntentionModelStore(context)

            // Location is a file named by fileKey inside the app's private files directory.
            override fun getLocation(context: Context, fileKey: String): File =
                File(context.filesDir, fileKey)
        }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Recomposes whenever the stored IntentionWidgetState changes.
            val state = currentState<IntentionWidgetState>()

            // Both title and id must be non-blank besides the flag; a null or blank value in
            // either falls back to the intention card, which is what makes the non-null assertions
            // below hold.
            if (
                state.shouldShowChallengeWidget
                && !state.challengeTitle.isNullOrBlank() && !state.challengeId.isNullOrBlank()
            ) {
                ChallengeWidgetSystemMedium(context, state.challengeTitle!!, state.challengeId!!)
            } else {
                MyContent(state)
            }
        }
    }

    /**
     * Shows the localized prompt when no intention is set, so height and fit estimates measure the
     * string actually drawn.
     */
    private fun mainText(context: Context, model: IntentionWidgetState): String {
        val intention = model.intention.intention
        return if (intention.isEmpty()) context.getLocalizedString(R.string.widget_set_intention_for_today) else intention
    }

    /**
     * Two lines for the prompt and four for an intention; the four matches maxLines on the
     * intention Text in MyContent.
     */
    private fun mainMaxLines(model: IntentionWidgetState): Int =
        if (model.intention.intention.isEmpty()) 2 else 4

    // Estimated height of the card content (heading, main text and bottom link) at the given text scale.
    private fun contentHeight(
        context: Context,
        width: Float,
        model: IntentionWidgetState,
        scale: Float
    ): Float {
        // Height estimates use the same text width as the fit check and the padded layout.
        val availW = width - 2f * horizontalCardPaddingDp
        // The heading exists only when an intention is set: its line height is estimated as 1.25
        // times the font size, plus the 3 dp and 12 dp spacers in the column; at scale 1 this is
        // 12 × 1.25 + 3 + 12 = 30 dp.
        val heading = if (model.intention.intention.isEmpty()) 0f
                      else smallBaseSizeSp * scale * 1.25f + 3f + 12f
        val main = textHeight(mainText(context, model), mainBaseSizeSp * scale, availW, mainMaxLines(model))
        // The bottom link's estimated height is counted twice.
        val link = 2f * textHeight(context.intentionBottomLinkText(model), smallBaseSizeSp * scale, availW, 2)
        return heading + main + link
    }

    /**
     * True only if every part fits its line limit at this scale; the heading check is skipped when
     * no intention is set, since that layout has no heading.
     */
    private fun textFitsAt(context: Context, width: Float, model: IntentionWidgetState, scale: Float): Boolean {
        val availW = width - 2f * horizontalCardPaddingDp
        return (model.intention.intention.isEmpty() || textFits(context.getLocalizedString(R.string.widget_today_i_will), smallBaseSizeSp * scale, availW, 1))
            && textFits(mainText(context, model), mainBaseSizeSp * scale, availW, mainMaxLines(model))
            && textFits(context.intentionBottomLinkText(model), smallBaseSizeSp * scale, availW, 2)
    }

    /**
     * Reads the current context and size, so it must be called inside composition;
     * ActivitiesButton and MyContent each call it with the same state.
     */
    @Composable
    private fun textScale(state: IntentionWidgetState): Float {
        val context = LocalContext.current
        val width = LocalSize.current.width.value
        val availableHeight = LocalSize.current.height.value - 2f * verticalCardPaddingDp
        // Keys include the widget, context, width and state, so the cached callbacks are rebuilt
        // when any of them changes rather than measuring stale text or an old width.
        val heightAtScale = remember(this, context, width, state) {
            { scale: Float -> contentHeight(context, width, state, scale) }
        }
        val fitsAtScale = remember(this, context, width, state) {
            { scale: Float -> textFitsAt(context, width, state, scale) }
        }
        // The chosen scale comes from fittedTextScale, given the padded height and the two
        // callbacks that test a candidate scale.
        return context.fittedTextScale(availableHeight, heightAtScale, fitsAtScale)
    }

    @Composable
    private fun ActivitiesButton(
        state: IntentionWidgetState,
        modifier: GlanceModifier = GlanceModifier,
    ) {
        val context = LocalContext.current
        val scale = textScale(state)
        // Read here but not used below.
        val showNoActivitiesButton = state.showNoActivitiesButton
        val activityCount = state.todaysActivities.size
        val todaysCompletionStatus = state.todaysCompletionStatus
        val bottomLinkText = context.intentionBottomLinkText(state)

        // With no completion status and no activities, e.g. a null status and an empty list, the
        // link goes to adding intention goals; any other combination goes home.
        val (deepLinkString, intent) = if (todaysCompletionStatus == null && activityCount <= 0) {
            DeepLink.AddIntentionGoals().url("IntentionMediumWidget").let {
                it to Intent(LocalContext.current, LauncherActivity::class.java).apply {
                    // LauncherActivity receives the target under the deep_link extra, the same key
                    // used for the card taps in MyContent.
                    putExtra("deep_link", it)
                }
            }
        } else {
            DeepLink.Home.url("IntentionMediumWidget").let {
                it to Intent(LocalContext.current, LauncherActivity::class.java).apply {
                    putExtra("deep_link", it)
                }
            }
        }

        // Bottom alignment keeps the link at the bottom edge of the padded area that holds it.
        Box(modifier = modifier, contentAlignment = Alignment.BottomCenter) {
            // Only the link text is clickable, so its tap starts this intent instead of the card's
            // intent.
            Text(
                bottomLinkText,
                GlanceModifier.clickable(actionStartActivity(intent)),
                TextStyle(
                    ColorProvider(R.color.primaryGreen),
                    context.scaledSp(smallBaseSizeSp, scale),
                    FontWeight.Medium,
                    textAlign = TextAlign.Center
                ),
                maxLines = 2,
            )
        }
    }

    @Composable
    fun MyContent(
        state: IntentionWidgetState,
    ) {
        val context = LocalContext.current
        val intention = state.intention
        val scale = textScale(state)
        // The measured height is the content estimate at the fitted scale plus top and bottom
        // padding; cardHeight decides between it and the 165 dp base.
        val chosenHeight = cardHeight(
            baseCardHeightDp,
            2f * verticalCardPaddingDp + contentHeight(context, LocalSize.current.width.value, state, scale)
        )
        val primaryGreen = ColorProvider(R.color.primaryGreen)
        val primaryBlack = ColorProvider(R.color.primaryBlack)
        val opacitiesBlack60 = ColorProvider(R.color.opacitiesBlack60)

        // CenteredInCell wraps the card, whose height was just chosen.
        CenteredInCell {
            // The card has a fixed computed height, rounded corners and an image background
            // clipped to those corners.
            Box(
                GlanceModifier.fillMaxWidth().height(chosenHeight.dp)
                    .cornerRadius(R.dimen.widget_corner_radius)
                    .background(ImageProvider(R.drawable.intention_background))
            ) {
                // Content is padded by the same amounts the size estimates subtract, and bottom
                // aligned so the activities link sits under the centered column.
                Box(
                    GlanceModifier.fillMaxSize().padding(horizontalCardPaddingDp.dp, verticalCardPaddingDp.dp),
                    Alignment.BottomCenter
                ) {
                    // An empty intention string selects the prompt layout; any non-empty string,
                    // even whitespace, shows the intention layout.
                    if (intention.intention.isEmpty()) {
                        val intent = Intent(LocalContext.current, LauncherActivity::class.java)
                        // Tapping anywhere in the prompt column opens the set-intention screen.
                        intent.putExtra("deep_link", DeepLink.SetIntention.url("IntentionMediumWidget"))
                        Column(
                            GlanceModifier.fillMaxSize().clickable(actionStartActivity(intent)),
                            Alignment.CenterVertically,
                            Alignment.CenterHorizontally,
                        ) {
                            // The prompt text is built for the padded width and scaled font size,
                            // matching the values used by the fit and height estimates.
                            val text = context.getSetIntentionForTodayText(
                                LocalSize.current.width.value - 2f * horizontalCardPaddingDp,
                                scale * mainBaseSizeSp
                            )
                            // The two styles differ in color and weight: black medium for the
                            // first and green bold for the second, both at the same size and
                            // centered.
                            HighlightedWidgetText(
                                text,
                                TextStyle(
                                    primaryBlack,
                                    context.scaledSp(mainBaseSizeSp, scale),
                                    FontWeight.Medium,
                                    textAlign = TextAlign.Center
                                ),
                                TextStyle(
                                    primaryGreen,
                                    context.scaledSp(mainBaseSizeSp, scale),
                                    FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                ),
                                GlanceModifier.fillMaxWidth(),
                            )
                        }
                    } else {
                        val intent = Intent(LocalContext.current, LauncherActivity::class.java)
                        // With an intention set, tapping the column opens the home screen.
                        intent.putExtra("deep_link", DeepLink.Home.url("IntentionMediumWidget"))
                        Column(
                            GlanceModifier.clickable(actionStartActivity(intent)).fillMaxSize(),
                            Alignment.CenterVertically,
                            Alignment.CenterHorizontally,
                        ) {
                            // Heading is limited to one line, matching the one-line check in
                            // textFitsAt.
                            Text(
                                context.getLocalizedString(R.string.widget_today_i_will),
                                style = TextStyle(
                                    opacitiesBlack60,
                                    context.scaledSp(smallBaseSizeSp, scale),
                                    FontWeight.Medium,
                                    textAlign = TextAlign.Center
                                ),
                                maxLines = 1,
                            )
                            // Spacer of 3 dp and the 12 dp spacer below are both counted in the
                            // heading height of contentHeight, so changing them requires changing
                            // that estimate.
                            Spacer(GlanceModifier.size(0.dp, 3.dp))
                            Text(
                                intention.intention,
                                style = TextStyle(
                                    primaryBlack,
                                    context.scaledSp(mainBaseSizeSp, scale),
                                    FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                ),
                                maxLines = 4,
                            )
                            Spacer(GlanceModifier.height(12.dp))
                        }
                    }

                    // Drawn after the column in the same bottom-aligned box, so it overlays the
                    // lower part of the card and takes its own taps.
                    ActivitiesButton(state, GlanceModifier.fillMaxWidth())
                }
            }
        }
    }

}
