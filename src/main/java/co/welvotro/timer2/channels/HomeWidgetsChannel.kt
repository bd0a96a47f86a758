/*
 * Connects Flutter calls on the "home_widgets" channel to Android home-screen widgets: it renders
 * a widget to PNG bytes for an in-app preview, and it asks the launcher to pin a widget. Both
 * calls map the caller's identifier to a HomeScreenWidget entry and then build RemoteViews through
 * remoteViews. For the day counter and intention widgets, that means Glance composition fed by a
 * stored model; for the quote tiles, an inflated layout filled in directly. Previews are drawn
 * into a bitmap at the requested dp size, falling back to the provider's picker image, while pin
 * requests attach the RemoteViews as the placement preview. setUpChannel must run before calls
 * arrive, and dispose cancels the scope both calls launch on.
 */
package co.welvotro.timer2.channels

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.compose

import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.widgets.capQuoteAuthorSize
import co.welvotro.timer2.widgets.getQuote
import co.welvotro.timer2.widgets.getQuoteV2
import co.welvotro.timer2.widgets.largeQuoteTextSize
import co.welvotro.timer2.widgets.consecutive_day_counter.ConsecutiveDayCounterModelDataStore
import co.welvotro.timer2.widgets.consecutive_day_counter.medium.ConsecutiveDayCounterMediumWidget
import co.welvotro.timer2.widgets.consecutive_day_counter.medium.ConsecutiveDayCounterMediumWidgetReceiver
import co.welvotro.timer2.widgets.consecutive_day_counter.small.ConsecutiveDayCounterSmallWidget
import co.welvotro.timer2.widgets.consecutive_day_counter.small.ConsecutiveDayCounterSmallWidgetReceiver
import co.welvotro.timer2.widgets.intention.IntentionModelStore
import co.welvotro.timer2.widgets.intention.large.IntentionLargeWidget
import co.welvotro.timer2.widgets.intention.large.IntentionLargeWidgetReceiver
import co.welvotro.timer2.widgets.intention.medium.IntentionMediumWidget
import co.welvotro.timer2.widgets.intention.medium.IntentionMediumWidgetReceiver
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidget
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidgetReceiver
import co.welvotro.timer2.widgets.quote.QuoteLargeWidgetProvider
import co.welvotro.timer2.widgets.quote.QuoteMediumWidgetProvider
import co.welvotro.timer2.widgets.quote.QuoteSmallWidgetProvider

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.ByteArrayOutputStream

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


/**
 * Flutter method channel that renders home-screen widget previews and asks the
 * launcher to pin widgets. Both use the widgets' own render logic.
 */
class HomeWidgetsChannel : MethodChannel.MethodCallHandler {

    /**
     * Set by setUpChannel; while it is null, onMethodCall has no context and answers renderPreview
     * with null and requestPin with false.
     */
    private var activity: Activity? = null
    /**
     * Kept after setUpChannel so the channel stays referenced for the lifetime of this handler.
     */
    private var channel: MethodChannel? = null
    /**
     * Work launched here starts on the main thread, so view inflation, drawing and result replies
     * happen there; only RemoteViews building and PNG encoding move to Dispatchers.Default.
     */
    private val scope = MainScope()

    companion object {
        private const val TAG = "HomeWidgetsChannel"
        // Must match the channel name the Dart side opens, or no calls reach this handler.
        private const val CHANNEL = "home_widgets"
    }

