/*
 * Returns a new subcomponent factory on every get(), each bound to the same view-model component,
 * so no factory instance is kept here.
 */
package com.stripe.android.paymentelement.embedded.content;

public final class EmbeddedPaymentElementSubcomponentFactoryProvider implements g9.h_2 {
  public final EmbeddedPaymentElementViewModelComponentImpl viewModelComponent;

  public EmbeddedPaymentElementSubcomponentFactoryProvider(
      EmbeddedPaymentElementViewModelComponentImpl viewModelComponent) {
    this.viewModelComponent = viewModelComponent;
  }

  @Override
  public Object get() {
    return new EmbeddedPaymentElementSubcomponentFactoryImpl(viewModelComponent.component);
  }
}
