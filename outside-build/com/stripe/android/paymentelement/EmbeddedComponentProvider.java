/*
 * Builds one of six payment-element components from a single get() method, chosen by providerId.
 * Each of the five constructors fixes providerId (3, 4, a caller-given value, 2 or 5) and maps its
 * arguments onto six generic provider slots. get() casts those slots back to the concrete types
 * its branch expects, so the constructor used and the branch taken must agree, or a cast throws
 * ClassCastException. Some branches read the field a of an e_2 slot directly instead of calling
 * get().
 */
package com.stripe.android.paymentelement;

import androidx.activity.result.ActivityResultCaller;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.SavedStateHandle;

import com.stripe.android.core.Logger;
import com.stripe.android.core.networking.AnalyticsRequestExecutor;
import com.stripe.android.core.networking.NetworkingProvider;
import com.stripe.android.core.networking.RetryDelaySupplier;
import com.stripe.android.networking.PaymentAnalyticsRequestFactory;
import com.stripe.android.networking.StripeRepository;
import com.stripe.android.paymentelement.confirmation.intent.DefaultIntentConfirmationInterceptor;
import com.stripe.android.paymentelement.embedded.EmbeddedResultCallbackHelper;
import com.stripe.android.paymentelement.embedded.EmbeddedSelectionHolder;
import com.stripe.android.paymentelement.embedded.content.DefaultEmbeddedConfigurationCoordinator;
import com.stripe.android.paymentelement.embedded.content.DefaultEmbeddedConfirmationHelper;
import com.stripe.android.paymentelement.embedded.content.EmbeddedConfigurationCoordinator;
import com.stripe.android.paymentelement.embedded.content.EmbeddedConfigurationHandler;
import com.stripe.android.paymentelement.embedded.content.EmbeddedConfirmationHelper;
import com.stripe.android.paymentelement.embedded.content.EmbeddedConfirmationStarter;
import com.stripe.android.paymentelement.embedded.content.EmbeddedConfirmationStateHolder;
import com.stripe.android.paymentelement.embedded.content.EmbeddedContentHelper;
import com.stripe.android.paymentelement.embedded.content.EmbeddedPaymentElementInitializer;
import com.stripe.android.paymentelement.embedded.content.EmbeddedSelectionChooser;
import com.stripe.android.paymentelement.embedded.content.EmbeddedSheetLauncher;
import com.stripe.android.paymentelement.embedded.content.EmbeddedStateHelper;
import com.stripe.android.paymentelement.embedded.content.PaymentOptionDisplayDataHolder;
import com.stripe.android.payments.core.analytics.ErrorReporter;
import com.stripe.android.payments.core.authentication.threeds2.DefaultStripe3ds2ChallengeResultProcessor;
import com.stripe.android.paymentsheet.analytics.EventReporter;