    /**
     * An entry with createGlanceWidget is rendered through Glance; an entry without one must carry
     * quoteLayout, because remoteViews calls requireNotNull on it.
     */
    enum class HomeScreenWidget(
        val receiver: Class<out AppWidgetProvider>,
        val createGlanceWidget: (() -> GlanceAppWidget)? = null,
        /** For the XML-rendered quote tiles ([createGlanceWidget] is null): their provider layout. */
        val quoteLayout: Int? = null,
    ) {
        /**
         * Each factory lambda builds a fresh widget instance for every render or pin request.
         */
        ConsecutiveDayCounterSmall(ConsecutiveDayCounterSmallWidgetReceiver::class.java, { ConsecutiveDayCounterSmallWidget() }),
        ConsecutiveDayCounterMedium(ConsecutiveDayCounterMediumWidgetReceiver::class.java, { ConsecutiveDayCounterMediumWidget() }),
        IntentionSmall(IntentionSmallWidgetReceiver::class.java, { IntentionSmallWidget() }),
        IntentionMedium(IntentionMediumWidgetReceiver::class.java, { IntentionMediumWidget() }),
        IntentionLarge(IntentionLargeWidgetReceiver::class.java, { IntentionLargeWidget() }),
        /**
         * The quote entries have no Glance factory, so remoteViews takes its layout path for them.
         */
        QuoteSmall(QuoteSmallWidgetProvider::class.java, quoteLayout = R.layout.small_widget_quote),
        QuoteMedium(QuoteMediumWidgetProvider::class.java, quoteLayout = R.layout.medium_widget_quote),
        QuoteLarge(QuoteLargeWidgetProvider::class.java, quoteLayout = R.layout.large_widget_quote),
    }

    /** A copy of this context that uses the system's UI mode instead of the app's. */
    internal fun Context.withSystemUiMode(): Context =
        createConfigurationContext(Configuration(resources.configuration).apply {
            // Only uiMode is replaced, so rendering follows the device's light or dark setting
            // while density and the other app configuration values stay as they were.
            uiMode = Resources.getSystem().configuration.uiMode
        })

    /**
     * Must be called before any Dart call arrives; calling it again replaces both the stored
     * activity and the channel.
     */
    fun setUpChannel(activity: Activity, flutterView: DartExecutor) {
        this.activity = activity
        this.channel = MethodChannel(flutterView, CHANNEL)
        channel?.setMethodCallHandler(this)
    }

    /** The stored model the Glance widget renders from, or null for widgets without one. */
    private suspend fun glanceState(widget: HomeScreenWidget, context: Context): Any? = when (widget) {
        // first() suspends until the store emits once, so the preview is built from a single
        // snapshot of the current model.
        HomeScreenWidget.ConsecutiveDayCounterSmall,
        HomeScreenWidget.ConsecutiveDayCounterMedium ->
            ConsecutiveDayCounterModelDataStore(context).data.first()

        HomeScreenWidget.IntentionSmall,
        HomeScreenWidget.IntentionMedium,
        HomeScreenWidget.IntentionLarge ->
            IntentionModelStore(context).data.first()

        else -> null
    }

    /** The complete widget as RemoteViews a host can inflate. */
    private suspend fun remoteViews(
        context: Context,
        widget: HomeScreenWidget,
        previewSize: DpSize,
    ): RemoteViews =
        widget.createGlanceWidget?.invoke()?.let { glance ->
            val state = glanceState(widget, context)
            // Glance turns the composition into RemoteViews laid out for previewSize; no widget
            // options bundle is supplied.
            glance.compose(
                context,
                options = null,
                size = previewSize,
                state = state,
            )
        } ?: (getQuoteV2(context) ?: getQuote(context)).let { quote ->
            val layout = requireNotNull(widget.quoteLayout)
            // getQuoteV2 is tried first and getQuote only when it returns null; if both are null,
            // the texts are set to null.
            RemoteViews(context.packageName, layout).apply {
                setTextViewText(R.id.widget_quote_text, quote?.quote)
                setTextViewText(R.id.widget_quote_author, quote?.author)
                this.capQuoteAuthorSize(context)
                // Only the large layout resizes its quote text; the small and medium layouts keep
                // the size their XML sets.
                if (layout == R.layout.large_widget_quote) {
                    // Sizes the quote text to fit the smaller side of the widget.
                    val sizeDp = minOf(previewSize.width.value, previewSize.height.value)
                    // Example: a 320 by 180 dp preview gives a sizeDp of 180, which is passed with
                    // the quote text to largeQuoteTextSize to choose the dip size.
                    setTextViewTextSize(
                        R.id.widget_quote_text,
                        TypedValue.COMPLEX_UNIT_DIP,
                        context.largeQuoteTextSize(quote?.quote.orEmpty(), sizeDp),
                    )
                }
            }
        }

