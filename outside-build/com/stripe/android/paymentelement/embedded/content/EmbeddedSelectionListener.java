/*
 * Passes each PaymentSelection it receives to helper.h.a; with kind 0 it then also calls
 * helper.j.invoke(), and any other kind returns right after the first call. Both paths return
 * Unit.
 */
package com.stripe.android.paymentelement.embedded.content;

import com.stripe.android.paymentsheet.model.PaymentSelection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EmbeddedSelectionListener implements Function1 {
  public final int kind;

  public final DefaultEmbeddedContentHelper helper;

  public EmbeddedSelectionListener(DefaultEmbeddedContentHelper helper, int kind) {
    this.kind = kind;
    this.helper = helper;
  }

  @Override
  public Object invoke(Object arg) {
    DefaultEmbeddedContentHelper helper = this.helper;
    int kind = this.kind;
    PaymentSelection selection = (PaymentSelection) arg;
    switch (kind) {
      // Example: kind 0 with selection S calls h.a(S) then j.invoke(); kind 1 calls only h.a(S).
      case 0:
        {
          int ignored = DefaultEmbeddedContentHelper.w;
          helper.h.a(selection);
          helper.j.invoke();
          return Unit.INSTANCE;
        }
      default:
        {
          int ignored = DefaultEmbeddedContentHelper.w;
          helper.h.a(selection);
          return Unit.INSTANCE;
        }
    }
  }
}
