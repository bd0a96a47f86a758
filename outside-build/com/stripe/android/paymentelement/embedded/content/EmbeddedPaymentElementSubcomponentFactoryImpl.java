/*
 * Builds a per-screen subcomponent from the activity-result caller, lifecycle owner and result
 * callback, combining them with long-lived providers taken from the view-model component. Wiring
 * runs in a fixed order: the three inputs are wrapped first, then the result-callback provider,
 * then a helper provider that uses it, then the content-state provider, and finally the sheet
 * launcher and the sheet-state provider. Later steps read fields set on the subcomponent by
 * earlier steps, so reordering the assignments would hand null providers to the next constructor.
 */
package com.stripe.android.paymentelement.embedded.content;

import androidx.lifecycle.LifecycleOwner;

import com.stripe.android.common.ui.PaymentElementActivityResultCaller;
import com.stripe.android.paymentelement.EmbeddedPaymentElement;

public final class EmbeddedPaymentElementSubcomponentFactoryImpl implements EmbeddedPaymentElementSubcomponent.Factory {
  public final EmbeddedPaymentElementViewModelComponentImpl viewModelComponent;

  public EmbeddedPaymentElementSubcomponentFactoryImpl(
      EmbeddedPaymentElementViewModelComponentImpl viewModelComponent) {
    this.viewModelComponent = viewModelComponent;
  }

  @Override
  public EmbeddedPaymentElementSubcomponentImpl a(PaymentElementActivityResultCaller caller,
      LifecycleOwner owner, EmbeddedPaymentElement.ResultCallback callback) {
    // null check on the lifecycle owner
    owner.getClass();
    EmbeddedPaymentElementSubcomponentImpl subcomponent = new EmbeddedPaymentElementSubcomponentImpl();
    subcomponent.callerProvider = g9.e_2.a(caller);
    subcomponent.ownerProvider = g9.e_2.a(owner);
    g9.e_2 callbackProvider = g9.e_2.a(callback);
    EmbeddedPaymentElementViewModelComponentImpl component = viewModelComponent;
    com.stripe.android.customersheet.data.a_2 stateHelper = component.embeddedStateHelperProvider;
    // Stored on the subcomponent at once because the sheet launcher below reads it back from
    // there.
    g9.h_2 resultCallbackProvider = subcomponent.resultCallbackProvider = g9.c_2.b(new com.stripe.android.paymentelement.embedded.a_2(callbackProvider, stateHelper));
    g9.h_2 confirmationLauncher = component.confirmationLauncherProvider;
    g9.e_2 callerProvider = subcomponent.callerProvider;
    g9.e_2 ownerProvider = subcomponent.ownerProvider;
    g9.h_2 confirmationStateHolder = component.confirmationStateHolderProvider;
    g9.h_2 eventReporter = component.eventReporterProvider;
    // Kept only as a local: it feeds the content-state provider and is not stored on the
    // subcomponent.
    g9.h_2 helperProvider = g9.c_2.b(new com.stripe.android.paymentelement.c_2(callerProvider, ownerProvider, confirmationLauncher, confirmationStateHolder, eventReporter, resultCallbackProvider));
    g9.h_2 contentHelper = component.contentHelperProvider;
    g9.h_2 selectionHolder = component.selectionHolderProvider;
    g9.h_2 paymentOption = component.paymentOptionProvider;
    g9.h_2 stateSetup = component.stateSetupProvider;
    com.stripe.android.customersheet.data.a_2 contentStateHelper = component.embeddedStateHelperProvider;
    subcomponent.contentStateProvider = g9.c_2.b(new com.stripe.android.paymentelement.c_2(helperProvider, contentHelper, selectionHolder, paymentOption, stateSetup, contentStateHelper, 0));
    g9.e_2 sheetCallerProvider = subcomponent.callerProvider;
    g9.e_2 sheetOwnerProvider = subcomponent.ownerProvider;
    g9.h_2 sheetSelectionHolder = component.selectionHolderProvider;
    com.stripe.android.customersheet.analytics.a_2 rowSelectionHandler = component.rowSelectionHandlerProvider;
    g9.h_2 customerStateHolder = component.customerStateHolderProvider;
    g9.h_2 savedConfiguration = component.savedConfigurationProvider;
    F8.b_2 errorReporter = component.errorReporterProvider;
    g9.e_2 resourceId = component.resourceIdProvider;
    g9.e_2 publishableKey = component.publishableKeyProvider;
    g9.h_2 sheetResultCallback = subcomponent.resultCallbackProvider;
    // Mixes this screen's caller and owner with component-wide selection, customer state, saved
    // configuration, error reporter, resource id and publishable key, plus the result callback set
    // earlier.
    g9.h_2 launcherProvider = g9.c_2.b(new m_2(sheetCallerProvider, sheetOwnerProvider, sheetSelectionHolder, rowSelectionHandler, customerStateHolder, savedConfiguration, errorReporter, resourceId, publishableKey, sheetResultCallback));
    g9.h_2 sheetContentHelper = component.contentHelperProvider;
    g9.e_2 sheetStateOwnerProvider = subcomponent.ownerProvider;
    g9.e_2 savedStateHandle = component.savedStateHandleProvider;
    g9.h_2 sheetEventReporter = component.eventReporterProvider;
    g9.e_2 sheetPublishableKey = component.publishableKeyProvider;
    // Must follow launcherProvider, which it takes as its first input; it is the last field set,
    // so the returned subcomponent has all five fields filled.
    subcomponent.sheetStateProvider = g9.c_2.b(new com.stripe.android.paymentelement.c_2(launcherProvider, sheetContentHelper, sheetStateOwnerProvider, savedStateHandle, sheetEventReporter, sheetPublishableKey));
    return subcomponent;
  }
}
