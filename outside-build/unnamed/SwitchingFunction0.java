/*
 * Packs many unrelated no-argument lambdas into one Function0 class. The constructor stores one
 * captured argument and a case index, and invoke switches on the index, casts the argument to the
 * type that case expects, then calls the matching factory or helper. If the index and the argument
 * type do not match, a ClassCastException is thrown when invoke runs, not at construction. Cases
 * 4, 21 and 22 exist only for their side effects and return Unit.INSTANCE, as a Unit-returning
 * Kotlin lambda must.
 */
package unnamed;

import androidx.credentials.exceptions.ClearCredentialUnsupportedException;

import co.welvotro.insightplayer.utils.AudioSourceFactory;

import com.stripe.android.attestation.AttestationActivity;
import com.stripe.android.attestation.AttestationArgs;
import com.stripe.android.attestation.AttestationViewModel;
import com.stripe.android.cards.DefaultCardAccountRangeRepositoryFactory;
import com.stripe.android.cards.DefaultCardAccountRangeStore;
import com.stripe.android.checkout.CheckoutController;
import com.stripe.android.common.taptoadd.DefaultCreateCardPresentSetupIntentCallbackRetriever;
import com.stripe.android.customersheet.CustomerSheetViewModel;
import com.stripe.android.googlepaylauncher.DefaultGooglePayRepository;
import com.stripe.android.paymentelement.embedded.content.DefaultEmbeddedConfigurationHandler;
import com.stripe.android.paymentelement.embedded.manage.DefaultEmbeddedUpdateScreenInteractorFactory;
import com.stripe.android.payments.bankaccount.di.CollectBankAccountModule;
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountContract;
import com.stripe.android.paymentsheet.addresselement.AddressElementActivityContract;
import com.stripe.android.paymentsheet.addresselement.BillingInlineAutocompleteAddressInteractor;
import com.stripe.android.paymentsheet.injection.AddressElementViewModelModule;
import com.stripe.android.uicore.elements.AddressElementKt;
import com.stripe.android.uicore.elements.AddressInputMode;
import com.stripe.android.uicore.elements.AddressTextFieldController;
import com.stripe.android.uicore.elements.AddressTextFieldUIKt;
import com.stripe.android.view.BecsDebitWidget;
import com.stripe.android.view.CardWidgetViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.time.AbstractLongTimeSource;

import okhttp3.Handshake;
import okhttp3.internal.connection.ConnectPlan;

public final class SwitchingFunction0 implements Function0 {
    /**
     * Values 0 to 28 select a specific case; any other value, negative ones included, reaches the
     * default branch.
     */
    public final int caseIndex;
    public final Object argument;

    /**
     * Argument comes first and index second, the reverse of the field order.
     */
    public SwitchingFunction0(Object argument, int caseIndex) {
        this.caseIndex = caseIndex;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        int caseIndex = this.caseIndex;
        Object argument = this.argument;

        switch (caseIndex) {
            case 0:
                return AbstractLongTimeSource.a((AbstractLongTimeSource) argument);
            case 1:
                return AddressElementKt.a((AddressInputMode) argument);
            case 2:
                return AddressElementViewModelModule.a((AddressElementActivityContract.Args) argument);
            case 3:
                return AddressTextFieldUIKt.a((AddressTextFieldController) argument);
            case 4:
                // Whatever dispatch returns is discarded, and the lambda yields Unit.
                FlowUtils.dispatch((FlowAction) argument);
                return Unit.INSTANCE;
            case 5:
                // A new object is created on every invoke; nothing is memoized here.
                return ((LazyFactory) argument).create();
            case 6:
                return AttestationActivity.l((AttestationActivity) argument);
            case 7:
                return AttestationViewModel.b((AttestationArgs) argument);
            case 8: {
                PreloadState preloadState = (PreloadState) argument;
                return new AudioSourceFactory(preloadState.dataSource);
            }
            case 9:
                // Returns the argument itself; the cast only makes a wrong type fail here.
                return (ValueHolder) argument;
            case 10:
                return BecsDebitWidget.a((BecsDebitWidget) argument);
            case 11:
                return BillingInlineAutocompleteAddressInteractor.a((BillingInlineAutocompleteAddressInteractor) argument);
            case 12:
                // Another identity case; the argument is returned unchanged after the cast check.
                return (SelectionRange) argument;
            case 13:
                return CardWidgetViewModel.Factory.b((CardWidgetViewModel.Factory) argument);
            case 14:
                return CheckoutController.Session.PaymentOptionDisplayData.a((CheckoutController.Session.PaymentOptionDisplayData) argument);
            case 15:
                return CollectBankAccountModule.a((CollectBankAccountContract.Args) argument);
            case 16: {
                ItemArgs args = (ItemArgs) argument;
                return new ItemState(args);
            }
            case 17:
                return ConnectPlan.b((Handshake) argument);
            case 18:
                return ((Logger2) argument).open(":memory:");
            case 19:
                return ((ValueSupplier) argument).get();
            case 20: {
                Orientation orientation = (Orientation) argument;
                // The scroll offset starts at 0.0f for the given orientation.
                return new ScrollOffset(orientation, 0.0f);
            }
            case 21: {
                ConnectionHolder connectionProvider = (ConnectionHolder) argument;
                // Clears the held connection, so later readers of connectionProvider see null.
                connectionProvider.connection = null;
                return Unit.INSTANCE;
            }
            case 22: {
                CredentialCallback callback = (CredentialCallback) argument;
                // Reports failure straight away without attempting any operation, so this callback
                // always receives this exception with this type string and message.
                callback.onError(new ClearCredentialUnsupportedException("androidx.credentials.TYPE_CLEAR_CREDENTIAL_UNSUPPORTED_EXCEPTION", "Your device doesn't support credential manager"));
                return Unit.INSTANCE;
            }
            case 23:
                return CustomerSheetViewModel.a((CustomerSheetViewModel) argument);
            case 24:
                return DefaultCardAccountRangeRepositoryFactory.b((DefaultCardAccountRangeRepositoryFactory) argument);
            case 25:
                return DefaultCardAccountRangeStore.a((DefaultCardAccountRangeStore) argument);
            case 26:
                return DefaultCreateCardPresentSetupIntentCallbackRetriever.a((DefaultCreateCardPresentSetupIntentCallbackRetriever) argument);
            case 27:
                return DefaultEmbeddedConfigurationHandler.a((EmbeddedConfigState) argument);
            case 28:
                return DefaultEmbeddedUpdateScreenInteractorFactory.b((DefaultEmbeddedUpdateScreenInteractorFactory) argument);
            // Reached for index 29 and for any value the cases above do not cover.
            default:
                return DefaultGooglePayRepository.a((DefaultGooglePayRepository) argument);
        }
    }
}
