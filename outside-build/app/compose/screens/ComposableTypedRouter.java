/*
 * Re-runs one of a fixed set of composables that take one main argument and one second object,
 * with the Composer supplied at invoke time. The constructors only fill the four fields and the
 * selector. invoke switches on the selector, casts content and modifier to the target's parameter
 * types, and forwards them with the stored masks. Most branches pass the mask through
 * updateChangedFlags and return Unit. Selectors 0, 1, 2 and 9 forward both masks untouched and
 * return the target's own result.
 */
package app.compose.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import com.stripe.android.customersheet.CustomerSheetViewState;
import com.stripe.android.customersheet.ui.CustomerSheetScreenKt;
import com.stripe.android.financialconnections.features.common.SharedPartnerAuthKt;
import com.stripe.android.financialconnections.model.OauthPrepane;
import com.stripe.android.financialconnections.ui.theme.FinancialConnectionsColors;
import com.stripe.android.financialconnections.ui.theme.Theme;
import com.stripe.android.financialconnections.ui.theme.ThemeKt;
import com.stripe.android.link.theme.ColorKt;
import com.stripe.android.link.ui.LinkLoadingScreenKt;
import com.stripe.android.link.ui.ScrollableTopLevelColumnKt;
import com.stripe.android.link.ui.menu.LinkMenuItem;
import com.stripe.android.link.ui.menu.LinkMenuKt;
import com.stripe.android.paymentsheet.paymentdatacollection.polling.PollingScreenKt;
import com.stripe.android.paymentsheet.paymentdatacollection.polling.PollingViewModel;
import com.stripe.android.paymentsheet.ui.AddPaymentMethodInteractor;
import com.stripe.android.paymentsheet.ui.AddPaymentMethodKt;
import com.stripe.android.paymentsheet.ui.GooglePayButtonKt;
import com.stripe.android.paymentsheet.ui.PrimaryButton;
import com.stripe.android.paymentsheet.verticalmode.PaymentMethodVerticalLayoutInteractor;
import com.stripe.android.paymentsheet.verticalmode.PaymentMethodVerticalLayoutUIKt;
import com.stripe.android.ui.core.elements.AuBecsDebitMandateElementUIKt;
import com.stripe.android.ui.core.elements.AuBecsDebitMandateTextElement;
import com.stripe.android.ui.core.elements.MandateTextElement;
import com.stripe.android.ui.core.elements.MandateTextUIKt;
import com.stripe.android.uicore.SectionStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableTypedRouter implements Function2 {
   /**
    * Change mask stored at construction. For most selectors it is OR-ed with 1 and normalised
    * before being passed on.
    */
   public final int changedFlags;
   /**
    * Main argument, cast per selector to a menu item, view state, prepane, theme, section style,
    * Dp, Function3 body, view model, interactor, button state or mandate element.
    */
   public final Object content;
   /**
    * Forwarded unchanged as the final int argument of every target.
    */
   public final int flags;
   /**
    * Usually a Modifier, but selectors 3 and 4 keep the Function2 content body here and cast it
    * accordingly.
    */
   public final Object modifier;
   // Chooses which composable call invoke forwards to
   public final int selector;

   /**
    * Both object parameters are typed Object, so any selector can be built through this overload.
    * content comes first, modifier second.
    */
   public ComposableTypedRouter(Object content, Object modifier, int changedFlags, int flags, int selector) {
      this.selector = selector;
      this.content = content;
      this.modifier = modifier;
      this.changedFlags = changedFlags;
      this.flags = flags;
   }

   /**
    * Same fields in a different parameter order, with modifier statically typed as Modifier.
    * content stays Object because its type varies by selector.
    */
   public ComposableTypedRouter(int changedFlags, int flags, int selector, Modifier modifier, Object content) {
      this.selector = selector;
      this.modifier = modifier;
      this.content = content;
      this.changedFlags = changedFlags;
      this.flags = flags;
   }

   /**
    * Every branch unboxes changedArg and discards it, so a null or non-Integer value throws even
    * though the incoming mask is never forwarded. The stored changedFlags is what each target
    * receives, raw or normalised.
    */
   public final Object invoke(Object composerArg, Object changedArg) {
      int flags = this.flags;
      Object modifier = this.modifier;
      Object content = this.content;
      int changedFlags = this.changedFlags;
      switch(this.selector) {
      case 0: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         return LinkMenuKt.a((LinkMenuItem)content, (Modifier)modifier, composer, changedFlags, flags);
      }
      case 1: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         return CustomerSheetScreenKt.a((CustomerSheetViewState.UpdatePaymentMethod)content, (Modifier)modifier, composer, changedFlags, flags);
      }
      case 2: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         return SharedPartnerAuthKt.f((OauthPrepane)content, (Modifier)modifier, composer, changedFlags, flags);
      }
      case 3: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         // Reads the shared theme state; the value itself is unused
         FinancialConnectionsColors themeColors = ThemeKt.a;
         // For example, a stored changedFlags of 0 becomes updateChangedFlags(1). The Function2
         // held in modifier is passed as the body the theme wraps.
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         ThemeKt.FinancialConnectionsTheme((Theme)content, (Function2)modifier, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 4: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         // Reads the shared theme state; the value itself is unused
         int colorValue = ColorKt.p;
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         // Same shape as selector 3: content gives the SectionStyle, and modifier the Function2
         // body wrapped by the theme.
         ColorKt.StripeThemeForLink((SectionStyle)content, (Function2)modifier, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 5: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         // The Modifier is passed before content here, and content must hold a Dp instance or the
         // cast throws.
         LinkLoadingScreenKt.LinkLoadingScreen_hXAe_Q4((Modifier)modifier, (Dp)content, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 6: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         // content must be a Function3 body. As in selector 5, the Modifier is passed before it.
         ScrollableTopLevelColumnKt.ScrollableTopLevelColumn((Modifier)modifier, (Function3)content, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 7: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         // The view model travels in content, so the same instance is reused on every invocation
         // of this function object.
         PollingScreenKt.PollingScreen((PollingViewModel)content, (Modifier)modifier, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 8: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         AddPaymentMethodKt.AddPaymentMethod((AddPaymentMethodInteractor)content, (Modifier)modifier, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 9: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         // Like selector 5, the Modifier precedes content in the call, the reverse of most
         // neighbouring branches, and the stored masks are not normalised.
         return GooglePayButtonKt.a((Modifier)modifier, (PrimaryButton.State)content, composer, changedFlags, flags);
      }
      case 10: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         PaymentMethodVerticalLayoutUIKt.PaymentMethodVerticalLayoutUI((PaymentMethodVerticalLayoutInteractor)content, (Modifier)modifier, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 11: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         AuBecsDebitMandateElementUIKt.AuBecsDebitMandateElementUI((AuBecsDebitMandateTextElement)content, (Modifier)modifier, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      // Any selector other than 0–11, including negative values, falls through to MandateTextUI,
      // which requires content to be a MandateTextElement.
      default: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         MandateTextUIKt.MandateTextUI((MandateTextElement)content, (Modifier)modifier, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      }
   }
}
