/*
 * Implements Provider as one switch over a fixed index, so a single class supplies many unrelated
 * bindings. get() reads index on every call. Some cases build a new object each time, while others
 * return fixed Boolean flags, one-element string sets, or objects fetched from getInstance() or
 * static fields. Several cases pass their result through Preconditions.checkNotNull before
 * returning it. Any index outside 0 to 18 falls to the default case, which returns the main
 * coroutine dispatcher.
 */
package app.di;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.stripe.android.core.ApiVersion;
import com.stripe.android.core.networking.LinearRetryDelaySupplier;
import com.stripe.android.financialconnections.di.FinancialConnectionsSheetConfigurationModule;
import com.stripe.android.financialconnections.domain.IntegrityVerdictManager;
import com.stripe.android.financialconnections.domain.NativeAuthFlowCoordinator;
import com.stripe.android.link.RealLinkDismissalCoordinator;
import com.stripe.android.paymentelement.confirmation.bacs.BacsConfirmationDefinition;
import com.stripe.android.paymentelement.confirmation.bacs.BacsConfirmationModule;
import com.stripe.android.paymentelement.confirmation.cvc.CvcRecollectionConfirmationDefinition;
import com.stripe.android.payments.bankaccount.di.CollectBankAccountModule;
import com.stripe.android.payments.core.authentication.RealRedirectResolver;
import com.stripe.android.paymentsheet.addresselement.AddressElementNavigator;
import com.stripe.android.paymentsheet.cvcrecollection.CvcRecollectionHandler;
import com.stripe.android.paymentsheet.flowcontroller.FlowControllerModule;
import com.stripe.android.paymentsheet.paymentdatacollection.bacs.DefaultBacsMandateConfirmationLauncherFactory;
import com.stripe.android.paymentsheet.paymentdatacollection.cvcrecollection.CvcRecollectionLauncherFactory;
import com.stripe.android.ui.core.DefaultIsStripeCardScanAvailable;
import com.stripe.android.ui.core.di.CardScanModule;
import com.stripe.android.uicore.navigation.NavigationManagerImpl;

import app.checks.Preconditions;
import app.inject.Provider;
import app.perf.Telemetry;

import java.util.Set;

import kotlin.collections.SetsKt;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public final class ModuleProvider implements Provider {
    /**
     * Set once in either constructor; it alone decides which binding get() returns.
     */
    public final int index;

    public ModuleProvider(int i) {
        this.index = i;
    }

    // Returns the binding selected by index.
    @Override // app.inject.Provider
    public final Object get() {
        // In cases that read a module's static a field and call getClass() on it, the read loads
        // that module class, and getClass() throws NullPointerException if the field is null;
        // neither feeds the returned value.
        switch (this.index) {
            case 0:
                CollectBankAccountModule.a.getClass();
                return Boolean.FALSE;

            case 1:
                // A new one-element set holding the string shown is built on every call.
                Set set = SetsKt.setOf("PaymentSheet.AddressController");
                Preconditions.checkNotNull(set);
                return set;

            case 2:
                // Cases 2 to 4 return whatever the library's getInstance() yields, failing through
                // checkNotNull if it is null.
                Telemetry telemetry = Telemetry.getInstance();
                Preconditions.checkNotNull(telemetry);
                return telemetry;

            case 3:
                RemoteConfigManager instance = RemoteConfigManager.getInstance();
                Preconditions.checkNotNull(instance);
                return instance;

            case 4:
                SessionManager instance2 = SessionManager.getInstance();
                Preconditions.checkNotNull(instance2);
                return instance2;

            case 5:
                CardScanModule.a.getClass();
                return new DefaultIsStripeCardScanAvailable();

            // Cases 6, 9, 10, 11, 14, 15 and 18 construct a new object on every get(), so a caller
            // that needs one shared instance must cache it.
            case 6:
                return new LinearRetryDelaySupplier();

            case 7:
                FinancialConnectionsSheetConfigurationModule.a.getClass();
                // The ApiVersion is built from a one-entry set holding the string shown.
                return new ApiVersion(SetsKt.setOf("financial_connections_client_api_beta=v1"));

            case 8:
                FinancialConnectionsSheetConfigurationModule.a.getClass();
                return Boolean.FALSE;

            case 9:
                return new IntegrityVerdictManager();

            case 10:
                return new NativeAuthFlowCoordinator();

            case 11:
                return new RealLinkDismissalCoordinator();

            case 12:
                BacsConfirmationModule.a.getClass();
                // The Bacs definition wraps the static
                // DefaultBacsMandateConfirmationLauncherFactory.a, checked non-null first.
                DefaultBacsMandateConfirmationLauncherFactory defaultBacsMandateConfirmationLauncherFactory = DefaultBacsMandateConfirmationLauncherFactory.a;
                Preconditions.checkNotNull(defaultBacsMandateConfirmationLauncherFactory);
                return new BacsConfirmationDefinition(defaultBacsMandateConfirmationLauncherFactory);

            case 13:
                // Calls get() on a_2.a and a_2.b on each request and casts the results to the
                // handler and launcher factory types; a result of another type fails with
                // ClassCastException.
                Object obj = com.stripe.android.paymentelement.confirmation.cvc.a_2.a.get();
                Object obj2 = com.stripe.android.paymentelement.confirmation.cvc.a_2.b.get();
                return new CvcRecollectionConfirmationDefinition((CvcRecollectionHandler) obj, (CvcRecollectionLauncherFactory) obj2);

            case 14:
                return new RealRedirectResolver();

            case 15:
                return new AddressElementNavigator();

            case 16:
                FlowControllerModule.a.getClass();
                return Boolean.TRUE;

            case 17:
                FlowControllerModule.a.getClass();
                Set set2 = SetsKt.setOf("PaymentSheet.FlowController");
                Preconditions.checkNotNull(set2);
                return set2;

            case 18:
                return new NavigationManagerImpl();

            default:
                // Serves every index above 18, and any negative index, with MainDispatcherLoader.a
                // after a non-null check.
                DefaultScheduler defaultScheduler = Dispatchers.a;
                MainCoroutineDispatcher mainCoroutineDispatcher = MainDispatcherLoader.a;
                Preconditions.checkNotNull(mainCoroutineDispatcher);
                return mainCoroutineDispatcher;
        }
    }

    public ModuleProvider(Object obj, int i) {
        this.index = i;
    }
}
