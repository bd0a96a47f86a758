/*
 * Renders a Glance home-screen card for today's intention, plus up to three activity rows when
 * there are active activities, where every tap launches LauncherActivity with a "deep_link" extra.
 * provideGlance reads IntentionWidgetState from the state definition, and MyContent chooses one of
 * two layouts by hasActiveActivities. textScale and contentHeight branch on that same flag.
 * textScale hands fittedTextScale a height budget, the intentionHeight measure and the textFitsAt
 * check, and contentHeight turns the resulting scale into the card height. The hard-coded heights
 * in the measuring functions repeat the paddings and spacers used in the layouts, so a dp change
 * in one place needs the same change in the other.
 */
package co.welvotro.timer2.widgets.intention.large

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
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
import co.welvotro.timer2.channels.models.Intention
import co.welvotro.timer2.channels.models.IntentionGoalPracticeType
import co.welvotro.timer2.widgets.CenteredInCell
import co.welvotro.timer2.widgets.DeepLink
import co.welvotro.timer2.widgets.HighlightedWidgetText
import co.welvotro.timer2.widgets.cappedDp
import co.welvotro.timer2.widgets.cappedSp
import co.welvotro.timer2.widgets.cardHeight
import co.welvotro.timer2.widgets.fittedTextScale
import co.welvotro.timer2.widgets.getAdditionalActivitiesText
import co.welvotro.timer2.widgets.getLocalizedString
import co.welvotro.timer2.widgets.getSetIntentionForTodayText
import co.welvotro.timer2.widgets.intention.IntentionWidgetState
import co.welvotro.timer2.widgets.intentionBottomLinkText
import co.welvotro.timer2.widgets.scaledSp
import co.welvotro.timer2.widgets.textFits
import co.welvotro.timer2.widgets.textHeight

/**
 * The layout resource passed to the GlanceAppWidget constructor is the one Glance shows if
 * composing this widget fails.
 */
class IntentionLargeWidget : GlanceAppWidget(R.layout.consecutive_day_counter_widget_loading_layout) {

    /**
     * With SizeMode.Single the content is composed once, and LocalSize is the widget's minimum
     * size, so every width and height computed below starts from that size.
     */
    override val sizeMode: SizeMode = SizeMode.Single

