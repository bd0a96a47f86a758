// CoroutineLiveData is internal to androidx.lifecycle
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.di

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.ScrollState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.CoroutineLiveData
import androidx.lifecycle.SavedStateHandleSupport
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NamedNavArgument
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner

import co.welvotro.insight_timer_prod_flutter.timer.player.TimerMediaSessionService
import co.welvotro.insight_timer_prod_flutter.timer.timer.mixer.SingleSoundPlayer
import co.welvotro.insightplayer.players.BackgroundAudioPlayer
import co.welvotro.insightplayer.players.InsightMediaSessionService
import co.welvotro.insightplayer.utils.AudioSourceFactory

import com.aboutyou.dart_packages.sign_in_with_apple.SignInWithApplePlugin
import com.facebook.react.bridge.ReactContext
import com.google.firebase.sessions.UuidGenerator
import com.reactnativestripesdk.StripeAbstractComposeView
import com.reactnativestripesdk.StripeSdkModule
import com.stripe.android.common.ui.DelegateDrawable
import com.stripe.android.core.networking.RealAnalyticsRequestV2Storage
import com.stripe.android.financialconnections.features.success.SuccessContentKt
import com.stripe.android.financialconnections.navigation.Destination
import com.stripe.android.financialconnections.navigation.DestinationKt
import com.stripe.android.financialconnections.navigation.topappbar.TopAppBarState
import com.stripe.android.financialconnections.presentation.FinancialConnectionsSheetNativeState
import com.stripe.android.financialconnections.presentation.FinancialConnectionsSheetNativeViewModel
import com.stripe.android.financialconnections.ui.components.MultipleEventsCutter
import com.stripe.android.link.LinkActivityViewModel
import com.stripe.android.link.LinkScreen
import com.stripe.android.link.LinkScreenKt
import com.stripe.android.model.PaymentMethod
import com.stripe.android.paymentelement.EmbeddedPaymentElement
import com.stripe.android.paymentelement.embedded.EmbeddedFormHelperFactory
import com.stripe.android.paymentelement.embedded.content.EmbeddedConfirmationStateHolder
import com.stripe.android.paymentelement.embedded.content.EmbeddedPaymentElementViewModelModule
import com.stripe.android.paymentelement.embedded.form.EmbeddedFormInteractorFactory
import com.stripe.android.paymentelement.embedded.manage.DefaultEmbeddedUpdateScreenInteractorFactory
import com.stripe.android.paymentelement.embedded.manage.ManageNavigator
import com.stripe.android.payments.bankaccount.di.CollectBankAccountModule
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountContract
import com.stripe.android.payments.core.authentication.threeds2.Stripe3ds2TransactionContract
import com.stripe.android.payments.core.authentication.threeds2.Stripe3ds2TransactionViewModelFactory
import com.stripe.android.paymentsheet.NewPaymentOptionSelection
import com.stripe.android.paymentsheet.model.PaymentSelection
import com.stripe.android.paymentsheet.paymentdatacollection.FormArguments
import com.stripe.android.uicore.elements.IdentifierSpec
import com.stripe.hcaptcha.HCaptcha
import com.stripe.hcaptcha.task.OnOpenListener

import io.flutter.embedding.android.FlutterFragmentActivity

import java.util.ArrayList

import org.json.JSONObject

/**
 * Produces one of several values from [target], chosen by [switchId].
 */
