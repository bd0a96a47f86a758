/*
 * Packs many unrelated one-argument callbacks into a single class. The variant set at construction
 * picks a branch in invoke, which casts the four captured values and the argument to that branch's
 * types. Some branches drive animation frames or scroll steps, one starts a sign-in activity and
 * one navigates. The rest pass their values to static helpers or view-model factories. The
 * constructors differ only in which parameter lands in which field, so a branch's casts hold only
 * when the values were captured in the slots it reads.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.os.CancellationSignal
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity
import co.welvotro.insight_timer_prod_flutter.timer.timer.service.FenbeVoPlayerService
import com.stripe.android.ConfirmStripeIntentParamsFactory
import com.stripe.android.financialconnections.features.consent.ConsentState
import com.stripe.android.financialconnections.features.consent.e
import com.stripe.android.financialconnections.features.linkaccountpicker.q
import com.stripe.android.financialconnections.features.networkinglinkverification.NetworkingLinkVerificationState
import com.stripe.android.financialconnections.features.networkinglinkverification.k
import com.stripe.android.financialconnections.features.networkingsavetolinkverification.NetworkingSaveToLinkVerificationState
import com.stripe.android.financialconnections.features.networkingsavetolinkverification.h
import com.stripe.android.financialconnections.presentation.Async
import com.stripe.android.financialconnections.ui.TextResource
import com.stripe.android.link.LinkConfiguration
import com.stripe.android.link.LinkControllerInteractor
import com.stripe.android.link.LinkScreen
import com.stripe.android.link.injection.NativeLinkComponent
import com.stripe.android.link.model.LinkAccount
import com.stripe.android.link.ui.signup.SignUpViewModel
import com.stripe.android.link.ui.updatecard.UpdateCardScreenViewModel
import com.stripe.android.link.ui.wallet.WalletViewModel
import com.stripe.android.link.verification.DefaultLinkInlineInteractor
import com.stripe.android.link.verification.LinkInlineState
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.model.AndroidVerificationObject
import com.stripe.android.paymentelement.confirmation.intent.ConfirmationTokenConfirmationInterceptor
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Single-argument function whose behaviour is selected by [variant]; the captured
 * values are held in [first], [second], [third] and [fourth].
 */
@Suppress("UNCHECKED_CAST")
class SwitchLambda : Function1<Any?, Any?> {
    @JvmField val variant: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?

    constructor(ref: Ref.BooleanRef?, navigator: RouteNavigator?, destination: RouteDestination?, bundle: Bundle?) {
        // This constructor always builds the navigation branch, with the flag in fourth and the
        // navigator, destination and bundle in first to third.
        variant = 13
        this.fourth = ref
        this.first = navigator
        this.second = destination
        this.third = bundle
    }

    /**
     * The component goes in first and the function in third, the slots read back by branch 16,
     * branch 17 and the default branch.
     */
    constructor(component: NativeLinkComponent?, function: Function1<*, *>?, second: Any?, fourth: Any?, variant: Int) {
        this.variant = variant
        this.first = component
        this.third = function
        this.second = second
        this.fourth = fourth
    }

