/*
 * Each build() creates a link analytics component whose provider combines the view-model
 * component's request executor, analytics tracker, error reporter and logger with the static
 * work-context and defaults sources. The component fields are read at build time, so build() must
 * run after the view-model component constructor has assigned them.
 */
package com.stripe.android.paymentelement.embedded.content;

import com.stripe.android.link.injection.LinkAnalyticsComponent;

public final class LinkAnalyticsComponentBuilder implements LinkAnalyticsComponent.Builder {
  public final EmbeddedPaymentElementViewModelComponentImpl viewModelComponent;

  public LinkAnalyticsComponentBuilder(EmbeddedPaymentElementViewModelComponentImpl viewModelComponent) {
    this.viewModelComponent = viewModelComponent;
  }

  @Override
  public LinkAnalyticsComponent build() {
    H8.g analyticsComponent = new H8.g(2);
    EmbeddedPaymentElementViewModelComponentImpl component = viewModelComponent;
    F8.b_2 requestExecutor = component.requestExecutorProvider;
    com.stripe.android.financialconnections.analytics.a_2 tracker = component.analyticsTracker;
    F8.b_2 errorReporter = component.errorReporterProvider;
    com.stripe.android.paymentelement.embedded.d workContextFactory = com.stripe.android.paymentelement.embedded.c_2.a;
    g9.h_2 logger = component.loggerProvider;
    com.stripe.android.paymentelement.embedded.g defaultsFactory = com.stripe.android.paymentelement.embedded.c_2.c;
    g9.h_2 linkAnalyticsProvider = g9.c_2.b(new com.stripe.android.link.analytics.a_2(requestExecutor, tracker, errorReporter, workContextFactory, logger, defaultsFactory, 0));
    // The wrapped analytics provider is stored in the new component's field b before it is
    // returned.
    analyticsComponent.b = g9.c_2.b(new H8.a_2(linkAnalyticsProvider, 13));
    return analyticsComponent;
  }
}
