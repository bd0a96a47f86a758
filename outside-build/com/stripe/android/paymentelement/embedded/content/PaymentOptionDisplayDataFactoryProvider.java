/*
 * Creates a new PaymentOptionDisplayDataFactory on each get(), resolving the icon loader and
 * Android Context at that moment. The component feeds it the icon loader built from the image
 * loader and icon source, and its application-based context provider.
 */
package com.stripe.android.paymentelement.embedded.content;

import android.content.Context;

import com.stripe.android.paymentsheet.model.PaymentSelection;

public final class PaymentOptionDisplayDataFactoryProvider implements g9.d {
  public final com.stripe.android.paymentsheet.model.b_2 iconLoaderProvider;

  public final w_2 contextProvider;

  public PaymentOptionDisplayDataFactoryProvider(
      com.stripe.android.paymentsheet.model.b_2 iconLoaderProvider, w_2 contextProvider) {
    this.iconLoaderProvider = iconLoaderProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    PaymentSelection.IconLoader iconLoader = (PaymentSelection.IconLoader) iconLoaderProvider.get();
    Context context = (Context) contextProvider.get();
    return new PaymentOptionDisplayDataFactory(iconLoader, context);
  }
}
