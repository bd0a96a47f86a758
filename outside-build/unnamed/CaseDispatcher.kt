/*
 * Wraps one of 29 numbered three-argument operations, plus a fallback, in a zero-argument function
 * object. The case number fixed at construction picks which branch invoke runs, and the three
 * stored arguments are cast to that branch's types only at call time. Most branches hand the cast
 * arguments to a static helper from a payments, networking, credentials or UI library. The others
 * do their work inline: a compare-and-set counter decrement, a composition pass that saves and
 * restores composer state, a loop that resumes queued scroll requests, and the assembly of a
 * segment list. The instance's own fields are read-only, so every effect lands on the objects
 * passed in.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.view.View

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl

import com.stripe.android.checkout.CheckoutConfirmationPerformer
import com.stripe.android.checkout.CheckoutControllerState
import com.stripe.android.common.nfcscan.NfcScanningAction
import com.stripe.android.core.networking.DefaultStripeNetworkClient
import com.stripe.android.core.networking.StripeRequest
import com.stripe.android.financialconnections.features.common.AccountItemKt
import com.stripe.android.financialconnections.features.institutionpicker.InstitutionPickerScreenKt
import com.stripe.android.financialconnections.model.FinancialConnectionsInstitution
import com.stripe.android.financialconnections.model.PartnerAccount
import com.stripe.android.link.LinkAccountUpdate
import com.stripe.android.link.LinkConfiguration
import com.stripe.android.link.ui.LinkContentKt
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.paymentelement.EmbeddedPaymentElement
import com.stripe.android.paymentelement.embedded.content.DefaultEmbeddedPaymentMethodVerticalLayoutInteractorFactory
import com.stripe.android.payments.core.analytics.ErrorReporter
import com.stripe.android.paymentsheet.CustomerStateHolder
import com.stripe.android.paymentsheet.DisplayableSavedPaymentMethod
import com.stripe.android.paymentsheet.PaymentOptionsViewModel
import com.stripe.android.paymentsheet.addresselement.InputAddressScreenKt
import com.stripe.android.paymentsheet.addresselement.InputAddressViewModel
import com.stripe.android.paymentsheet.injection.InlineAutocompletePlacesClientKt
import com.stripe.android.paymentsheet.model.PaymentSelection
import com.stripe.android.paymentsheet.repositories.PaymentMethodMessagePromotionsHelper
import com.stripe.android.paymentsheet.repositories.PaymentMethodMessagingPromotionsHelperKt
import com.stripe.android.paymentsheet.ui.DefaultSelectSavedPaymentMethodsInteractor
import com.stripe.android.paymentsheet.verticalmode.DefaultPaymentMethodVerticalLayoutInteractor
import com.stripe.android.paymentsheet.verticalmode.ManageScreenInteractor
import com.stripe.android.paymentsheet.verticalmode.ManageScreenUIKt
import com.stripe.android.paymentsheet.viewmodels.BaseSheetViewModel
import com.stripe.android.ui.core.cardscan.CardScanLauncher
import com.stripe.android.ui.core.elements.CardScanAction
import com.stripe.android.uicore.utils.StateFlowsKt

import java.io.File
import java.security.cert.Certificate
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

import kotlin.collections.CollectionsKt
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import kotlin.ranges.IntRange

import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake
import okhttp3.internal.connection.ConnectPlan

/**
 * caseId selects the branch, and any value outside 0 to 28 runs the final fallback branch. A
 * mismatch between caseId and the argument types is not caught here; it surfaces as a
 * ClassCastException when invoke runs.
 */