    /**
     * Each read creates a new definition, and its getDataStore always returns an
     * IntentionModelStore, so the widget shows whatever that store provides.
     */
    override val stateDefinition: GlanceStateDefinition<IntentionWidgetState>
        get() = IntentionLargeWidgetStateDefinition()

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // currentState() reads the value from stateDefinition's data store, so MyContent never
        // loads data itself.
        provideContent { MyContent(currentState()) }
    }

    @Composable
    fun MyContent(state: IntentionWidgetState) {
        // contentHeight and textScale test state.hasActiveActivities too, so the chosen layout and
        // the sizes measured for it always agree.
        val hasActivities = state.hasActiveActivities

        // Click action for the whole card
        val containerIntent = Intent(LocalContext.current, LauncherActivity::class.java)
        // An empty intention sends the whole card to the set-intention screen, otherwise to Home.
        // Every link built here is tagged with the source "IntentionLargeWidget".
        val containerDeepLink = if (state.intention.intention.isEmpty()) {
            co.welvotro.timer2.widgets.DeepLink.SetIntention.url("IntentionLargeWidget")
        } else {
            co.welvotro.timer2.widgets.DeepLink.Home.url("IntentionLargeWidget")
        }
        containerIntent.putExtra("deep_link", containerDeepLink)

        CenteredInCell {
            Box(
                modifier = GlanceModifier
                    .fillMaxWidth()
                    .height(cardHeight(LocalSize.current.width.value, contentHeight(state)).dp)
                    .cornerRadius(R.dimen.widget_corner_radius)
                    .background(ImageProvider(R.drawable.intention_background))
                    .clickable(actionStartActivity(containerIntent))
            ) {
                if (hasActivities) {
                    IntentionWithActivitiesLayout(state)
                } else {
                    IntentionLayout(state)
                }
            }
        }
    }

    /** Daily-intention screen, used when there are no active activities:
     *  the intention content fills the card and the bottom link sits at the
     *  bottom center. */
    @Composable
    private fun IntentionLayout(state: IntentionWidgetState) {
        Box(
            modifier = GlanceModifier.fillMaxSize(),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // The 30dp side padding, 60dp in total, is why every text measurement below uses width
            // - 60f.
            IntentionContent(state, GlanceModifier.fillMaxSize().padding(horizontal = 30.dp, vertical = 0.dp))
            // ActivitiesButton is declared after the content, so it is drawn on top of it, pinned
            // to the bottom center by the Box's alignment.
            ActivitiesButton(state)
        }
    }

    /** Two-section layout, used whenever there are active activities. The
     *  intention section takes the remaining height above the activities
     *  section. */
    @Composable
    private fun IntentionWithActivitiesLayout(state: IntentionWidgetState) {
        // The 16dp top and bottom padding gives the 32 that contentHeight adds and
        // intentionAreaHeight subtracts.
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .padding(horizontal = 30.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // defaultWeight lets the intention take whatever height is left after
            // ActivitiesSection has been measured.
            IntentionContent(state, GlanceModifier.fillMaxWidth().defaultWeight())
            ActivitiesSection(state)
        }
    }

    /** Divider, up to 3 activity rows and the "Add Activities" link. */
    @Composable
    private fun ActivitiesSection(state: IntentionWidgetState) {
        // activitiesHeight uses the same take(3), so the measured height matches the rows actually
        // drawn.
        val activitiesToShow = state.todaysActivities.take(3)
        Column(modifier = GlanceModifier.fillMaxWidth()) {
            Box(
                modifier = GlanceModifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(ColorProvider(R.color.primarySand))
            ) {}
            // With no rows, both 15dp spacers are left out, which matches activitiesHeight
            // returning 0 for the rows.
            if (activitiesToShow.isNotEmpty()) {
                Spacer(modifier = GlanceModifier.height(15.dp))
                Column(modifier = GlanceModifier.fillMaxWidth()) {
                    activitiesToShow.forEach { intention ->
                        ActivityRow(intention)
                        // Each 30dp row is followed by this 10dp spacer, so activitiesHeight
                        // budgets 40 per row. Three rows give 15 + 3 * 40 + 15 = 150.
                        Spacer(modifier = GlanceModifier.height(10.dp))
                    }
                }
                Spacer(modifier = GlanceModifier.height(15.dp))
            }
            AddActivitiesButton(state)
        }
    }

    /** Intention text, or the "set intention" prompt when it is empty. */
    @Composable
    private fun IntentionContent(state: IntentionWidgetState, modifier: GlanceModifier) {
        val context = LocalContext.current
        // This is the same scale that contentHeight used for the card height, so the text is drawn
        // at the size it was measured at.
        val textScale = textScale(state)
        val intention = state.intention
        val green = ColorProvider(R.color.primaryGreen)
        val black = ColorProvider(R.color.primaryBlack)
        val black60 = ColorProvider(R.color.opacitiesBlack60)

        if (intention.intention.isEmpty()) {
            val intentionIntent = Intent(LocalContext.current, LauncherActivity::class.java)
            intentionIntent.putExtra("deep_link", DeepLink.SetIntention.url("IntentionLargeWidget"))
            Column(
                modifier = modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Row(
                    modifier = GlanceModifier.clickable(actionStartActivity(intentionIntent)),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The helper gets the width left after the 60dp of side padding and the 20sp
                    // base size already multiplied by the scale.
                    val text = getSetIntentionForTodayText(
                        context,
                        LocalSize.current.width.value - 60f,
                        textScale * 20f
                    )
                    HighlightedWidgetText(
                        text,
                        TextStyle(
                            color = black,
                            fontSize = context.scaledSp(20f, textScale),
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        ),
                        TextStyle(
                            color = green,
                            fontSize = context.scaledSp(20f, textScale),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        ),
                        GlanceModifier.fillMaxWidth()
                    )
                }
            }
        } else {
            val intentionIntent = Intent(LocalContext.current, LauncherActivity::class.java)
            intentionIntent.putExtra("deep_link", DeepLink.Home.url("IntentionLargeWidget"))
            Column(
                modifier = modifier.clickable(actionStartActivity(intentionIntent)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = getLocalizedString(context, R.string.widget_today_i_will),
                    style = TextStyle(
                        color = black60,
                        fontSize = context.scaledSp(14f, textScale),
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    ),
                    maxLines = 1
                )
                Spacer(modifier = GlanceModifier.height(3.dp))
                // maxLines 4 matches mainMaxLines for a non-empty intention.
                Text(
                    text = intention.intention,
                    style = TextStyle(
                        color = black,
                        fontSize = context.scaledSp(20f, textScale),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    ),
                    maxLines = 4
                )
            }
        }
    }

    /** Bottom link of the intention-only layout. */
    @Composable
    private fun ActivitiesButton(state: IntentionWidgetState) {
        val context = LocalContext.current
        val textScale = textScale(state)
        val showNoActivitiesButton = state.showNoActivitiesButton

        val totalActivities = state.todaysActivities.size
        val completionStatus = state.todaysCompletionStatus

        // intentionHeight and textFitsAt measure this same helper's string, so the reserved space
        // fits the text that is displayed.
        val buttonText = intentionBottomLinkText(context, state)

        // Click action based on widget state
        val (deepLink, intent) = when {
            // Completion state - go to Home
            completionStatus != null -> {
                val link = co.welvotro.timer2.widgets.DeepLink.Home.url("IntentionLargeWidget")
                val linkIntent = Intent(LocalContext.current, LauncherActivity::class.java)
                linkIntent.putExtra("deep_link", link)
                link to linkIntent
            }

            showNoActivitiesButton && state.intention.intention.isEmpty() -> {
                val link = co.welvotro.timer2.widgets.DeepLink.AddIntentionGoals().url("IntentionLargeWidget")
                val linkIntent = Intent(LocalContext.current, LauncherActivity::class.java)
                linkIntent.putExtra("deep_link", link)
                link to linkIntent
            }

            // No activities - go to AddIntentionGoals
            totalActivities == 0 -> {
                val link = co.welvotro.timer2.widgets.DeepLink.AddIntentionGoals().url("IntentionLargeWidget")
                val linkIntent = Intent(LocalContext.current, LauncherActivity::class.java)
                linkIntent.putExtra("deep_link", link)
                link to linkIntent
            }

            // Default fallback - go to Home
            else -> {
                val link = co.welvotro.timer2.widgets.DeepLink.Home.url("IntentionLargeWidget")
                val linkIntent = Intent(LocalContext.current, LauncherActivity::class.java)
                linkIntent.putExtra("deep_link", link)
                link to linkIntent
            }
        }

        Text(
            text = buttonText,
            modifier = GlanceModifier
                .clickable(actionStartActivity(intent))
                .padding(bottom = 40.dp),
            style = TextStyle(
                color = ColorProvider(R.color.primaryGreen),
                fontSize = context.scaledSp(12f, textScale),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            ),
            maxLines = 2
        )
    }

    /** "Add Activities" link, or a link to the app naming how many activities
     *  are not shown when there are more than 3. */
    @Composable
    private fun AddActivitiesButton(state: IntentionWidgetState) {
        val context = LocalContext.current
        val totalActivities = state.todaysActivities.size
        // Up to three activities shows "Add Activities", which links to AddIntentionGoals.
        // Otherwise the link names the rows not shown and opens Home, so five activities give
        // getAdditionalActivitiesText(context, 2).
        val buttonText = if (totalActivities <= 3) {
            getLocalizedString(context, R.string.widget_add_activities)
        } else {
            getAdditionalActivitiesText(context, totalActivities - 3)
        }

        val (deepLink, intent) = if (totalActivities <= 3) {
            val link = DeepLink.AddIntentionGoals().url("IntentionLargeWidget")
            val linkIntent = Intent(LocalContext.current, LauncherActivity::class.java)
            linkIntent.putExtra("deep_link", link)
            link to linkIntent
        } else {
            val link = DeepLink.Home.url("IntentionLargeWidget")
            val linkIntent = Intent(LocalContext.current, LauncherActivity::class.java)
            linkIntent.putExtra("deep_link", link)
            link to linkIntent
        }

        Text(
            text = buttonText,
            modifier = GlanceModifier
                .clickable(actionStartActivity(intent))
                .padding(top = 4.dp),
            style = TextStyle(
                color = ColorProvider(R.color.primaryGreen),
                fontSize = context.cappedSp(12f),
                fontWeight = FontWeight.Medium
            ),
            maxLines = 2
        )
    }

    /** A single intention activity: its name followed by the action button.
     *  The whole row opens the Log Activity screen for this activity. */
    @Composable
    private fun ActivityRow(intention: Intention) {
        val context = LocalContext.current
        // A null id becomes an empty string, so a LogIntentionGoal link is still built.
        val intentId = intention.id ?: ""
        val intent = Intent(LocalContext.current, LauncherActivity::class.java)
        val deepLink = co.welvotro.timer2.widgets.DeepLink.LogIntentionGoal(intentId).url("IntentionLargeWidget")
        intent.putExtra("deep_link", deepLink)

        Row(
            modifier = GlanceModifier
                .fillMaxWidth()
                .clickable(actionStartActivity(intent)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Activity name
            Text(
                text = intention.intention,
                modifier = GlanceModifier.defaultWeight(),
                style = TextStyle(
                    color = ColorProvider(R.color.primaryBlack),
                    fontSize = context.cappedSp(14f),
                    fontWeight = FontWeight.Medium
                ),
                maxLines = 1
            )

            Spacer(modifier = GlanceModifier.size(8.dp))

            ActivityActionButton(intention)
        }
    }

    /** Play icon for activities with a known practice type, tick icon otherwise. */
    @Composable
    private fun ActivityActionButton(intention: Intention) {
        // A null practice type and UNKNOWN are both treated as having no practice type, which
        // selects the tick icon.
        val hasPracticeType = intention.practiceTypeEnum != null &&
                intention.practiceTypeEnum != IntentionGoalPracticeType.UNKNOWN

        Box(
            modifier = GlanceModifier
                .size(30.dp)
                .cornerRadius(6.dp)
                .background(ColorProvider(R.color.primarySand)),
            contentAlignment = Alignment.Center
        ) {
            val icon = if (hasPracticeType) R.drawable.ic_play else R.drawable.ic_tick_intention
            // The play icon is 9x12dp and the tick is 14x14dp, both centered in the 30dp square.
            val iconWidth = if (hasPracticeType) 9.dp else 14.dp
            val iconHeight = if (hasPracticeType) 12.dp else 14.dp
            Image(
                provider = ImageProvider(icon),
                contentDescription = null,
                modifier = GlanceModifier.size(iconWidth, iconHeight)
            )
        }
    }

    /** Height of the card's content: the intention content when there are no
     *  active activities, otherwise the activities section plus the largest
     *  intention area. */
    @Composable
    private fun contentHeight(state: IntentionWidgetState): Float =
        if (!state.hasActiveActivities) {
            // Without activities the card is exactly as tall as the intention content, bottom link
            // included, measured at the scale that textScale chose.
            intentionHeight(LocalContext.current, LocalSize.current.width.value, state, textScale(state))
        } else {
            // 32 is the column's vertical padding and 180 is intentionAreaHeight's cap, so the
            // card always reserves the full 180 for the intention, whatever the text actually
            // needs.
            activitiesHeight(LocalContext.current, state) + (32f + 180f)
        }

    /** Height of the activities section: the rows with the spacers around
     *  them, the divider, the bottom link and its top padding. */
    private fun activitiesHeight(context: Context, model: IntentionWidgetState): Float {
        val activitiesCount = model.todaysActivities.take(3).size
        val activitiesHeight = if (activitiesCount > 0) {
            // Each row counts 40, the 30dp action button plus its 10dp spacer, and the two 15dp
            // spacers around the rows add 30.
            activitiesCount * 40f + 15f + 15f
        } else {
            0f
        }
        // 12 * 1.25 is one line of the 12sp bottom link, plus the 1dp divider and the link's 4dp
        // top padding. If context.cappedDp(1f) returned 1, three rows would give 15 + 150 + 5 =
        // 170, and contentHeight would be 170 + 212 = 382.
        val bottomH = context.cappedDp(1f) * 12f * 1.25f + (activitiesHeight + 1f + 4f)

        return bottomH
    }

    /** The intention area is the widget height left over after the padding
     *  and the activities section claim theirs, capped at 180. */
    @Composable
    private fun intentionAreaHeight(state: IntentionWidgetState): Float =
        (LocalSize.current.height.value - 32f - activitiesHeight(LocalContext.current, state)).coerceIn(0f, 180f)

    /** Height of the intention content at [scale]; includes the bottom link
     *  when there are no active activities. */
    private fun intentionHeight(context: Context, width: Float, model: IntentionWidgetState, scale: Float): Float {
        // 60 is the two 30dp side paddings used by both layouts.
        val textW = width - 60f
        // The prefix exists only for a non-empty intention. 1.25 is the line height applied to the
        // 14sp size, and 3 is the spacer under it.
        val prefixH = if (model.intention.intention.isEmpty()) 0f
        else 14f * scale * 1.25f + 3f
        val bottomLinkH = textHeight(intentionBottomLinkText(context, model), 12f * scale, textW, 2)
        // The link height plus its 40dp padding is reserved twice. A 15dp link therefore reserves
        // 2 * (15 + 40) = 110.
        val bottomH = if (!model.hasActiveActivities) 2f * (bottomLinkH + 40f) else 0f
        // The main text is measured at 20 * scale with two lines for the prompt and four for an
        // intention, the same limits that textFitsAt checks.
        val mainH = textHeight(mainText(context, model), scale * 20f, textW, mainMaxLines(model))
        return mainH + prefixH + bottomH
    }

    /** Main intention text, defaulting to a prompt when empty. */
    private fun mainText(context: Context, model: IntentionWidgetState): String {
        val intention = model.intention.intention
        return intention.ifEmpty { getLocalizedString(context, R.string.widget_set_intention_for_today) }
    }

    /** Max lines assigned to main text: 2 when empty (prompt), 4 otherwise. */
    private fun mainMaxLines(model: IntentionWidgetState): Int {
        return if (model.intention.intention.isEmpty()) 2 else 4
    }

    /**
     * Each text must fit within its line limit at scale. The prefix is skipped for an empty
     * intention, and the bottom link is skipped when activities are shown, because IntentionLayout
     * is the only layout that draws it.
     */
    private fun textFitsAt(context: Context, width: Float, model: IntentionWidgetState, scale: Float): Boolean {
        val textW = width - 60f
        val prefixFits = model.intention.intention.isEmpty() ||
                textFits(getLocalizedString(context, R.string.widget_today_i_will), 14f * scale, textW, 1)
        val bottomLinkFits = model.hasActiveActivities ||
                textFits(intentionBottomLinkText(context, model), 12f * scale, textW, 2)
        return prefixFits && bottomLinkFits &&
                textFits(mainText(context, model), scale * 20f, textW, mainMaxLines(model))
    }

    /** Largest text scale at which the intention content fits its area. */
    @Composable
    private fun textScale(state: IntentionWidgetState): Float {
        val context = LocalContext.current
        // With activities, the intention gets only what intentionAreaHeight leaves it. Without
        // activities, it may use the widget's whole height.
        val allowedH = if (state.hasActiveActivities) {
            intentionAreaHeight(state)
        } else {
            LocalSize.current.height.value
        }
        val width = LocalSize.current.width.value
        // fittedTextScale gets the height budget, a height for each candidate scale and the fit
        // check, and returns the scale used for every scaled font in the card.
        return context.fittedTextScale(allowedH,
            { scale -> intentionHeight(context, width, state, scale) },
            { scale -> textFitsAt(context, width, state, scale) }
        )
    }
}
