/*
 * Holds the five providers a subcomponent factory fills in; each field stays null until that
 * factory sets it.
 */
package com.stripe.android.paymentelement.embedded.content;

public final class EmbeddedPaymentElementSubcomponentImpl implements EmbeddedPaymentElementSubcomponent {
  public g9.e_2 callerProvider;

  public g9.e_2 ownerProvider;

  public g9.h_2 resultCallbackProvider;

  public g9.h_2 contentStateProvider;

  public g9.h_2 sheetStateProvider;
}
