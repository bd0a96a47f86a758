/*
 * Implements a one-argument function whose behavior is chosen by the integer kind set at
 * construction, applied to the captured target and the argument passed to invoke. Most kinds cast
 * both to fixed types and forward them to a static helper on the target's class. Others work
 * inline, such as answering a Flutter method result with a status name, saving a last-opened time
 * in preferences, drawing a border around content, or turning a bank-account collection result
 * into a callback reply. A kind given an argument of the wrong type fails its cast with
 * ClassCastException.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.RectF
import android.widget.ImageView

import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager

import com.stripe.android.checkout.CheckoutControllerState
import com.stripe.android.checkout.CheckoutControllerStateHolder
import com.stripe.android.core.model.CountryCode
import com.stripe.android.financialconnections.features.accountpicker.AccountPickerState
import com.stripe.android.financialconnections.features.accountpicker.AccountPickerViewModel
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.SetupIntent
import com.stripe.android.model.StripeIntent
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountResult
import com.stripe.android.paymentsheet.BaseSheetFormHelperFactory
import com.stripe.android.paymentsheet.addresselement.AddressElementActivity
import com.stripe.android.paymentsheet.addresselement.AutocompleteViewModel
import com.stripe.android.paymentsheet.paymentdatacollection.bacs.BacsMandateConfirmationActivity
import com.stripe.android.paymentsheet.ui.BaseSheetActivity
import com.stripe.android.stripe3ds2.views.ChallengeFragment
import com.stripe.android.ui.core.elements.BlikElement
import com.stripe.android.ui.core.elements.BsbElement
import com.stripe.android.ui.core.elements.CardDetailsController
import com.stripe.android.ui.core.elements.CardPillElement
import com.stripe.android.uicore.elements.AddressElement
import com.stripe.android.uicore.elements.AutocompleteAddressController
import com.stripe.android.uicore.elements.AutocompleteAddressInteractor
import com.stripe.android.uicore.elements.CheckboxFieldController
import com.stripe.android.uicore.elements.CheckboxFieldElement
import com.stripe.android.uicore.forms.FormFieldEntry
import com.stripe.android.view.BecsDebitBanks
import com.stripe.android.view.BecsDebitWidget
import com.stripe.android.view.CardFormView

import io.flutter.plugin.common.MethodChannel

import java.util.Date

import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.math.min

/**
 * target is captured once per instance and kind selects the branch in invoke; kinds outside 0 to
 * 28 fall through to the bank-account branch.
 */
