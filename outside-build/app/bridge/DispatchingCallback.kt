/*
 * Routes many unrelated one-argument callbacks through a single function type, picking the body by
 * an integer set at construction. The `target` given to the constructor is what each body works
 * on, and `p1` is the value passed in when the callback fires. Each kind casts `target` and `p1`
 * to the types it expects, so the kind and the target must be paired correctly when the object is
 * created. Some kinds only cause side effects and return Unit; others build and return a new value
 * such as an Intent, a state copy or a launcher.
 */
package app.bridge

import android.app.Application
import android.content.Intent
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.lifecycle.CoroutineLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.SavedStateHandleSupport
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.k_2
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.work.impl.utils.PreferenceUtils

import co.welvotro.insight_timer_prod_flutter.timer.timer.service.FenbeVoPlayerService

import com.google.firebase.sessions.SessionData
import com.google.firebase.sessions.SessionDataSerializer
import com.reactnativestripesdk.CollectBankAccountLauncherFragment
import com.reactnativestripesdk.utils.b
import com.reactnativestripesdk.utils.c
import com.reactnativestripesdk.utils.d
import com.reactnativestripesdk.utils.e
import com.reactnativestripesdk.utils.l
import com.reactnativestripesdk.utils.n
import com.stripe.android.PaymentRelayStarter
import com.stripe.android.financialconnections.features.accountpicker.AccountPickerState
import com.stripe.android.financialconnections.features.accountpicker.AccountPickerViewModel
import com.stripe.android.financialconnections.features.notice.NoticeSheetState
import com.stripe.android.financialconnections.launcher.FinancialConnectionsSheetActivityArgs
import com.stripe.android.financialconnections.launcher.FinancialConnectionsSheetActivityResult
import com.stripe.android.financialconnections.lite.FinancialConnectionsSheetLiteActivity
import com.stripe.android.financialconnections.model.FinancialConnectionsSession
import com.stripe.android.financialconnections.presentation.FinancialConnectionsSheetNativeState
import com.stripe.android.financialconnections.presentation.FinancialConnectionsSheetNativeViewEffect
import com.stripe.android.link.LinkActivity
import com.stripe.android.link.LinkActivityResult
import com.stripe.android.link.LinkActivityViewModel
import com.stripe.android.link.LinkScreen
import com.stripe.android.link.NativeLinkArgs
import com.stripe.android.link.NoArgsException
import com.stripe.android.link.b_2
import com.stripe.android.link.account.a
import com.stripe.android.link.ui.inline.InlineSignupViewModel
import com.stripe.android.link.ui.inline.InlineSignupViewState
import com.stripe.android.link.ui.signup.SignUpState
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.SetupIntent
import com.stripe.android.model.StripeIntent
import com.stripe.android.paymentelement.embedded.form.EmbeddedFormInteractorFactory
import com.stripe.android.paymentelement.embedded.form.j_2
import com.stripe.android.paymentelement.embedded.manage.ManageActivity
import com.stripe.android.paymentelement.embedded.manage.ManageNavigator
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountResponseInternal
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountResult
import com.stripe.android.payments.core.authentication.DefaultPaymentNextActionHandlerRegistry
import com.stripe.android.payments.core.authentication.threeds2.Stripe3DS2NextActionHandler
import com.stripe.android.payments.core.authentication.threeds2.Stripe3ds2TransactionStarter
import com.stripe.android.paymentsheet.flowcontroller.i_2
import com.stripe.android.paymentsheet.model.PaymentSelection
import com.stripe.android.paymentsheet.navigation.PaymentSheetScreen
import com.stripe.android.paymentsheet.paymentdatacollection.bacs.BacsMandateConfirmationActivity
import com.stripe.android.paymentsheet.paymentdatacollection.bacs.BacsMandateConfirmationViewAction
import com.stripe.android.paymentsheet.paymentdatacollection.cvcrecollection.CvcCompletionState
import com.stripe.android.paymentsheet.paymentdatacollection.cvcrecollection.CvcRecollectionViewState
import com.stripe.android.paymentsheet.ui.PaymentSheetTopBarState
import com.stripe.android.paymentsheet.ui.PaymentSheetTopBarStateFactory
import com.stripe.android.paymentsheet.ui.SelectSavedPaymentMethodsInteractor
import com.stripe.android.paymentsheet.verticalmode.ManageScreenInteractor
import com.stripe.android.view.AuthActivityStarterHost
import com.stripe.hcaptcha.HCaptcha
import com.stripe.hcaptcha.HCaptchaException

