/*
 * One Function2 class stands in for two composable lambdas that take a composer and an int.
 * unique_nr picks whether invoke forwards to the menu function or to the payment details function.
 * Both constructors store three object captures, a modifier and three ints. invoke passes them on,
 * followed by the composer and the int argument.
 */
package unnamed;

import com.stripe.android.link.ui.wallet.PaymentDetailsKt;
import com.stripe.android.ui.core.elements.menu.MenuKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeLambda2 implements Function2 {
  /**
   * 0 selects the menu call; any other value goes to payment details.
   */
  public final int unique_nr;
  public final Object first;
  public final Object second;
  public final Object third;
  public final int intA;
  public final RowCallbacks modifier;
  public final int flagsA;
  public final int flagsB;

  /**
   * Fixes unique_nr to 0. The Function1 passed fifth is stored as third and is handed on fifth
   * again by the menu call.
   */
  public ComposeLambda2(
      MenuItems first,
      ActionHandler second,
      int intA,
      RowCallbacks modifier,
      Function1 third,
      int flagsA,
      int flagsB) {
    this.unique_nr = 0;
    this.first = first;
    this.second = second;
    this.intA = intA;
    this.modifier = modifier;
    this.third = third;
    this.flagsA = flagsA;
    this.flagsB = flagsB;
  }

  /**
   * Fixes unique_nr to 1. The two strings are stored as second and third and keep that order in
   * the payment details call.
   */
  public ComposeLambda2(
      ComposeScope first,
      RowCallbacks modifier,
      String second,
      String third,
      int intA,
      int flagsA,
      int flagsB) {
    this.unique_nr = 1;
    this.first = first;
    this.modifier = modifier;
    this.second = second;
    this.third = third;
    this.intA = intA;
    this.flagsA = flagsA;
    this.flagsB = flagsB;
  }

  @Override
  public final Object invoke(Object composer, Object i) {
    // The int argument is unboxed first, so a null would throw NullPointerException before any
    // call is made.
    int j = ((Integer) i).intValue();
    ComposeComposer composeComposer = (ComposeComposer) composer;
    int i2 = this.unique_nr;
    int flags = this.flagsA;
    RowCallbacks rowCallbacks = this.modifier;
    int base = this.intA;
    Object obj3 = this.third;
    Object obj2 = this.second;
    Object obj1 = this.first;
    switch (i2) {
      case 0:
        return MenuKt.f(
            (MenuItems) obj1,
            (ActionHandler) obj2,
            base,
            rowCallbacks,
            (Function1) obj3,
            flags,
            this.flagsB,
            composeComposer,
            j);
      default:
        return PaymentDetailsKt.k(
            (ComposeScope) obj1,
            rowCallbacks,
            (String) obj2,
            (String) obj3,
            base,
            flags,
            this.flagsB,
            composeComposer,
            j);
    }
  }
}