class DispatchLambda(
    val target: Any?,
    val kind: Int
) : (Any?) -> Any? {
    /**
     * Fixes kind at 8, the branch that answers a Flutter MethodChannel.Result with a status name.
     */
    constructor(target: MethodChannel.Result, statusNames: StatusNames?) : this(target, 8)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        // Each branch casts target and value to what its kind expects; branches with no value of
        // their own return Unit, and two early exits return null instead.
        return when (kind) {
            0 -> AbstractCollection.a(target as AbstractCollection<*>, value)
            // Binds the holder to the entry returned by routes.last(), the most recent route on
            // the stack.
            1 -> { val stack = target as RouteStack; stack.bindEntry(value as EntryHolder, stack.routes.last()); Unit }
            2 -> AbstractMap.a(target as AbstractMap<*, *>, value as Map.Entry<*, *>)
            3 -> AccountPickerViewModel.c(target as Set<*>, value as AccountPickerState)
            4 -> AccountPickerViewModel.b(target as AccountPickerViewModel, value as AccountPickerState)
            // The handler receives the event together with whatever NodeUtils.readLocal finds for
            // this node under LocalKeys.defaultKey.
            5 -> { val node = target as EventNode; node.onEvent.invoke(value as NodeEvent, NodeUtils.readLocal(node, LocalKeys.defaultKey)); Unit }
            6 -> AddressElement.b(target as AddressElement, value as String)
            7 -> AddressElementActivity.t(target as AddressElementActivity, value as ActivityCallbackArg)
            8 -> {
                val result = target as MethodChannel.Result
                val update = value as StatusUpdate
                val mapKey = update.code
                // A code missing from namesByCode yields null here and is reported as the string
                // unknown through success, never as an error.
                val statusName = StatusNames.namesByCode[mapKey]
                result.success(statusName ?: "unknown")
                Unit
            }
            9 -> { val provider = target as PositionProvider; (value as SemanticsReceiver).set(SelectionKeys.handleInfo, HandleInfo(HandleType.Cursor, provider.position(), HandleAnchor.Middle, true)); Unit }
            10 -> {
                // Removes the fragment hosted by the container unless the manager's state is saved.
                val manager = target as FragmentManager?
                val view = value as FragmentContainerView
                // With a null manager there is nothing to look up; otherwise the fragment is found
                // by the container view's id.
                val fragment = if (manager != null) manager.findFragmentById(view.id) else null
                // The !! runs only after fragment is non-null, which requires a non-null manager.
                if (fragment != null && !manager!!.P()) {
                    val record = androidx.fragment.app.BackStackRecord(manager)
                    record.i(fragment)
                    if (record.i) {
                        // When the record's flag is already set, StateErrors.raise is called and
                        // invoke returns null rather than Unit, so nothing is committed.
                        StateErrors.raise("This transaction is already being added to the back stack")
                        return null
                    }
                    record.s.A(record, false)
                }
                Unit
            }
            // Saves date.time, the epoch milliseconds, as a decimal string under
            // app_last_opened_date; e.g. 1000 ms is stored as the text 1000.
            11 -> { val date = target as Date; val prefs = value as MutablePrefs; prefs.set(PrefKey("app_last_opened_date"), date.time.toString()); Unit }
            12 -> AutocompleteAddressController.h(target as AutocompleteAddressController, value as AutocompleteAddressInteractor.Event)
            13 -> AutocompleteViewModel.a(target as AutocompleteViewModel, value as String)
            14 -> BacsMandateConfirmationActivity.r(target as BacsMandateConfirmationActivity, value as SheetCallbackArg)
            15 -> BaseSheetActivity.l(target as BaseSheetActivity, value as SheetCallbackArg)
            16 -> BaseSheetFormHelperFactory.a(target as BaseSheetFormHelperFactory, value as String)
            // Ignores value and returns a new IndexedCallback bound to source.
            17 -> { val source = target as CallbackSource; IndexedCallback(source, 5) }
            18 -> BecsDebitWidget.b(target as BecsDebitWidget, value as BecsDebitBanks.Bank)
            19 -> BlikElement.b(target as BlikElement, value as FormFieldEntry)
            // Builds the draw result for a border of node.width around the host, picking a
            // strategy by the outline that node.shape produces for the host size and layout
            // direction.
            20 -> {
                val node = target as BorderNode
                val scope = value as DrawCacheScope
                val width = node.width
                val drawResult: DrawResult?
                if (scope.densityScale() * width >= 0.0f && SizeMath.minDimension(scope.host.size()) > 0.0f) {
                    // A width equal to 0 still draws a one-pixel hairline; otherwise the
                    // density-scaled width is rounded up, e.g. 1.5 at density 2 gives ceil(3.0) =
                    // 3 px.
                    val strokeWidthPx = if (DpMath.isEqual(node.width, 0.0f)) 1.0f else {
                        ceil(scope.densityScale() * node.width)
                    }
                    // The stroke is capped at half the smaller host side, rounded up; e.g. 30 px
                    // on a 40 by 100 host becomes min(30, ceil(20)) = 20.
                    val strokeWidth = min(strokeWidthPx, ceil(SizeMath.minDimension(scope.host.size()) / 2.0f))
                    val halfStroke = strokeWidth / 2.0f

                    // Two floats packed into one long: first value in the high 32 bits, second in the low 32 bits.
                    val topLeft = (halfStroke.toRawBits().toLong() shl 32) or (halfStroke.toRawBits().toLong() and 0xffffffffL)
                    // Host size is a packed long with width in the high 32 bits and height in the
                    // low bits; each side loses one full stroke so a stroke centered on the inset
                    // rectangle stays inside the host.
                    val insetWidth = Float.fromBits((scope.host.size() shr 32).toInt()) - strokeWidth
                    val insetHeight = Float.fromBits((scope.host.size() and 0xffffffffL).toInt()) - strokeWidth
                    // Packs the inset size the same way as topLeft; e.g. a 100 by 40 host with a 4
                    // px stroke gives 96 by 36 starting at (2, 2).
                    val borderSize = (insetHeight.toRawBits().toLong() and 0xffffffffL) or (insetWidth.toRawBits().toLong() shl 32)
                    val doubleStroke = strokeWidth * 2.0f
                    // When two strokes are wider than the smaller side, the border covers the
                    // whole area, and each outline case below draws the whole shape rather than a
                    // ring.
                    val fillArea = doubleStroke > SizeMath.minDimension(scope.host.size())
                    val outline = node.shape.createOutline(scope.host.size(), scope.host.layoutDirection, scope)
                    when (outline) {
                        is PathOutline -> {
                            val brush = node.brush
                            val outlinePath = outline.path
                            // A filled border draws the outline path directly, with no offscreen
                            // bitmap.
                            if (fillArea) {
                                drawResult = scope.onDrawContent(PathDrawLambda(outline, brush, 9))
                            } else {
                                val config: Int
                                val colorFilter: TintFilter?
                                if (brush != null) {
                                    val opaqueColor = Colors.copyWithAlpha(1.0f, 14, brush.color)
                                    colorFilter = TintFilter(opaqueColor, 5)
                                    config = 1
                                } else {
                                    colorFilter = null
                                    config = 0
                                }
                                val bounds = outlinePath.bounds()
                                val top = bounds.top
                                val left = bounds.left
                                // The cache is kept on the node, so its path, bitmap, canvas and
                                // draw scope are reused by later draws instead of reallocated.
                                if (node.cache == null) {
                                    node.cache = BorderCache()
                                }
                                val cache = node.cache!!
                                var borderPath = cache.borderPath
                                if (borderPath == null) {
                                    borderPath = PathFactory.newPath()
                                    cache.borderPath = borderPath
                                }
                                // reset drops the geometry of the previous draw before the path is
                                // rebuilt.
                                borderPath.reset()

                                // Path of the bounds with the outline cut out of it.
                                val direction = PathDirection.CounterClockwise
                                // Bounds with any NaN side are rejected before being written into
                                // the RectF.
                                if (bounds.left.isNaN() || bounds.top.isNaN() || bounds.right.isNaN() || bounds.bottom.isNaN()) {
                                    PathFactory.throwIllegalState("Invalid rectangle, make sure no value is NaN")
                                }
                                if (borderPath.rect == null) {
                                    borderPath.rect = RectF()
                                }
                                borderPath.rect!!.set(bounds.left, bounds.top, bounds.right, bounds.bottom)
                                borderPath.path.addRect(borderPath.rect!!, PathFactory.toDirection(direction))
                                borderPath.op(borderPath, outlinePath, 0)

                                val bitmapRef = Ref.ObjectRef<OffscreenBitmap>()
                                // Bitmap size is the outline bounds rounded up to whole pixels and
                                // packed width-high, height-low; e.g. a bounds width of 40.5 gives
                                // 41.
                                val pixelWidth = ceil(bounds.right - left).toInt()
                                val pixelSize = (ceil(bounds.bottom - top).toInt().toLong() and 0xffffffffL) or (pixelWidth.toLong() shl 32)
                                var imageBitmap = cache.imageBitmap
                                var canvas = cache.canvas
                                val currentConfig = if (imageBitmap != null) {
                                    BitmapConfig(BitmapConfigs.fromAndroid(imageBitmap.bitmap.config))
                                } else {
                                    null
                                }
                                val configMatches: Int
                                // configMatches is 1 when the cached bitmap's config value is 0 or
                                // equals config, and 0 when no bitmap exists or the values differ.
                                if (currentConfig == null || currentConfig.value != 0) {
                                    val recheckedConfig = if (imageBitmap != null) {
                                        BitmapConfig(BitmapConfigs.fromAndroid(imageBitmap.bitmap.config))
                                    } else {
                                        null
                                    }
                                    configMatches = if (recheckedConfig == null || config != recheckedConfig.value) 0 else 1
                                } else {
                                    configMatches = 1
                                }

                                // Reallocate the bitmap when it is missing, too small or of an unusable config.
                                if (imageBitmap == null ||
                                    canvas == null ||
                                    Float.fromBits((scope.host.size() shr 32).toInt()) > imageBitmap.bitmap.width ||
                                    Float.fromBits((scope.host.size() and 0xffffffffL).toInt()) > imageBitmap.bitmap.height ||
                                    configMatches == 0
                                ) {
                                    imageBitmap = ImageBitmaps.create((pixelSize shr 32).toInt(), (pixelSize and 0xffffffffL).toInt(), config)
                                    cache.imageBitmap = imageBitmap
                                    canvas = NodeUtils.canvasOf(imageBitmap)
                                    cache.canvas = canvas
                                }

                                // The offscreen draw scope is cached like the bitmap and is
                                // pointed at the offscreen canvas only for the duration of this
                                // draw.
                                var drawScope = cache.drawScope
                                if (drawScope == null) {
                                    drawScope = OffscreenDrawScope()
                                    cache.drawScope = drawScope
                                }
                                val drawContext = drawScope.drawContext
                                val params = drawScope.drawParams
                                val targetSize = IntSizes.toSize(pixelSize)
                                val layoutDirection = scope.host.layoutDirection

                                // Save and restore the previous draw parameters.
                                val restoreDensity = params.density
                                val restoreLayoutDirection = params.layoutDirection
                                val restoreCanvas = params.canvas
                                val restoreSize = params.size
                                params.density = scope
                                params.layoutDirection = layoutDirection
                                params.canvas = canvas
                                params.size = targetSize

                                canvas.save()
                                // Covers the whole bitmap with Colors.defaultColor before the
                                // border is drawn, so a reused bitmap starts from the same content
                                // every time.
                                DrawingScope.drawRectDefaults(drawScope, Colors.defaultColor, targetSize, 0.0f, null, 58)
                                // Translating by the negated bounds origin puts the outline's
                                // top-left at the bitmap's (0, 0); e.g. bounds starting at (5, 8)
                                // translate by (-5, -8).
                                val translateX = -left
                                val translateY = -top
                                (drawContext.transform as TransformOps).translate(translateX, translateY)
                                try {
                                    // A stroke is centered on its path, so stroking the outline at
                                    // twice the stroke width puts exactly strokeWidth on each side
                                    // of the outline edge.
                                    DrawingScope.drawPathDefaults(drawScope, outline.path, brush, 0.0f, StrokeStyle(doubleStroke, 0.0f, 0, 0, 30), 52)
                                    // The scale grows the next draw by one pixel in each direction
                                    // around the center; e.g. a 41 px wide scope gives 42 / 41.
                                    val scaleX = (Float.fromBits((drawScope.size() shr 32).toInt()) + 1.0f) /
                                            Float.fromBits((drawScope.size() shr 32).toInt())
                                    val scaleY = (Float.fromBits((drawScope.size() and 0xffffffffL).toInt()) + 1.0f) /
                                            Float.fromBits((drawScope.size() and 0xffffffffL).toInt())
                                    val pivot = drawScope.center()
                                    val previousContextSize = drawContext.size()

                                    drawContext.canvas().save()
                                    try {
                                        (drawContext.transform as TransformOps).scale(pivot, scaleX, scaleY)
                                        DrawingScope.drawPathDefaults(drawScope, borderPath, brush, 0.0f, null, 28)
                                    } finally {
                                        // Restoring inside finally keeps canvas saves balanced and
                                        // the context size unchanged even when drawing throws.
                                        drawContext.canvas().restore()
                                        drawContext.setSize(previousContextSize)
                                    }
                                } finally {
                                    (drawContext.transform as TransformOps).translate(-translateX, -translateY)
                                }
                                // Balances the canvas.save() made before the clear.
                                canvas.restore()
                                params.density = restoreDensity
                                params.layoutDirection = restoreLayoutDirection
                                params.canvas = restoreCanvas
                                params.size = restoreSize
                                // Bitmap.prepareToDraw lets Android start uploading the finished
                                // pixels before the first draw.
                                imageBitmap.bitmap.prepareToDraw()
                                bitmapRef.element = imageBitmap

                                // The content draw receives bounds, the bitmap through bitmapRef,
                                // the pixel size and colorFilter.
                                drawResult = scope.onDrawContent(BitmapBorderDraw(bounds, bitmapRef, pixelSize, colorFilter))
                            }
                        }
                        is RoundedOutline -> {
                            val brush = node.brush
                            val roundedRect = outline.rect
                            // When CornerRects.isSimple accepts the rectangle, only the top-left
                            // radius is used, with the half-stroke offset and inset size from
                            // above; other rounded shapes build a path.
                            if (CornerRects.isSimple(roundedRect)) {
                                val cornerRadius = roundedRect.topLeft
                                val stroke = StrokeStyle(strokeWidth, 0.0f, 0, 0, 30)
                                drawResult = scope.onDrawContent(RoundRectBorderDraw(fillArea, brush, cornerRadius, halfStroke, strokeWidth, topLeft, borderSize, stroke))
                            } else {
                                if (node.cache == null) {
                                    node.cache = BorderCache()
                                }
                                val cache = node.cache!!
                                var borderPath = cache.borderPath
                                if (borderPath == null) {
                                    borderPath = PathFactory.newPath()
                                    cache.borderPath = borderPath
                                }
                                borderPath.reset()
                                // The border path starts as the full rounded rectangle of the
                                // outline.
                                PathWrapper.addRoundRect(borderPath, roundedRect)

                                if (!fillArea) {
                                    // Cut the rect inset by the stroke width out of the path.
                                    val insetPath = PathFactory.newPath()
                                    // The inset shape starts strokeWidth in from the top-left and
                                    // has each corner radius shrunk by strokeWidth; e.g. a 100 by
                                    // 40 rect with a 4 px stroke gives inner sizes 96 and 36.
                                    val innerWidth = roundedRect.right - roundedRect.left - strokeWidth
                                    val innerHeight = roundedRect.bottom - roundedRect.top - strokeWidth
                                    PathWrapper.addRoundRect(insetPath, CornerRect(
                                        strokeWidth, strokeWidth, innerWidth, innerHeight,
                                        CornerRadii.shrink(roundedRect.topLeft, strokeWidth),
                                        CornerRadii.shrink(roundedRect.topRight, strokeWidth),
                                        CornerRadii.shrink(roundedRect.bottomRight, strokeWidth),
                                        CornerRadii.shrink(roundedRect.bottomLeft, strokeWidth)
                                    ))
                                    borderPath.op(borderPath, insetPath, 0)
                                }

                                drawResult = scope.onDrawContent(PathDrawLambda(borderPath, brush, 8))
                            }
                        }
                        is RectOutline -> {
                            val brush = node.brush
                            // Filled rects cover the host from (0, 0); stroked ones use the
                            // half-stroke offset and inset size, so the centered stroke's outer
                            // edge meets the host edge.
                            val rectTopLeft = if (fillArea) 0L else topLeft
                            val rectSize = if (fillArea) scope.host.size() else borderSize
                            val style: DrawStyleBase = if (fillArea) FillStyle.instance else StrokeStyle(strokeWidth, 0.0f, 0, 0, 30)
                            drawResult = scope.onDrawContent(RectBorderDraw(brush, rectTopLeft, rectSize, style))
                        }
                        else -> {
                            // No other outline type is expected; drawResult is null only if
                            // Unreachable.noMatch returns.
                            Unreachable.noMatch()
                            drawResult = null
                        }
                    }
                } else {
                    // A negative scaled width or a host with a zero side draws the content without
                    // any border.
                    drawResult = scope.onDrawContent(ContentDrawLambda(20))
                }
                drawResult
            }
            21 -> BsbElement.b(target as BsbElement, value as String)
            22 -> CardDetailsController.b(target as CardDetailsController, value as CardPillElement)
            23 -> CardFormView.d(target as CardFormView, value as CountryCode)
            24 -> ChallengeFragment.v(target as ImageView, value as Bitmap)
            25 -> CheckboxFieldController.b(target as CheckboxFieldController, value as Boolean)
            26 -> { val cbe = target as CheckboxFieldElement; val boolean = value as Boolean; CheckboxFieldElement.a(cbe, boolean) }
            27 -> CheckoutControllerStateHolder.a(target as CheckoutControllerStateHolder, value as CheckoutControllerState)
            // Accumulates whether any node seen so far is marked and returns false from the first
            // marked node on; e.g. unmarked, marked, unmarked nodes give true, false, false.
            28 -> { val ref = target as Ref.BooleanRef; val node = value as TreeNode; ref.element = ref.element || (node as MarkedNode).marked; !ref.element }
            else -> {
                // target is a session whose callback, if not null, receives a reply built from the
                // collection result; a null callback gets nothing.
                val session = target as BankAccountSession
                val collectBankResult = value as CollectBankAccountResult
                when (collectBankResult) {
                    is CollectBankAccountResult.Completed -> {
                        val intent = collectBankResult.response.intent
                        // Only these two statuses reply; any other status of a completed result
                        // leaves the callback unanswered.
                        when (intent.status) {
                            // RequiresPaymentMethod is answered with the same Canceled error as an
                            // explicit cancellation.
                            StripeIntent.Status.RequiresPaymentMethod -> {
                                (session.callback as ResultCallback?)?.let { callback ->
                                    callback.resolve(
                                        ResultFactory.createError("Canceled", "Bank account collection was canceled.", "Bank account collection was canceled.", null, null, null)
                                    )
                                }
                            }
                            StripeIntent.Status.RequiresConfirmation -> {
                                (session.callback as ResultCallback?)?.let { callback ->
                                    callback.resolve(
                                        if (session.isPaymentIntent) {
                                            // isPaymentIntent chooses this result key and mapper,
                                            // and the intent cast must match that flag.
                                            TokenMapper.createResult(
                                                "paymentIntent",
                                                TokenMapper.mapPaymentIntent(intent as PaymentIntent),
                                                null
                                            )
                                        } else {
                                            TokenMapper.createResult(
                                                "setupIntent",
                                                TokenMapper.mapSetupIntent(intent as SetupIntent),
                                                null
                                            )
                                        }
                                    )
                                }
                            }
                            else -> {}
                        }
                    }
                    is CollectBankAccountResult.Cancelled -> {
                        (session.callback as ResultCallback?)?.let { callback ->
                            callback.resolve(
                                ResultFactory.createError("Canceled", "Bank account collection was canceled.", "Bank account collection was canceled.", null, null, null)
                            )
                        }
                    }
                    is CollectBankAccountResult.Failed -> {
                        (session.callback as ResultCallback?)?.let { callback -> callback.resolve(ResultFactory.fromThrowable(collectBankResult.error)) }
                    }
                    else -> {
                        // Any other result type goes to Unreachable.noMatch and invoke returns
                        // null.
                        Unreachable.noMatch()
                        return null
                    }
                }
                Unit
            }

        }
    }
}