    /**
     * Renders the widget at the given size as a PNG. Falls back to the provider's
     * picker image when rendering fails; null when that is unavailable too.
     */
    private suspend fun renderPreview(
        context: Context,
        widget: HomeScreenWidget,
        previewSize: DpSize,
    ): ByteArray? {
        // Converts dp to pixels. Example: 160 by 80 dp at density 2.75 gives 440 by 220 px.
        val density = context.resources.displayMetrics.density
        val widthPx = (previewSize.width.value * density).roundToInt()
        val heightPx = (previewSize.height.value * density).roundToInt()
        val bitmap = try {
            // Building the RemoteViews runs on Dispatchers.Default, while apply and draw run after
            // it, back on the main thread.
            val remoteViews = withContext(Dispatchers.Default) {
                remoteViews(context, widget, previewSize)
            }
            // apply inflates the views against a throwaway FrameLayout parent, and the result is
            // drawn at the exact pixel size.
            draw(remoteViews.apply(context, FrameLayout(context)), widthPx, heightPx)
        } catch (cause: Exception) {
            Log.e(TAG, "Live preview failed for $widget, falling back to the picker image", cause)
            // runCatching turns any failure of the fallback into null, and a null bitmap from
            // either branch makes the method return null to Flutter.
            runCatching { staticPreview(context, widget, widthPx, heightPx) }.getOrNull()
        } ?: return null
        // PNG is lossless, so the quality value of 100 has no effect; the encoding is done off the
        // main thread.
        return withContext(Dispatchers.Default) {
            ByteArrayOutputStream().use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                it.toByteArray()
            }
        }
    }

    /**
     * Asks Android to pin the widget, showing the system's own placement dialog.
     * The preview uses the given size, or the provider's minimum size when none is
     * given. Returns the system's answer.
     */
    private suspend fun requestPin(
        context: Context,
        widget: HomeScreenWidget,
        pinSize: DpSize?,
    ): Boolean {
        // Widget pinning exists only from Android O (API 26); earlier versions answer false
        // without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Launchers that do not support pinning get no request at all.
        if (!appWidgetManager.isRequestPinAppWidgetSupported) return false
        val provider = ComponentName(context, widget.receiver)
        // The receiver must appear among the installed providers, which means it is declared in
        // the manifest; otherwise the answer is false.
        val info = appWidgetManager.installedProviders.firstOrNull { it.provider == provider } ?: return false
        val density = context.resources.displayMetrics.density
        // minWidth and minHeight are in pixels and are divided by density to get dp. Example: 440
        // px at density 2.75 becomes 160 dp.
        val size = pinSize ?: DpSize(
            (info.minWidth / density).dp,
            (info.minHeight / density).dp,
        )
        // The application context is switched to the system UI mode here, so the preview matches
        // the theme the launcher will show.
        val preview = try {
            withContext(Dispatchers.Default) {
                remoteViews(context.withSystemUiMode(), widget, size)
            }
        } catch (cause: Exception) {
            // A null preview still pins; the launcher falls back to the picker image.
            Log.e(TAG, "Pin preview failed for $widget, the launcher will show the picker image", cause)
            null
        }
        // With no success callback, the returned boolean only tells whether the launcher accepted
        // the request, not whether the user placed the widget.
        return appWidgetManager.requestPinAppWidget(
            provider,
            Bundle().apply { preview?.let { putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, it) } },
            null,
        )
    }

    /** The bundled picker preview, fitted to the cell — the fallback when rendering fails. */
    private fun staticPreview(context: Context, widget: HomeScreenWidget, widthPx: Int, heightPx: Int): Bitmap? {
        // Uses the same installed-provider lookup as requestPin; an unlisted provider yields null.
        val provider = ComponentName(context, widget.receiver)
        val info = AppWidgetManager.getInstance(context).installedProviders
            .firstOrNull { it.provider == provider } ?: return null
        // A density of 0 asks for the default density; providers without a preview image yield
        // null.
        val image = info.loadPreviewImage(context, 0) ?: return null
        // Takes the smaller ratio so the whole image fits, centered. Example: a 400 by 200 image
        // in 440 by 440 px gives a scale of 1.1, so it is drawn at 440 by 220 from y 110 to y 330.
        val scale = minOf(
            widthPx / image.intrinsicWidth.toFloat(),
            heightPx / image.intrinsicHeight.toFloat(),
        )
        val drawnWidth = (image.intrinsicWidth * scale).roundToInt()
        val drawnHeight = (image.intrinsicHeight * scale).roundToInt()
        image.setBounds(
            (widthPx - drawnWidth) / 2, (heightPx - drawnHeight) / 2,
            (widthPx + drawnWidth) / 2, (heightPx + drawnHeight) / 2,
        )
        // The area outside the drawn image stays transparent.
        return Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888).also {
            image.draw(Canvas(it))
        }
    }

    /** Lays out the view at exactly the given px size and draws it into a bitmap. */
    private fun draw(view: View, widthPx: Int, heightPx: Int): Bitmap {
        // EXACTLY forces the root to the requested size, whatever its layout params ask for.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY)
        view.measure(widthSpec, heightSpec)
        // Layout has to follow measure and come before draw, or the children would have no
        // positions.
        view.layout(0, 0, widthPx, heightPx)
        return Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
            .also { view.draw(Canvas(it)) }
    }

    /**
     * After cancel, pending launches stop without replying, and later launches on this scope never
     * run, so their calls are never answered.
     */
    fun dispose() {
        scope.cancel()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Only the application context is handed to the launched work.
        val context = activity?.applicationContext
        // The identifier is compared with the receiver's simple class name, for example
        // "IntentionSmallWidgetReceiver"; a missing or unknown name gives a null widget.
        val widget = call.argument<String>("identifier")
            ?.let { name -> HomeScreenWidget.values().find { it.receiver.simpleName == name } }

        when (call.method) {
            "renderPreview" -> {
                val width = call.argument<Double>("width")
                val height = call.argument<Double>("height")
                // A missing argument is answered with null, the same reply as a render that fails
                // completely.
                if (context == null || widget == null || width == null || height == null) {
                    result.success(null)
                    return
                }
                // The Dart values are taken as dp.
                val size = DpSize(width.toFloat().dp, height.toFloat().dp)
                scope.launch {
                    // The reply is sent from the main-thread scope once rendering has finished.
                    result.success(renderPreview(context.withSystemUiMode(), widget, size))
                }
            }

            "requestPin" -> {
                if (context == null || widget == null) {
                    result.success(false)
                    return
                }
                // Both dimensions are needed; if either is missing, requestPin falls back to the
                // provider's minimum size.
                val width = call.argument<Double>("width")
                val height = call.argument<Double>("height")
                val size = if (width != null && height != null) {
                    DpSize(width.toFloat().dp, height.toFloat().dp)
                } else {
                    null
                }
                scope.launch {
                    // Any exception thrown while pinning is logged and reported to Flutter as
                    // false.
                    val accepted = try {
                        requestPin(context, widget, size)
                    } catch (cause: Exception) {
                        Log.e(TAG, "Pin request failed for $widget", cause)
                        false
                    }
                    result.success(accepted)
                }
            }

            else -> result.notImplemented()
        }
    }
}
