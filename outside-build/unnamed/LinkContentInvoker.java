/*
 * A two-argument function that takes a composer and a boxed Integer of change flags. It passes the
 * stored account, callback and position, plus those two arguments, to one of two LinkContentKt
 * functions: c for kind 0 and r for any other kind.
 */
package unnamed;

import com.stripe.android.link.model.LinkAccount;
import com.stripe.android.link.ui.LinkContentKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LinkContentInvoker implements Function2 {
   public final int __kind;
   public final LinkAccount account;
   public final Function1 callback;
   public final int position;

   public LinkContentInvoker(LinkAccount account1, Function1 callback1, int position, int kind) {
      this.__kind = kind;
      this.account = account1;
      this.callback = callback1;
      this.position = position;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int kind = this.__kind;
      ComposeComposer composer = (ComposeComposer)composerArg;
      // Unboxing fails if the second argument is null or is not an Integer.
      int changed = (Integer)changedArg;
      switch (kind) {
         case 0:
            return LinkContentKt.c(this.account, this.callback, this.position, composer, changed);
         default:
            return LinkContentKt.r(this.account, this.callback, this.position, composer, changed);
      }
   }
}