import injection.InstanceSupplier

import io.flutter.plugin.common.MethodChannel

import java.util.Date

import kotlin.NoWhenBranchMatchedException

import linkinjection.LinkViewModelBuilder

import livedata.ValueTransform

import org.json.JSONObject

// One-argument callback shared by many call sites; `kind` selects which body runs
// and `target` is the object the body works on.
class DispatchingCallback(target: Any?, kind: Int) : (Any?) -> Any? {

    /**
     * Picks the branch in invoke: 0 through 27 each select their own body, and any other value,
     * including a negative one, falls to the final back-press branch.
     */
    @JvmField
    val kind: Int = kind

    /**
     * Its expected type depends on kind; a mismatched pairing fails with a ClassCastException only
     * when invoke runs, not at construction.
     */
    @JvmField
    val target: Any? = target

    /**
     * Secondary constructor that always sets kind to 2, so invoke treats the live data as the
     * receiver of the converted Long.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(liveData: k_2<*>, transform: ValueTransform) : this(liveData, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Each branch is an expression, so its last value becomes the callback's return value;
        // branches that only cause side effects end in Unit.
        return when (kind) {
            0 -> {
                val exception = p1 as HCaptchaException
                val captcha = target as HCaptcha
                captcha.b = exception
                // The exception is stored on the captcha before a() is called, so a() sees the new
                // value.
                captcha.a()
                Unit
            }

            1 -> {
                (target as CoroutineLiveData<Any?>).setValue(p1)
                Unit
            }

            2 -> {
                // p1 may be null; the nullable Long goes to PreferenceUtils.a unchanged, and its
                // result is set on the target.
                val value = PreferenceUtils.a(p1 as Long?)
                (target as k_2<Any?>).setValue(value)
                Unit
            }

            3 -> FenbeVoPlayerService.onTimerUpdate(target as FenbeVoPlayerService, p1 as Long?)

            4 -> {
                val preferences = p1 as MutablePreferences
                val key = PreferencesKeys.stringKey("app_last_opened_date")
                val date = target as Date?
                preferences.set(key, date?.time?.toString() ?: "")
                Unit
            }

            5 -> {
                val exception = p1 as CorruptionException
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", exception)
                val serializer = target as SessionDataSerializer
                // Logs the corruption and returns a new SessionData in place of the unreadable
                // stored value, with its second and third arguments null.
                SessionData(serializer.a.a(null), null, null)
            }

            6 -> {
                (target as MethodChannel.Result).success(p1 as String?)
                Unit
            }

            7 -> {
                val result = p1 as CollectBankAccountResult
                val fragment = target as CollectBankAccountLauncherFragment
                when (result) {
                    is CollectBankAccountResult.Completed -> {
                        val intent = result.a.a
                        if (intent.status == StripeIntent.Status.RequiresPaymentMethod) {
                            // A completed collection whose intent still requires a payment method
                            // is reported as a cancellation, not as success.
                            fragment.w.a(d("Canceled", "Bank account collection was canceled."))
                        } else if (intent.status == StripeIntent.Status.RequiresConfirmation) {
                            // The cast that follows depends on fragment.f matching the intent's
                            // real type; a mismatch throws a ClassCastException.
                            val response = if (fragment.f) {
                                b("paymentIntent", l(intent as PaymentIntent))
                            } else {
                                b("setupIntent", n(intent as SetupIntent))
                            }
                            // Intents in any status other than the two checked send nothing
                            // through fragment.w.
                            fragment.w.a(response)
                        }
                    }
                    is CollectBankAccountResult.Cancelled -> {
                        fragment.w.a(d("Canceled", "Bank account collection was canceled."))
                    }
                    is CollectBankAccountResult.Failed -> {
                        fragment.w.a(e(result.a))
                    }
                }
                // Runs after every result branch, including the case where no response was sent.
                c(fragment, fragment.b)
                Unit
            }

            // Ignores target and always returns the legacy starter for the given host.
            8 -> PaymentRelayStarter.Legacy(p1 as AuthActivityStarterHost)

            9 -> {
                val key = p1 as String
                // JSONObject.get throws JSONException when the key is absent; for {"a":1} and key
                // "a" the result is the pair ("a", "1").
                key to (target as JSONObject).get(key).toString()
            }

            10 -> {
                val state = p1 as AccountPickerState
                val payload = state.b.a() as AccountPickerState.Payload?
                val viewModel = target as AccountPickerViewModel
                if (payload != null) {
                    // Proceeds only when the state's async value has a payload; otherwise it logs
                    // the message below instead.
                    viewModel.m(state.e, false)
                } else {
                    viewModel.L.a("account clicked without available payload.", null)
                }
                Unit
            }

            // Returns a copy of the incoming state combined with the content held in target.
            11 -> NoticeSheetState.a(p1 as NoticeSheetState, target as NoticeSheetState.NoticeSheetContent, null, 5)

            12 -> {
                val args = p1 as FinancialConnectionsSheetActivityArgs
                val activity = target as ComponentActivity
                val intent = Intent(activity, FinancialConnectionsSheetLiteActivity::class.java)
                // FLAG_ACTIVITY_NO_ANIMATION
                intent.addFlags(65536)
                // The extra is keyed by this exact string, so the receiving activity must read the
                // same key; the Intent is returned, not started.
                intent.putExtra("FinancialConnectionsSheetActivityArgs", args)
                intent
            }

            13 -> {
                val state = p1 as FinancialConnectionsSheetNativeState
                val result = target as FinancialConnectionsSheetActivityResult
                // Returns a copy of the state that carries a Finish view effect wrapping the
                // activity result held in target.
                FinancialConnectionsSheetNativeState.a(
                    state,
                    null,
                    FinancialConnectionsSheetNativeViewEffect.Finish(result),
                    false,
                    4063,
                )
            }

            14 -> {
                val viewModel = (target as LinkActivity).c
                // When the activity has no view model yet, nothing happens and Unit is returned.
                if (viewModel != null) {
                    val update = a(viewModel.c)
                    viewModel.j(LinkActivityResult.Canceled(update))
                }
                Unit
            }

            // Ignores p1 and returns whatever the chained calls on the view model return.
            15 -> (target as LinkActivityViewModel).b.l().a()

            16 -> {
                val extras = p1 as CreationExtras
                // A non-null target handle is used as given; only a null target makes the handle
                // be derived from the creation extras.
                val handle = target as SavedStateHandle? ?: SavedStateHandleSupport.a(extras)
                val application = extras.a(ViewModelProvider.AndroidViewModelFactory.g) as Application
                // Building fails with NoArgsException when the handle has no "native_link_args"
                // entry.
                val args: NativeLinkArgs = handle.a("native_link_args") ?: throw NoArgsException()
                val configuration = args.a
                // Two callbacks are built from the same args, differing only in the integer passed
                // to b_2.
                val firstCallback = b_2(args, 0)
                val secondCallback = b_2(args, 1)
                LinkViewModelBuilder(
                    configuration,
                    firstCallback,
                    secondCallback,
                    args.f,
                    application,
                    handle,
                    application,
                    args.d_2,
                    args.v,
                    args.e,
                ).build()
            }

            17 -> {
                val screen = p1 as LinkScreen
                (target as (LinkScreen, Boolean) -> Any?).invoke(screen, true)
                Unit
            }

            18 -> {
                val signUpState = p1 as SignUpState
                val viewModel = target as InlineSignupViewModel
                // Cleared before the update loop, so it runs once even when the loop retries.
                viewModel.T.value = null
                val flow = viewModel.w
                // Retry until the state update is applied without a concurrent change
                do {
                    val current = flow.value
                    val viewState = current as InlineSignupViewState
                    // The input is recomputed on every pass, so a retry uses the latest view
                    // state; ordinals 0 and 1 keep the current input, and 2 rebuilds it from the
                    // three text values.
                    val input = when (signUpState.ordinal) {
                        0, 1 -> viewState.a
                        2 -> viewModel.i(
                            viewModel.Q.b.invoke() as String?,
                            viewModel.R.b.invoke() as String?,
                            viewModel.S.b.invoke() as String?,
                        )
                        else -> throw NoWhenBranchMatchedException()
                    }
                } while (!flow.e(current, InlineSignupViewState.a(viewState, input, false, false, false, signUpState, 510)))
                Unit
            }

            19 -> {
                val selection = p1 as PaymentSelection?
                (target as EmbeddedFormInteractorFactory).d.a(selection)
                Unit
            }

            20 -> {
                val activity = target as ManageActivity
                // Sends the Back action only when b() returns false for the navigator's current
                // screen.
                if (!(activity.h().c.b.invoke() as ManageNavigator.Screen).b()) {
                    activity.h().a(ManageNavigator.Action.Back)
                }
                Unit
            }

            21 -> {
                val state = p1 as ManageScreenInteractor.State
                // Builds the same top bar as kind 26, but takes the interactor from the All manage
                // screen.
                val interactor = (target as ManageNavigator.Screen.All).a
                val editable = interactor.g()
                val onEdit = i_2(interactor, 9)
                val maybe = PaymentSheetTopBarState.Editable.Maybe(state.c, state.d_2, onEdit)
                // The editable flag comes from the interactor, while the Maybe state takes two
                // values from the emitted screen state plus an edit callback bound to the
                // interactor.
                PaymentSheetTopBarStateFactory.a(editable, maybe)
            }

            22 -> {
                val intent = p1 as StripeIntent?
                val session = target as FinancialConnectionsSession
                val data = CollectBankAccountResponseInternal.USBankAccountData(session)
                // The intent may be null; the session is always wrapped as US bank account data,
                // and the third argument is left null.
                CollectBankAccountResponseInternal(intent, data, null)
            }

            23 -> {
                val host = p1 as AuthActivityStarterHost
                val launcher = (target as Stripe3DS2NextActionHandler).e
                // A stored launcher is preferred; the host passed in is used only when the handler
                // has none.
                if (launcher != null) {
                    Stripe3ds2TransactionStarter.Modern(launcher)
                } else {
                    Stripe3ds2TransactionStarter.Legacy(host)
                }
            }

            24 -> {
                val host = p1 as AuthActivityStarterHost
                // The registry is fetched from the supplier each time the callback fires, so its
                // launcher is read at that moment.
                val registry = (target as InstanceSupplier<*>).get() as DefaultPaymentNextActionHandlerRegistry
                val launcher = registry.f
                if (launcher != null) {
                    // Same choice as kind 23: the modern starter when the registry holds a
                    // launcher, the legacy one bound to the host otherwise.
                    PaymentRelayStarter.Modern(launcher)
                } else {
                    PaymentRelayStarter.Legacy(host)
                }
            }

            25 -> {
                val completion = p1 as CvcCompletionState
                // Editable is the negation of the current view state's b flag, read when the
                // callback fires.
                val editable = !((target as PaymentSheetScreen.CvcRecollection).a.b().value as CvcRecollectionViewState).b
                // An Incomplete completion state becomes the first Maybe argument, and the second
                // is always false.
                val incomplete = completion is CvcCompletionState.Incomplete
                val onEdit = j_2(8)
                val maybe = PaymentSheetTopBarState.Editable.Maybe(incomplete, false, onEdit)
                PaymentSheetTopBarStateFactory.a(editable, maybe)
            }

            26 -> {
                val state = p1 as ManageScreenInteractor.State
                val interactor = (target as PaymentSheetScreen.ManageSavedPaymentMethods).a
                val editable = interactor.g()
                // Identical to kind 21 except that the interactor comes from the saved payment
                // methods management screen.
                val onEdit = i_2(interactor, 9)
                val maybe = PaymentSheetTopBarState.Editable.Maybe(state.c, state.d_2, onEdit)
                PaymentSheetTopBarStateFactory.a(editable, maybe)
            }

            27 -> {
                val state = p1 as SelectSavedPaymentMethodsInteractor.State
                val screen = target as PaymentSheetScreen.SelectSavedPaymentMethods
                val interactor = screen.a
                // Unlike kinds 21 and 26, the edit callback is bound to the screen, not the
                // interactor, and the editable flag is read from interactor.m.
                val onEdit = i_2(screen, 2)
                val maybe = PaymentSheetTopBarState.Editable.Maybe(state.c, state.e, onEdit)
                PaymentSheetTopBarStateFactory.a(interactor.m, maybe)
            }

            else -> {
                (target as BacsMandateConfirmationActivity).e().g(BacsMandateConfirmationViewAction.OnBackPressed)
                // Reached for every kind not matched above; it ignores p1 and forwards a
                // back-press action.
                Unit
            }
        }
    }
}
