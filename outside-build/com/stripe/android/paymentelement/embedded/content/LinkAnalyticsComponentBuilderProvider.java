/*
 * Returns a new link analytics builder on each get(), bound to the same view-model component; that
 * component creates this provider in its constructor, passing itself.
 */
package com.stripe.android.paymentelement.embedded.content;

public final class LinkAnalyticsComponentBuilderProvider implements g9.h_2 {
  public final EmbeddedPaymentElementViewModelComponentImpl viewModelComponent;

  public LinkAnalyticsComponentBuilderProvider(
      EmbeddedPaymentElementViewModelComponentImpl viewModelComponent) {
    this.viewModelComponent = viewModelComponent;
  }

  @Override
  public Object get() {
    return new LinkAnalyticsComponentBuilder(viewModelComponent.component);
  }
}
