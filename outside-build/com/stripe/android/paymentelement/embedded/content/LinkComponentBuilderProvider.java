/*
 * Returns a new link component builder on each get(), bound to the same view-model component and
 * without a configuration until a(...) is called on it.
 */
package com.stripe.android.paymentelement.embedded.content;

public final class LinkComponentBuilderProvider implements g9.h_2 {
  public final EmbeddedPaymentElementViewModelComponentImpl viewModelComponent;

  public LinkComponentBuilderProvider(EmbeddedPaymentElementViewModelComponentImpl viewModelComponent) {
    this.viewModelComponent = viewModelComponent;
  }

  @Override
  public Object get() {
    return new LinkComponentBuilder(viewModelComponent.component);
  }
}