    constructor(variant: Int, first: Any?, second: Any?, third: Any?, fourth: Any?) {
        this.variant = variant
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Any variant outside 0 to 17 falls to the last branch, which builds the wallet view model; a
     * capture of the wrong type fails with a ClassCastException at its cast.
     */
    override fun invoke(argument: Any?): Any? {
        return when (variant) {
            // Runs once per animation frame. It syncs the run into the animator state, then clamps
            // the run's value. If clamping changed it, the clamped value is written to both
            // states, the callback is called, the run is cancelled and the flag is set so the
            // caller can tell the animation stopped early. Otherwise only the callback is called.
            0 -> {
                val animator = first as Animator
                val holder = second as AnimationHolder
                val function = third as Function1<Any?, Any?>?
                val ref = fourth as Ref.BooleanRef
                val run = argument as AnimationRun
                AnimationUtils.syncState(run, animator.state)
                val valueState = run.valueState
                val clamped = Animator.clamp(animator, valueState.getValue())
                if (clamped != valueState.getValue()) {
                    animator.state.valueState.setValue(clamped)
                    holder.valueState.setValue(clamped)
                    function?.invoke(animator)
                    // The run is cancelled only after both states hold the clamped value, so no
                    // later frame can write past the bound.
                    run.cancel()
                    ref.element = true
                } else {
                    function?.invoke(animator)
                }
                Unit
            }
            // Forwards the captured values and the argument, in field order, to the static helper.
            1 -> ConfirmationTokenConfirmationInterceptor.a(
                first as String,
                second as String,
                third as AndroidVerificationObject,
                fourth as ConfirmationTokenConfirmationInterceptor,
                argument as ConfirmStripeIntentParamsFactory
            )
            2 -> e(
                first as ConsentState.Payload,
                second as TextResource.Text,
                third as Function1<Any?, Any?>,
                fourth as List<Any?>,
                argument as ContentScope
            )
            // Registers a listener only while the subscriber is active. The registration is stored
            // in the registry's current slot and on the subscriber. An EffectDisposer is returned
            // whether or not anything was registered.
            3 -> {
                val subscriber = first as Subscriber
                val registry = second as Registry
                val key = third as RegistrationKey
                val target = fourth as RegistrationTarget
                if (subscriber.isActive()) {
                    val dispatcher = subscriber.dispatcher
                    val onEvent = subscriber.onEvent
                    val onComplete = subscriber.onComplete
                    // Created empty so the callback can capture it before the registration exists;
                    // it is filled in once the registration is built.
                    val ref = Ref.ObjectRef<Any?>()
                    val callback = SwitchCallback(23, dispatcher, onEvent, ref)
                    val listeners = registry.listeners
                    listeners.register(key, target, callback, onComplete)
                    val registration = Registration(registry, listeners)
                    registry.current.set(registration)
                    ref.element = registration
                    subscriber.registration = registration
                }
                EffectDisposer(1)
            }
            // Scroll step per animation frame. The delta since the last frame goes to scrollBy,
            // then the previous value and the velocity are updated for the next frame. If more
            // than 0.5 of the delta went unconsumed, the run is cancelled. For example, delta 10
            // with 9 consumed leaves 1 and cancels, while 9.6 consumed leaves 0.4 and continues.
            4 -> {
                val previous = first as Ref.FloatRef
                val handler = second as ScrollHandler
                val velocity = third as Ref.FloatRef
                fourth as ScrollSession
                val run = argument as AnimationRun
                val delta = (run.valueState.getValue() as Number).toFloat() - previous.element
                val consumed = handler.scrollBy(delta)
                // The previous value is set to the run's value, not advanced by the consumed
                // amount, so any unconsumed remainder is not offered again on the next frame.
                previous.element = (run.valueState.getValue() as Number).toFloat()
                velocity.element = (run.converter.fromVector.invoke(run.velocity) as Number).toFloat()
                if (abs(delta - consumed) > 0.5f) {
                    run.cancel()
                }
                Unit
            }
            5 -> DefaultLinkInlineInteractor.h(
                first as DefaultLinkInlineInteractor,
                second as LinkAccount,
                third as LinkConfiguration,
                fourth as PaymentMethodMetadata,
                argument as LinkInlineState
            )
            // Unless the signal is already cancelled, starts the hidden activity with the result
            // receiver and the flow's pending intent attached. If starting fails, a CallbackTask
            // built with 7 is handed to the executor, so the callback runs there rather than on
            // this thread.
            6 -> {
                val signal = first as CancellationSignal?
                val controller = second as SignInController
                val context = controller.context
                val executor = third as Executor
                val callback = fourth as SignInCallback
                val holder = argument as PendingIntentHolder
                if (!CancellationCheck.isCancelled(signal)) {
                    val intent = Intent(context, HiddenActivity::class.java)
                    IntentExtras.putResultReceiver(controller.resultReceiver, intent, "BEGIN_SIGN_IN")
                    intent.putExtra("EXTRA_FLOW_PENDING_INTENT", holder.pendingIntent)
                    try {
                        context.startActivity(intent)
                    } catch (exception: Exception) {
                        // Checked again because cancellation may have happened while the start was
                        // being attempted.
                        if (!CancellationCheck.isCancelled(signal)) {
                            executor.execute(CallbackTask(callback, 7))
                        }
                    }
                }
                Unit
            }
            // Frame callback for a group of transitions. It works out a play time from the start
            // time and the duration scale, then moves every unfinished entry to its value at that
            // time.
            7 -> {
                val holder = first as MutableStateValue
                val group = second as TransitionGroup
                val scale = third as Ref.FloatRef
                val scope = fourth as FrameScope
                val frameTime = argument as Long
                val latest = holder.getValue() as StateValue?
                val time = if (latest != null) (latest.getValue() as Number).toLong() else frameTime
                val start = group.startTime
                val animations = group.animations
                // Restarts when no start is recorded yet or the duration scale has changed. The
                // start resets to this frame and each entry is marked to take a new offset.
                if (start == Long.MIN_VALUE || scale.element != AnimationUtils.durationScale(scope.getCoroutineContext())) {
                    group.startTime = frameTime
                    val items = animations.items
                    val count = animations.count
                    for (index in 0 until count) {
                        (items[index] as TransitionEntry).needsRestart = true
                    }
                    scale.element = AnimationUtils.durationScale(scope.getCoroutineContext())
                }
                val element = scale.element
                if (element == 0.0f) {
                    // Animations are disabled: jump straight to the targets
                    val items = animations.items
                    val count = animations.count
                    for (index in 0 until count) {
                        val entry = items[index] as TransitionEntry
                        val target = entry.animation.targetValue
                        entry.valueState.setValue(target)
                        entry.needsRestart = true
                    }
                } else {
                    // Play time is the elapsed time divided by the scale; for example, 400 elapsed
                    // at scale 2.0 gives 200.
                    val playTime = ((time - group.startTime) / element).toLong()
                    val items = animations.items
                    val count = animations.count
                    var allFinished = true
                    for (index in 0 until count) {
                        val entry = items[index] as TransitionEntry
                        // Finished entries are skipped. Each unfinished entry has its active
                        // status cleared before it is stepped.
                        if (!entry.finished) {
                            entry.status.active.setValue(false)
                            if (entry.needsRestart) {
                                entry.needsRestart = false
                                // A restarted entry measures from this play time, so its elapsed
                                // time starts at 0.
                                entry.offsetTime = playTime
                            }
                            val elapsed = playTime - entry.offsetTime
                            val current = entry.animation.valueAt(elapsed)
                            entry.valueState.setValue(current)
                            entry.finished = entry.animation.isFinishedAt(elapsed)
                        }
                        if (!entry.finished) {
                            allFinished = false
                        }
                    }
                    // Running stays true while any entry is unfinished; the disabled path above
                    // never updates it.
                    group.runningState.setValue(!allFinished)
                }
                Unit
            }
            // Forwards to the service's playback-update helper; every captured value and the
            // argument may be null.
            8 -> FenbeVoPlayerService.applyPlaybackUpdate(
                first as FenbeVoPlayerService,
                second as String?,
                third as Int?,
                fourth as String?,
                argument as Long?
            )
            // Binds a new content record to the host and returns a disposer for that host.
            9 -> {
                val host = first as ContentHost
                val source = second as ContentSource
                val style = third as ContentStyle
                val target = fourth as ContentTarget
                host.content = ContentBinding(source, style, target)
                HostDisposer(host, 8)
            }
            // Forwards the two async values, the function, the callback and the scope argument in
            // field order.
            10 -> q(
                first as Async<Nothing>,
                second as Async<Nothing>,
                third as Function1<Any?, Any?>,
                fourth as Function0<Any?>,
                argument as ContentScope
            )
            11 -> LinkControllerInteractor.q(
                first as LinkControllerInteractor,
                second as String,
                third as Function2<Any?, Any?, Any?>,
                fourth as LaunchRequest,
                argument as LinkConfiguration
            )
            // Like branch 4, but deltas too small to matter are skipped. If the consumer leaves a
            // remainder that is not negligible, the run is cancelled and the callback returns at
            // once without advancing the previous value. Otherwise the run also stops once the
            // stop condition holds for the new position.
            12 -> {
                val previous = first as Ref.FloatRef
                val consumer = second as ScrollConsumer
                val target = third as ScrollTarget
                val stopCondition = fourth as StopCondition
                val run = argument as AnimationRun
                val delta = (run.valueState.getValue() as Number).toFloat() - previous.element
                if (!FloatChecks.isNegligible(delta)) {
                    if (!FloatChecks.isNegligible(delta - consumer.consume(target, delta))) {
                        run.cancel()
                        return Unit
                    }
                    // The previous value plus delta equals the run's current value, so position
                    // tracking stays exact.
                    previous.element += delta
                }
                if (stopCondition.invoke(previous.element) as Boolean) {
                    run.cancel()
                }
                Unit
            }
            // The flag is set before navigate is called, so it stays set even if navigate throws.
            // An empty list is passed as the final argument.
            13 -> {
                val ref = fourth as Ref.BooleanRef
                val navigator = first as RouteNavigator
                val destination = second as RouteDestination
                val bundle = third as Bundle?
                val options = argument as RouteOptions
                ref.element = true
                navigator.navigate(destination, bundle, options, emptyList<Any?>())
                Unit
            }
            14 -> k(
                first as Async<Nothing>,
                second as NetworkingLinkVerificationState.Payload,
                third as InputController,
                fourth as MutableStateValue,
                argument as ContentScope
            )
            15 -> h(
                first as Async<Nothing>,
                second as NetworkingSaveToLinkVerificationState.Payload,
                third as InputController,
                fourth as MutableStateValue,
                argument as ContentScope
            )
            // The second and third slots are passed in swapped order, because the component
            // constructor stores the function in third.
            16 -> SignUpViewModel.Companion.a(
                first as NativeLinkComponent,
                third as Function1<Any?, Any?>,
                second as Function1<Any?, Any?>,
                fourth as Function1<Any?, Any?>,
                argument as CreationExtras
            )
            // The function again comes from third, followed by the string and the update flow.
            17 -> UpdateCardScreenViewModel.Companion.a(
                first as NativeLinkComponent,
                third as Function1<Any?, Any?>,
                second as String,
                fourth as LinkScreen.UpdateCard.BillingDetailsUpdateFlow,
                argument as CreationExtras
            )
            else -> WalletViewModel.Companion.a(
                first as NativeLinkComponent,
                second as LinkAccount,
                third as Function1<Any?, Any?>,
                fourth as Function1<Any?, Any?>,
                argument as CreationExtras
            )
        }
    }
}