class CaseDispatcher(
    val caseId: Int,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?
) : () -> Any? {

    /**
     * Builds a case 6 dispatcher, storing composer, parent and scope as the first, second and
     * third arguments in that order.
     */
    constructor(
        composer: ComposeRuntime,
        parent: ParentReference,
        scope: ValueScope,
        content: CompositionContent
    ) : this(6, composer, parent, scope)

    /**
     * Each branch casts its arguments before using them. Branches built on side effects end with
     * Unit, and the others return whatever their helper or expression yields, which may be null.
     */
    override fun invoke(): Any? {
        return when (caseId) {
            // Forwards the view, the account callback and the account, in that order.
            0 -> AccountItemKt.a(firstArg as View,
                secondArg as Function1<PartnerAccount, Unit>,
                thirdArg as PartnerAccount)
            1 -> {
                // The callback runs before the counter is touched.
                val callback = firstArg as ResultCallback2
                val state = secondArg as CountedState
                val generation = thirdArg as Ref.IntRef
                callback.onComplete()
                val counter: AtomicInteger = state.packedCount
                val expected = generation.element
                // Decrement the count only while bits 27..30 still hold the expected generation
                var current: Int
                // Retries until compareAndSet wins against concurrent writers. For example, with
                // current = (2 shl 27) + 5 and expected 2, the generation field reads 2, so
                // 268435461 becomes 268435460. With expected 3, the same value is written back
                // unchanged.
                do {
                    current = counter.get()
                } while (!counter.compareAndSet(
                        current,
                        if ((current ushr 27 and 0xf) == expected) current - 1 else current
                    )
                )
                Unit
            }
            2 -> {
                val responder = firstArg as ResponderNode
                // localBounds may return null, in which case the branch returns null and nothing
                // is translated.
                val bounds: Bounds? =
                    ResponderNode.localBounds(responder, secondArg as LayoutHandle, thirdArg as BoundsSource)
                if (bounds != null) {
                    val content = responder.contentNode
                    // A packed viewport size equal to 0L is treated as "parents not yet placed,"
                    // and the branch throws instead of computing an offset against an empty
                    // viewport.
                    if (SizeUtils.sizeEquals(content.viewportSize, 0L)) {
                        InternalChecks.throwIllegalState("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    // Flipping the sign bit of both packed halves negates the offset
                    bounds.translate(
                        content.relocationOffset(bounds, content.viewportSize, 0L) xor -0x7fffffff80000000L
                    )
                } else {
                    null
                }
            }
            3 -> CardScanAction.a(firstArg as CardScanAction,
                secondArg as CardScanLauncher,
                thirdArg as Context)
            4 -> CertificatePinner.a(firstArg as CertificatePinner,
                secondArg as List<Certificate>,
                thirdArg as String)
            5 -> CheckoutConfirmationPerformer.a(firstArg as CheckoutConfirmationPerformer,
                secondArg as CheckoutControllerState,
                thirdArg as PaymentSelection)
            6 -> {
                // The parent is set first and restored last, so every piece of state is put back
                // in reverse order of change.
                val composer = (firstArg as ComposeRuntime)
                val parent = (secondArg as ParentReference)
                val scope = (thirdArg as ValueScope)
                val frame = composer.frame
                val previousParent = frame.parent
                // The nested finally blocks restore the parent, scope, group indices, group map
                // and enabled flag even if compose throws.
                try {
                    frame.parent = parent
                    val previousScope = composer.valueScope
                    val previousGroups = composer.groupIndices
                    val previousMap = composer.groupMap
                    // Group indices and group map are nulled for the inner pass and reinstated
                    // afterwards from the saved references.
                    composer.groupIndices = null
                    composer.groupMap = null
                    try {
                        composer.valueScope = scope
                        val wasEnabled = frame.enabled
                        try {
                            // The frame is disabled only while compose runs, and its earlier flag
                            // is restored afterwards, whatever it was.
                            frame.enabled = false
                            composer.compose(null, null)
                        } finally {
                            frame.enabled = wasEnabled
                        }
                    } finally {
                        composer.valueScope = previousScope
                        composer.groupIndices = previousGroups
                        composer.groupMap = previousMap
                    }
                } finally {
                    frame.parent = previousParent
                }
            }
            7 -> ConnectPlan.a(firstArg as CertificatePinner,
                secondArg as Handshake,
                thirdArg as Address)
            8 -> {
                val node = firstArg as ScrollContentNode
                val offsetHolder = secondArg as OffsetHolder
                val animationTarget = thirdArg as AnimationTarget
                // Requests are read from the end of the queue, so the most recently added one is
                // checked first.
                val queue = node.requestQueue
                // Resume every pending request whose bounds are already fully visible
                while (true) {
                    // The vector is fetched again on every pass because the previous pass removed
                    // an element.
                    val requests = queue.requests as RequestVector
                    var lastIndex = requests.size
                    if (lastIndex == 0) {
                        break
                    }
                    if (lastIndex == 0) {
                        CollectionErrors.throwNoSuchElement("MutableVector is empty.")
                        return null
                    }
                    lastIndex--
                    val bounds = (requests.content[lastIndex] as PendingRequest).currentBounds.invoke() as Bounds?
                    val visible = if (bounds == null) {
                        true
                    } else {
                        ScrollContentNode.isFullyVisible(node, bounds, 0L, 0L, 3)
                    }
                    // Stops at the first request from the end that is not fully visible, so it and
                    // every earlier request stay queued. For example, with three requests where
                    // only the last two are visible, two are resumed and one remains.
                    if (!visible) {
                        break
                    }
                    // Removes the same last element whose bounds were just checked, then resumes
                    // its continuation with Unit.
                    val current = queue.requests as RequestVector
                    (current.removeAt(current.size - 1) as PendingRequest).continuation
                        .resumeWith(Result.success(Unit))
                }
                if (node.trackFocusedChild) {
                    // Tracking stops only when the focused child has non-null bounds that are
                    // fully visible. Null bounds or partial visibility leave it on.
                    val focused = node.focusedBounds.invoke() as Bounds?
                    var visible = true
                    if (focused == null || !ScrollContentNode.isFullyVisible(node, focused, 0L, 0L, 3)) {
                        visible = false
                    }
                    if (visible) {
                        node.trackFocusedChild = false
                    }
                }
                // The offset is recomputed after the queue is drained, so it reflects whatever
                // requests are still pending.
                offsetHolder.value = ScrollContentNode.computeOffset(node, animationTarget, 0L)
                Unit
            }
            // Forwards the exception, executor and callback to a static helper of the Play
            // Services credential provider.
            9 -> CredentialProviderPlayServicesImpl.`$r8$lambda$I96JcpYfaG8OJdM_2J7UmFIJHiE`(
                firstArg as Exception,
                secondArg as Executor,
                thirdArg as CredentialCallback
            )
            // Forwards the executor, callback and shared object reference to another static helper
            // of the same provider.
            10 -> CredentialProviderPlayServicesImpl.`$r8$lambda$_y5WH3MEXM44F4UiflADvlnUoCA`(
                firstArg as Executor,
                secondArg as CredentialCallback,
                thirdArg as Ref.ObjectRef<*>
            )
            11 -> DefaultEmbeddedPaymentMethodVerticalLayoutInteractorFactory.b(
                firstArg as DefaultEmbeddedPaymentMethodVerticalLayoutInteractorFactory,
                secondArg as PaymentMethodMetadata,
                thirdArg as EmbeddedPaymentElement.Configuration
            )
            12 -> DefaultPaymentMethodVerticalLayoutInteractor.Companion.a(
                firstArg as BaseSheetViewModel,
                secondArg as PaymentMethodMetadata,
                thirdArg as CustomerStateHolder
            )
            13 -> DefaultSelectSavedPaymentMethodsInteractor.Companion.b(
                firstArg as BaseSheetViewModel,
                secondArg as PaymentMethodMetadata,
                thirdArg as PaymentMethodMessagePromotionsHelper
            )
            // Forwards the client, the request and the file to the network client's static helper.
            14 -> DefaultStripeNetworkClient.a(firstArg as DefaultStripeNetworkClient,
                secondArg as StripeRequest,
                thirdArg as File)
            15 -> {
                val registered = firstArg as Ref.BooleanRef
                val manager = secondArg as ConnectivityManager
                val callback = thirdArg as ConstraintNetworkCallback
                // Unregisters only when the shared flag says registration happened. Otherwise the
                // branch does nothing beyond returning Unit.
                if (registered.element) {
                    WorkLogger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController unregister callback")
                    manager.unregisterNetworkCallback(callback)
                }
                Unit
            }
            16 -> InlineAutocompletePlacesClientKt.a(firstArg as Context,
                secondArg as String,
                thirdArg as ErrorReporter)
            17 -> InputAddressScreenKt.p(firstArg as InputAddressViewModel,
                secondArg as UiState,
                thirdArg as UiState)
            18 -> InstitutionPickerScreenKt.J(firstArg as ClientScope,
                secondArg as PickerState,
                thirdArg as AccountPickerCallbacks)
            19 -> InstitutionPickerScreenKt.I(firstArg as PickerActions,
                secondArg as Function1<Boolean?, Unit?>,
                thirdArg as FinancialConnectionsInstitution)
            20 -> {
                val source = (firstArg as ValueSource)
                val callbacks = (secondArg as AccountPickerCallbacks)
                val scope = (thirdArg as ItemScope)
                val content = (source.value as IntervalContent)
                // The key map is built from the nearest range as it stands right now, so later
                // range changes need a new provider.
                val keyIndexMap = KeyIndexMap(
                    (callbacks.scrollPosition.nearestRangeState as RangeState).value as IntRange,
                    content
                )
                // Produces a new item provider on each invoke, combining the callbacks, content,
                // scope and key map.
                ItemProvider(callbacks, content, scope, keyIndexMap)
            }
            21 -> LinkContentKt.p(firstArg as ClientScope,
                secondArg as Function1<Throwable?, Unit?>,
                thirdArg as Function1<Throwable?, Unit?>)
            22 -> ManageScreenUIKt.c(firstArg as UiState,
                secondArg as ManageScreenInteractor,
                thirdArg as DisplayableSavedPaymentMethod)
            23 -> NfcScanningAction.b(firstArg as NfcScanState,
                secondArg as NfcScanningAction,
                thirdArg as Context)
            24 -> {
                val marker = firstArg as Marker?
                val timeline = (secondArg as Timeline)
                val segmentSource = (thirdArg as SegmentSource)
                if (marker != null) {
                    // Seeks to the marker's position relative to the timeline offset. For example,
                    // position 10 with offset 3 seeks to 7. A null marker skips the seek.
                    timeline.seekTo(timeline.positionOf(marker) - timeline.offset)
                }
                // Segments are built from the timeline after any seek, starting at its current
                // offset.
                val segments = SegmentBuilder.build(timeline, null, timeline.offset, null)
                val last = CollectionsKt.lastOrNull(segments) as Segment?
                val lastKey = last?.key
                // A null key from an empty segment list is passed through as is, and the source
                // decides what it returns.
                var following = segmentSource.segmentsFrom(lastKey)
                if (lastKey != null && !following.isEmpty()) {
                    // The first following segment continues the last key
                    val head = CollectionsKt.first(following) as Segment
                    val tail = CollectionsKt.l(1, following)
                    val headIndex = head.index
                    // The replacement keeps the head's index, puts null in its second field and
                    // uses the last built key, so the join carries over the key of the preceding
                    // segment.
                    following = CollectionsKt.plus(CollectionsKt.listOf(Segment(headIndex, null, lastKey)), tail)
                }
                // Built segments come first, followed by the segments from the source.
                SegmentList(CollectionsKt.plus(segments, following))
            }
            25 -> {
                val helper = firstArg as PaymentMethodMessagePromotionsHelper
                val code = secondArg as String
                // The helper takes the metadata before the code, the reverse of their order in the
                // arguments.
                PaymentMethodMessagingPromotionsHelperKt.a(helper, thirdArg as PaymentMethodMetadata, code)
            }
            26 -> PaymentOptionsViewModel.i(firstArg as LinkConfiguration,
                secondArg as PaymentOptionsViewModel,
                thirdArg as LinkAccountUpdate.Value)
            27 -> StateFlowsKt.f(firstArg as Function2<Boolean?, Boolean?, Boolean?>,
                secondArg as FlowSource,
                thirdArg as FlowSource)
            28 -> {
                val host = (firstArg as HandlerHost)
                val request = (secondArg as MethodRequest)
                val callback = (thirdArg as MethodResultCallback)
                val handler = host.handler
                // With no handler installed, the request and callback are dropped and the branch
                // returns Unit.
                handler?.onRequest(request, callback)
                Unit
            }
            else -> {
                val holder = (firstArg as ResultHolder)
                val callback = (secondArg as MethodResultCallback)
                val value = thirdArg as Long?
                holder.callback = callback
                holder.value = value
                holder.dispatch()
                Unit
            }
        }
    }
}