public class SwitchSupplier(val target: Any?, val switchId: Int) : Function0<Any?> {
    /**
     * Each branch casts target to the type its switchId expects, so a mismatched pair throws
     * ClassCastException. Branches run for their side effects return Unit. Every switchId outside
     * 0 to 28, negative ones included, falls to the last branch, which reads w from
     * Stripe3ds2TransactionContract.Args.
     */
    override fun invoke(): Any? {
        return when (switchId) {
            // Calls k() on the contract args inside the scope of CollectBankAccountModule.a.
            // CollectBankAccountComponentImpl hands this case to both the repository and its
            // analytics factory.
            0 -> with(CollectBankAccountModule.a) {
                (target as CollectBankAccountContract.Args).k()
            }
            1 -> run {
                // Builds the prefilled form values keyed by IdentifierSpec constants. Each null
                // field is skipped, so its key is absent rather than mapped to an empty string.
                val initialValues = mutableMapOf<IdentifierSpec, String>()
                val args = target as FormArguments
                // When args.i.e is false, takeIf gives null and the result is an empty map.
                val billingDetails = args.e
                    .takeIf { args.i.e }

                billingDetails?.let {
                    it.c?.let { email -> initialValues[IdentifierSpec.e] = email }
                    it.b?.let { name -> initialValues[IdentifierSpec.M] = name }
                    it.d?.let { country -> initialValues[IdentifierSpec.N] = country }

                    // Nested address fields add up to six more entries. With c, b, d and all six
                    // address fields set the map holds nine entries, while an address with only f
                    // set adds one.
                    it.a?.let { address ->
                        address.c?.let { line1 -> initialValues[IdentifierSpec.O] = line1 }
                        address.d?.let { line2 -> initialValues[IdentifierSpec.P] = line2 }
                        address.a?.let { city -> initialValues[IdentifierSpec.Q] = city }
                        address.f?.let { postalCode -> initialValues[IdentifierSpec.U] = postalCode }
                        address.e?.let { state -> initialValues[IdentifierSpec.S] = state }
                        address.b?.let { country -> initialValues[IdentifierSpec.V] = country }
                    }
                }
                // Returns a read-only copy, so callers cannot change the map built above.
                initialValues.toMap()
            }
            // Invokes the context's c, casts the result to StripeSdkModule and returns that
            // module's b.
            2 -> ((target as ReactContext).c.invoke() as StripeSdkModule).b
            3 -> SingleSoundPlayer.createSourceFactory(target as SingleSoundPlayer)
            4 -> run {
                HCaptcha.j
                // Calls a() on every listener in e, in list order; an empty list does nothing and
                // the branch still yields Unit.
                for (listener in (target as HCaptcha).e as ArrayList<OnOpenListener>) {
                    listener.a()
                }
                Unit
            }
            5 -> run {
                SignInWithApplePlugin.c
                (target as Activity).run {
                    // Looks up this app's own launch intent, clears its package restriction and
                    // sets FLAG_ACTIVITY_CLEAR_TOP before starting it. The assignment replaces any
                    // flags the intent already had.
                    val intent = packageManager.getLaunchIntentForPackage(packageName)
                    intent?.setPackage(null)
                    intent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }
            }
            // Sets b of the live data to null and returns Unit.
            6 -> {
                (target as CoroutineLiveData<*>).b = null
                Unit
            }
            7 -> SavedStateHandleSupport.c(target as ViewModelStoreOwner)
            // Passes a new Recreator bound to this owner to lifecycle.a.
            8 -> with(target as SavedStateRegistryOwner) { lifecycle.a(Recreator(this)) }
            // Cases 9 and 3 delegate to each class's own createSourceFactory. Cases 10 and 11
            // build an AudioSourceFactory from the HTTP client that each player type holds.
            9 -> TimerMediaSessionService.createSourceFactory(target as TimerMediaSessionService)
            10 -> AudioSourceFactory((target as BackgroundAudioPlayer)._httpClient)
            11 -> AudioSourceFactory((target as InsightMediaSessionService).httpClient)
            // Returns the next generated UUID in string form.
            12 -> (target as UuidGenerator).next().toString()
            13 -> with(target as StripeSdkModule) {
                // Creates the compose view only once. While R is null, a hidden CompatView is made
                // from b and stored in R; later calls leave it as it is.
                if (R == null) {
                    R = StripeAbstractComposeView.CompatView(this.b).apply {
                        // GONE keeps the view out of layout. It is added to the activity's content
                        // view only when a is a non-null FlutterFragmentActivity, and it is still
                        // stored in R when a is null.
                        visibility = View.GONE
                        (this@with.a as FlutterFragmentActivity?)?.findViewById<ViewGroup>(android.R.id.content)
                            ?.addView(this)
                    }
                }
                Unit
            }
            // Gives 8 dp once the scroll position is past 0 and 0 dp at the top. For example,
            // value 1 gives 8 dp and value 0 gives 0 dp.
            14 -> if ((target as ScrollState).value > 0) Dp(8f) else Dp(0f)
            // optLong returns -1 when the timestamp key is absent or its value cannot be read as a
            // number.
            15 -> (target as JSONObject).optLong("timestamp", -1)
            // Opens the private SharedPreferences file with this fixed name through a. Entries
            // written under this name are found again only if the name stays the same.
            16 -> (target as RealAnalyticsRequestV2Storage).a.getSharedPreferences("StripeAnalyticsRequestV2Storage", Context.MODE_PRIVATE)
            17 -> run {
                SuccessContentKt.a
                (target as MutableFloatState).floatValue
            }
            18 -> with(target as Destination) {
                // Turns each nav argument's a into a key mapped to the same text in braces, so id
                // becomes id to {id}. Repeated keys collapse to one entry, and the map goes to
                // DestinationKt.a with the destination's a.
                DestinationKt.a(
                    this.a,
                    (d as Iterable<NamedNavArgument>).map { args -> args.a }.associateBy({ it }, { "{$it}" })
                )
            }
            19 -> (target as ModalBottomSheetState).isVisible
            20 -> with(FinancialConnectionsSheetNativeViewModel.T) {
                (target as FinancialConnectionsSheetNativeState).let {
                    // Builds the top bar state from three fields of the sheet state, with the
                    // second argument fixed to true and the fifth to false.
                    TopAppBarState(
                        it.d_2,
                        true,
                        it.i,
                        it.e,
                        false,
                    )
                }
            }
            21 -> with(target as MultipleEventsCutter) {
                // Hands a new d(11) to the cutter's a and returns Unit.
                a(com.stripe.android.financialconnections.ui.components.d(11))
                Unit
            }
            22 -> with(target as LinkScreen) {
                // Builds the same argument-to-placeholder map as case 18, here from the screen's
                // b, and passes it to LinkScreenKt.a.
                LinkScreenKt.a(
                    this.a,
                    (b as Iterable<NamedNavArgument>).map { args -> args.a }.associateBy({ it }, { "{$it}" })
                )
            }
            23 -> with(target as LinkActivityViewModel) { k() }
            24 -> with(target as EmbeddedPaymentElement.PaymentOptionDisplayData) {
                DelegateDrawable(this.a)
            }
            25 -> with(target as EmbeddedFormHelperFactory) {
                // Reads the current selection and wraps external, custom and new selections in the
                // matching NewPaymentOptionSelection. Any other selection type, or null, gives
                // null.
                when (val value = this.b.b.value as PaymentSelection?) {
                    is PaymentSelection.ExternalPaymentMethod -> NewPaymentOptionSelection.External(value)
                    is PaymentSelection.CustomPaymentMethod -> NewPaymentOptionSelection.Custom(value)
                    is PaymentSelection.New -> NewPaymentOptionSelection.New(value)
                    else -> null
                }
            }
            // Reads the entry stored under CONFIRMATION_STATE_KEY. The nullable cast turns a null
            // entry into null instead of throwing.
            26 -> with(EmbeddedPaymentElementViewModelModule.Companion.a) {
                (target as EmbeddedConfirmationStateHolder).a.a("CONFIRMATION_STATE_KEY") as EmbeddedConfirmationStateHolder.State?
            }
            // Passes the US bank account type's a to h.r and returns Unit.
            27 -> {
                (target as EmbeddedFormInteractorFactory).h.r(PaymentMethod.Type.USBankAccount.a)
                Unit
            }
            // Fetches the navigator from provider f on every call and sends it the Back action.
            28 -> {
                ((target as DefaultEmbeddedUpdateScreenInteractorFactory).f.get() as ManageNavigator)
                    .a(ManageNavigator.Action.Back.a)
                Unit
            }
            else -> with(Stripe3ds2TransactionViewModelFactory.b) {
                (target as Stripe3ds2TransactionContract.Args).w
            }
        }
    }
}
