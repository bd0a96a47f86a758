/*
 * Builds a DefaultEmbeddedContentHelper on each get() from the providers stored at construction,
 * so nothing is resolved until the helper is asked for. Thirteen stored providers are resolved by
 * calling get(), the saved state handle is read from its holder's field a, and the work context
 * comes from a static source shared with the view-model component. paymentOptionsHelper is passed
 * on as is. The component wraps an instance of this class in its content helper provider, and the
 * subcomponent and embedded state helper read that provider.
 */
package com.stripe.android.paymentelement.embedded.content;

import androidx.lifecycle.SavedStateHandle;

import com.stripe.android.paymentelement.confirmation.ConfirmationHandler;
import com.stripe.android.paymentelement.embedded.EmbeddedFormHelperFactory;
import com.stripe.android.paymentelement.embedded.EmbeddedRowSelectionImmediateActionHandler;
import com.stripe.android.paymentelement.embedded.EmbeddedSelectionHolder;
import com.stripe.android.payments.core.analytics.ErrorReporter;
import com.stripe.android.paymentsheet.CustomerStateHolder;
import com.stripe.android.paymentsheet.analytics.EventReporter;
import com.stripe.android.paymentsheet.repositories.CustomerRepository;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;

public final class DefaultEmbeddedContentHelperProvider implements g9.d {
  /**
   * Cast to CoroutineScope in get(); the component passes its sharedProvider here, the same scope
   * source used by the confirmation and payment-option wiring.
   */
  public final g9.h_2 coroutineScopeProvider;

  /**
   * Unlike the other providers it is not resolved with get(); get() reads the SavedStateHandle
   * from its field a.
   */
  public final g9.e_2 savedStateHandleProvider;

  public final g9.h_2 eventReporterProvider;

  public final F8.b_2 errorReporterProvider;

  /**
   * Resolved as the helper's second CoroutineContext; the first one, the work context, is not a
   * field and is read from a static source in get().
   */
  public final g9.h_2 defaultContextProvider;

  public final g9.h_2 customerRepositoryProvider;

  public final g9.h_2 selectionHolderProvider;

  public final H8.a_2 linkHelperProvider;

  public final com.stripe.android.customersheet.analytics.a_2 rowSelectionHandlerProvider;

  /**
   * The only dependency passed to the helper without any resolution step.
   */
  public final x_2 paymentOptionsHelper;

  public final H8.a_2 walletsHelperProvider;

  public final g9.h_2 customerStateHolderProvider;

  public final com.stripe.android.paymentelement.embedded.p_2 formHelperFactoryProvider;

  public final g9.h_2 confirmationHandlerProvider;

  public final g9.h_2 confirmationStateHolderProvider;

  /**
   * Only stores references, so the component can build this before any provider it holds has been
   * resolved.
   */
  public DefaultEmbeddedContentHelperProvider(
      g9.h_2 coroutineScopeProvider,
      g9.e_2 savedStateHandleProvider,
      g9.h_2 eventReporterProvider,
      F8.b_2 errorReporterProvider,
      g9.h_2 defaultContextProvider,
      g9.h_2 customerRepositoryProvider,
      g9.h_2 selectionHolderProvider,
      H8.a_2 linkHelperProvider,
      com.stripe.android.customersheet.analytics.a_2 rowSelectionHandlerProvider,
      x_2 paymentOptionsHelper, H8.a_2 walletsHelperProvider,
      g9.h_2 customerStateHolderProvider,
      com.stripe.android.paymentelement.embedded.p_2 formHelperFactoryProvider,
      g9.h_2 confirmationHandlerProvider,
      g9.h_2 confirmationStateHolderProvider) {
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.eventReporterProvider = eventReporterProvider;
    this.errorReporterProvider = errorReporterProvider;
    this.defaultContextProvider = defaultContextProvider;
    this.customerRepositoryProvider = customerRepositoryProvider;
    this.selectionHolderProvider = selectionHolderProvider;
    this.linkHelperProvider = linkHelperProvider;
    this.rowSelectionHandlerProvider = rowSelectionHandlerProvider;
    this.paymentOptionsHelper = paymentOptionsHelper;
    this.walletsHelperProvider = walletsHelperProvider;
    this.customerStateHolderProvider = customerStateHolderProvider;
    this.formHelperFactoryProvider = formHelperFactoryProvider;
    this.confirmationHandlerProvider = confirmationHandlerProvider;
    this.confirmationStateHolderProvider = confirmationStateHolderProvider;
  }

  @Override
  public Object get() {
    CoroutineScope coroutineScope = (CoroutineScope) coroutineScopeProvider.get();
    SavedStateHandle savedStateHandle = (SavedStateHandle) savedStateHandleProvider.a;
    EventReporter eventReporter = (EventReporter) eventReporterProvider.get();
    ErrorReporter errorReporter = (ErrorReporter) errorReporterProvider.get();
    // Same static source the component uses as its work-context factory, so helper work runs in
    // the work context the rest of the graph uses.
    CoroutineContext workContext = (CoroutineContext) com.stripe.android.paymentelement.embedded.c_2.a.get();
    CoroutineContext defaultContext = (CoroutineContext) defaultContextProvider.get();
    CustomerRepository customerRepository = (CustomerRepository) customerRepositoryProvider.get();
    EmbeddedSelectionHolder selectionHolder = (EmbeddedSelectionHolder) selectionHolderProvider.get();
    EmbeddedLinkHelper linkHelper = (EmbeddedLinkHelper) linkHelperProvider.get();
    EmbeddedRowSelectionImmediateActionHandler rowSelectionHandler = (EmbeddedRowSelectionImmediateActionHandler) rowSelectionHandlerProvider.get();
    EmbeddedWalletsHelper walletsHelper = (EmbeddedWalletsHelper) walletsHelperProvider.get();
    CustomerStateHolder customerStateHolder = (CustomerStateHolder) customerStateHolderProvider.get();
    EmbeddedFormHelperFactory formHelperFactory = (EmbeddedFormHelperFactory) formHelperFactoryProvider.get();
    ConfirmationHandler confirmationHandler = (ConfirmationHandler) confirmationHandlerProvider.get();
    EmbeddedConfirmationStateHolder confirmationStateHolder = (EmbeddedConfirmationStateHolder) confirmationStateHolderProvider.get();
    // Argument order must match the helper's constructor; workContext and defaultContext are both
    // CoroutineContext, so swapping them would still compile and hand each role the other context.
    return new DefaultEmbeddedContentHelper(coroutineScope, savedStateHandle, eventReporter, errorReporter, workContext, defaultContext, customerRepository, selectionHolder,
        linkHelper, rowSelectionHandler, paymentOptionsHelper, walletsHelper, customerStateHolder, formHelperFactory, confirmationHandler, confirmationStateHolder);
  }
}