import g9.d;
import g9.e_2;
import g9.h_2;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class EmbeddedComponentProvider implements d {
    // Selects which component get() builds.
    public final int providerId;
    /**
     * Which concrete provider sits in each slot depends on the constructor. For example,
     * fourthProvider holds a NetworkingProvider under id 2 but a StripeRepositoryProvider under id
     * 5.
     */
    public final h_2 fourthProvider;
    public final h_2 fifthProvider;
    public final d sixthProvider;
    public final h_2 firstProvider;
    public final h_2 secondProvider;
    public final h_2 thirdProvider;

    /**
     * Sets id 3. h_2Var fills firstProvider, the two e_2 arguments fill fifthProvider and
     * sixthProvider, and h_2Var2 to h_2Var4 fill the second to fourth slots.
     */
    public EmbeddedComponentProvider(e_2 e_2Var, e_2 e_2Var2, h_2 h_2Var, h_2 h_2Var2, h_2 h_2Var3, h_2 h_2Var4) {
        this.providerId = 3;
        this.firstProvider = h_2Var;
        this.fifthProvider = e_2Var;
        this.sixthProvider = e_2Var2;
        this.secondProvider = h_2Var2;
        this.thirdProvider = h_2Var3;
        this.fourthProvider = h_2Var4;
    }

    @Override // g9.d
    public final Object get() {
        switch (this.providerId) {
            // Case 0 assembles EmbeddedPaymentElement from the first five slots via get().
            // sixthProvider must be a StateHelperProvider because it is cast to that type before
            // get().
            case 0:
                EmbeddedConfirmationHelper embeddedConfirmationHelper = (EmbeddedConfirmationHelper) this.firstProvider.get();
                EmbeddedContentHelper embeddedContentHelper = (EmbeddedContentHelper) this.secondProvider.get();
                EmbeddedSelectionHolder embeddedSelectionHolder = (EmbeddedSelectionHolder) this.thirdProvider.get();
                PaymentOptionDisplayDataHolder paymentOptionDisplayDataHolder = (PaymentOptionDisplayDataHolder) this.fourthProvider.get();
                EmbeddedConfigurationCoordinator embeddedConfigurationCoordinator = (EmbeddedConfigurationCoordinator) this.fifthProvider.get();
                return new EmbeddedPaymentElement(embeddedConfirmationHelper, embeddedContentHelper, embeddedSelectionHolder, paymentOptionDisplayDataHolder, embeddedConfigurationCoordinator, (EmbeddedStateHelper) ((com.stripe.android.customersheet.data.StateHelperProvider) this.sixthProvider).get());
            // Case 1 passes thirdProvider itself, not a value taken from it, to
            // DefaultIntentConfirmationInterceptor. The Boolean from fourthProvider is unboxed, so
            // a null value throws NullPointerException.
            case 1:
                StripeRepository stripeRepository = (StripeRepository) this.firstProvider.get();
                ErrorReporter errorReporter = (ErrorReporter) this.secondProvider.get();
                boolean isEnabled = (Boolean) this.fourthProvider.get();
                Function0 function0 = (Function0) this.fifthProvider.get();
                return new DefaultIntentConfirmationInterceptor(stripeRepository, errorReporter, this.thirdProvider, isEnabled, function0, (Function0) this.sixthProvider.get());
            // Case 2 expects the id-2 constructor's layout: fourthProvider and fifthProvider are
            // NetworkingProviders yielding the configuration handler and selection chooser, and
            // thirdProvider yields the CoroutineScope.
            case 2:
                EmbeddedConfirmationStateHolder embeddedConfirmationStateHolder = (EmbeddedConfirmationStateHolder) this.firstProvider.get();
                return new DefaultEmbeddedConfigurationCoordinator(embeddedConfirmationStateHolder, (EmbeddedConfigurationHandler) ((NetworkingProvider) this.fourthProvider).get(), (EmbeddedSelectionHolder) this.secondProvider.get(), (EmbeddedSelectionChooser) ((NetworkingProvider) this.fifthProvider).get(), (EmbeddedStateHelper) ((com.stripe.android.customersheet.data.StateHelperProvider) this.sixthProvider).get(), (CoroutineScope) this.thirdProvider.get());
            // Case 3 takes the ActivityResultCaller and LifecycleOwner straight from the a fields
            // of the e_2 objects in fifthProvider and sixthProvider, without calling get().
            case 3:
                return new DefaultEmbeddedConfirmationHelper((EmbeddedConfirmationStarter) this.firstProvider.get(), (ActivityResultCaller) ((e_2) this.fifthProvider).a, (LifecycleOwner) ((e_2) this.sixthProvider).a, (EmbeddedConfirmationStateHolder) this.secondProvider.get(), (EventReporter) this.thirdProvider.get(), (EmbeddedResultCallbackHelper) this.fourthProvider.get());
            // Case 4 reads three values directly from e_2 a fields: the LifecycleOwner from
            // fourthProvider, the SavedStateHandle from fifthProvider and a String from
            // sixthProvider.
            case 4:
                return new EmbeddedPaymentElementInitializer((EmbeddedSheetLauncher) this.firstProvider.get(), (EmbeddedContentHelper) this.secondProvider.get(), (LifecycleOwner) ((e_2) this.fourthProvider).a, (SavedStateHandle) ((e_2) this.fifthProvider).a, (EventReporter) this.thirdProvider.get(), (String) ((e_2) this.sixthProvider).a);
            // Any id other than 0 through 4 reaches this branch, including the 5 set by the last
            // constructor, so it needs that constructor's slot layout.
            default:
                return new DefaultStripe3ds2ChallengeResultProcessor((StripeRepository) ((com.stripe.android.link.attestation.StripeRepositoryProvider) this.fourthProvider).get(), (AnalyticsRequestExecutor) ((F8.b_2) this.fifthProvider).get(), (PaymentAnalyticsRequestFactory) ((com.stripe.android.financialconnections.analytics.AnalyticsRequestFactoryProvider) this.sixthProvider).get(), (RetryDelaySupplier) this.firstProvider.get(), (Logger) this.secondProvider.get(), (CoroutineContext) this.thirdProvider.get());
        }
    }

    /**
     * Sets id 4. The three e_2 arguments go to fourthProvider, fifthProvider and sixthProvider,
     * which matches the a fields that case 4 reads.
     */
    public EmbeddedComponentProvider(h_2 h_2Var, h_2 h_2Var2, e_2 e_2Var, e_2 e_2Var2, h_2 h_2Var3, e_2 e_2Var3) {
        this.providerId = 4;
        this.firstProvider = h_2Var;
        this.secondProvider = h_2Var2;
        this.fourthProvider = e_2Var;
        this.fifthProvider = e_2Var2;
        this.thirdProvider = h_2Var3;
        this.sixthProvider = e_2Var3;
    }

    /**
     * Takes a caller-chosen id. Branches 0 and 1 read every slot through get(), so this
     * all-provider layout fits them; for id 0 the d argument must also be a StateHelperProvider.
     */
    public EmbeddedComponentProvider(h_2 h_2Var, h_2 h_2Var2, h_2 h_2Var3, h_2 h_2Var4, h_2 h_2Var5, d dVar, int i) {
        this.providerId = i;
        this.firstProvider = h_2Var;
        this.secondProvider = h_2Var2;
        this.thirdProvider = h_2Var3;
        this.fourthProvider = h_2Var4;
        this.fifthProvider = h_2Var5;
        this.sixthProvider = dVar;
    }

    /**
     * Sets id 2. The two NetworkingProvider arguments fill fourthProvider and fifthProvider, and
     * the StateHelperProvider fills sixthProvider, which are the casts case 2 relies on.
     */
    public EmbeddedComponentProvider(h_2 h_2Var, NetworkingProvider networkingProvider, h_2 h_2Var2, NetworkingProvider networkingProvider2, com.stripe.android.customersheet.data.StateHelperProvider stateHelperProvider, h_2 h_2Var3) {
        this.providerId = 2;
        this.firstProvider = h_2Var;
        this.fourthProvider = networkingProvider;
        this.secondProvider = h_2Var2;
        this.fifthProvider = networkingProvider2;
        this.sixthProvider = stateHelperProvider;
        this.thirdProvider = h_2Var3;
    }

    /**
     * Sets id 5, which get() handles in its default branch. The three typed providers fill the
     * fourth to sixth slots and the h_2 arguments fill the first three.
     */
    public EmbeddedComponentProvider(com.stripe.android.link.attestation.StripeRepositoryProvider stripeRepositoryProvider, F8.b_2 b_2Var, com.stripe.android.financialconnections.analytics.AnalyticsRequestFactoryProvider analyticsRequestFactoryProvider, h_2 h_2Var, h_2 h_2Var2, h_2 h_2Var3) {
        this.providerId = 5;
        this.fourthProvider = stripeRepositoryProvider;
        this.fifthProvider = b_2Var;
        this.sixthProvider = analyticsRequestFactoryProvider;
        this.firstProvider = h_2Var;
        this.secondProvider = h_2Var2;
        this.thirdProvider = h_2Var3;
    }
}
