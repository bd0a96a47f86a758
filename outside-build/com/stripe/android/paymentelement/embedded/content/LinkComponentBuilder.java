/*
 * Holds a LinkConfiguration set through a(...) and, in build(), turns it together with the
 * view-model component into a link component. a(...) must come first, since the field stays null
 * until then and build() hands it to C_2.a before use.
 */
package com.stripe.android.paymentelement.embedded.content;

import com.stripe.android.link.LinkConfiguration;
import com.stripe.android.link.injection.LinkComponent;

import h7.C_2;

public final class LinkComponentBuilder implements LinkComponent.Builder {
  public final EmbeddedPaymentElementViewModelComponentImpl viewModelComponent;

  public LinkConfiguration linkConfiguration;

  public LinkComponentBuilder(EmbeddedPaymentElementViewModelComponentImpl viewModelComponent) {
    this.viewModelComponent = viewModelComponent;
  }

  @Override
  public LinkComponent.Builder a(LinkConfiguration linkConfiguration) {
    // null check on the configuration
    linkConfiguration.getClass();
    this.linkConfiguration = linkConfiguration;
    // Returns this so a(...) can be chained straight into build().
    return this;
  }

  @Override
  public LinkComponent build() {
    C_2.a(LinkConfiguration.class, this.linkConfiguration);
    LinkConfiguration configuration = this.linkConfiguration;
    EmbeddedPaymentElementViewModelComponentImpl component = this.viewModelComponent;
    return new H8.i_2(component, configuration);
  }
}
