/*
 * Packs the arguments of one composable call into a two-argument function, so the call can be run
 * again later with a fresh Composer and change mask. Each constructor stores three object
 * arguments, two int masks and a selector. invoke switches on the selector, casts the stored
 * objects to the target's parameter types and forwards them together with the given Composer. Most
 * branches rebuild the change mask with updateChangedFlags and return Unit. Selectors 2, 3, 6, 7,
 * 10, 14 and 16 pass the stored masks through unchanged and return the target's own result. All
 * fields are final, so repeated invocations pass the same references.
 */
package app.compose.screens;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.glance.GlanceModifier;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.LifecycleEffectKt;

import co.welvotro.timer2.widgets.intention.IntentionWidgetState;
import co.welvotro.timer2.widgets.intention.medium.IntentionMediumWidget;
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidget;

import com.stripe.android.financialconnections.features.generic.GenericScreenKt;
import com.stripe.android.financialconnections.features.institutionpicker.InstitutionPickerScreenKt;
import com.stripe.android.financialconnections.features.success.SuccessContentKt;
import com.stripe.android.financialconnections.ui.TextResource;
import com.stripe.android.link.ui.ErrorTextKt;
import com.stripe.android.link.ui.ErrorTextStyle;
import com.stripe.android.link.ui.menu.LinkMenuKt;
import com.stripe.android.link.ui.wallet.PaymentDetailsKt;
import com.stripe.android.model.ConsumerPaymentDetails;
import com.stripe.android.paymentelement.embedded.form.FormActivityStateHelper;
import com.stripe.android.paymentelement.embedded.form.FormActivityUIKt;
import com.stripe.android.paymentsheet.addresselement.AddressUtilsKt;
import com.stripe.android.paymentsheet.paymentdatacollection.bacs.BacsMandateConfirmationFormKt;
import com.stripe.android.paymentsheet.paymentdatacollection.bacs.BacsMandateConfirmationViewState;
import com.stripe.android.paymentsheet.paymentdatacollection.polling.PollingScreenKt;
import com.stripe.android.paymentsheet.paymentdatacollection.polling.PollingUiState;
import com.stripe.android.paymentsheet.ui.PaymentMethodIconKt;
import com.stripe.android.paymentsheet.ui.SavedPaymentMethodTabKt;
import com.stripe.android.uicore.elements.AddressTextFieldController;
import com.stripe.android.uicore.elements.AddressTextFieldUIKt;
import com.stripe.android.uicore.elements.CenteredTextLayoutKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import unnamed.FinancialConnectionsGenericInfoScreen;

public final class ComposableRouter implements Function2 {
   /**
    * Change mask captured at construction. Most branches OR in 1 and normalise it before use, but
    * for selector 15 this field holds the drawable resource id instead.
    */
   public final int changedFlags;
   /**
    * Main argument for the target, whose runtime type depends on the selector (a List, String,
    * RowScope, state object or lambda). A mismatch only shows up as a ClassCastException inside
    * invoke.
    */
   public final Object content;
   /**
    * Passed unchanged as the last int argument in most branches. For selector 15 it is the change
    * mask that gets OR-ed with 1.
    */
   public final int flags;
   /**
    * Third stored argument: usually a Function0 or Function1 callback, but also an ErrorTextStyle,
    * payment details, a GlanceModifier or an Alignment, depending on the selector.
    */
   public final Object handler;
   /**
    * Not always a Modifier: selector 1 stores a Lifecycle.Event here, selectors 2 and 3 a widget
    * instance, and selector 11 a form state.
    */
   public final Object modifier;
   // Chooses which composable call invoke forwards to
   public final int selector;

   /**
    * Fills the fields in the positional order modifier, content, handler. The overloads below
    * differ only in which position feeds which field, so a caller must match that order to the
    * fields the chosen selector reads.
    */
   public ComposableRouter(Object modifier, Object content, Object handler, int changedFlags, int flags, int selector) {
      this.selector = selector;
      this.modifier = modifier;
      this.content = content;
      this.handler = handler;
      this.changedFlags = changedFlags;
      this.flags = flags;
   }

   /**
    * Same fields, but content comes first and the second parameter is statically typed Modifier.
    */
   public ComposableRouter(Object content, Modifier modifier, Object handler, int changedFlags, int flags, int selector) {
      this.selector = selector;
      this.content = content;
      this.modifier = modifier;
      this.handler = handler;
      this.changedFlags = changedFlags;
      this.flags = flags;
   }

   /**
    * Here the Modifier comes third, after content and handler.
    */
   public ComposableRouter(Object content, Object handler, Modifier modifier, int changedFlags, int flags, int selector) {
      this.selector = selector;
      this.content = content;
      this.handler = handler;
      this.modifier = modifier;
      this.changedFlags = changedFlags;
      this.flags = flags;
   }

   /**
    * Fixes the selector at 15 and reuses the generic fields: resourceId goes into changedFlags,
    * colorFilter into content, alignment into handler and changed into flags. For example,
    * resourceId R with changed 4 later calls PaymentMethodIconFromResource(R, colorFilter,
    * alignment, modifier, composer, updateChangedFlags(5)).
    */
   public ComposableRouter(int resourceId, ColorFilter colorFilter, Alignment alignment, Modifier modifier, int changed) {
      this.selector = 15;
      this.changedFlags = resourceId;
      this.content = colorFilter;
      this.handler = alignment;
      this.modifier = modifier;
      this.flags = changed;
   }

   /**
    * composerArg must be a Composer and changedArg a boxed Integer. Every branch unboxes
    * changedArg, so a null or non-Integer value throws before the target runs, yet only selectors
    * 2 and 3 forward that value. The locals let branches reassign changedFlags and flags without
    * touching the stored fields.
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
         // OR-ing 1 sets bit 0 of the stored mask before updateChangedFlags normalises it. For
         // example, a stored 6 becomes updateChangedFlags(7). The incoming changedArg plays no
         // part in the mask.
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         LinkMenuKt.LinkMenu((Modifier)modifier, (List)content, (Function1)this.handler, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 1: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         // modifier carries the lifecycle event and content the LifecycleOwner, so the field names
         // do not match the parameter roles here.
         LifecycleEffectKt.LifecycleEventEffect((Lifecycle.Event)modifier, (LifecycleOwner)content, (Function0)this.handler, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 2: {
         Composer composer = (Composer)composerArg;
         // The widget branches pass the stored masks before the Composer and append the live
         // changed value last, returning the widget method's own result instead of Unit.
         int changed = ((Integer)changedArg).intValue();
         changedFlags = this.changedFlags;
         flags = this.flags;
         return IntentionMediumWidget.updateActivitiesButton((IntentionMediumWidget)modifier, (IntentionWidgetState)content, (GlanceModifier)this.handler, changedFlags, flags, composer, changed);
      }
      case 3: {
         Composer composer = (Composer)composerArg;
         int changed = ((Integer)changedArg).intValue();
         changedFlags = this.changedFlags;
         flags = this.flags;
         // Mirrors selector 2 for the small widget with the same argument layout.
         return IntentionSmallWidget.recomposeActivitiesButton((IntentionSmallWidget)modifier, (IntentionWidgetState)content, (GlanceModifier)this.handler, changedFlags, flags, composer, changed);
      }
      case 4: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         GenericScreenKt.GenericHeader((FinancialConnectionsGenericInfoScreen.Header)content, (Function1)this.handler, (Modifier)modifier, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 5: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         GenericScreenKt.GenericBody((FinancialConnectionsGenericInfoScreen.Body)content, (Modifier)modifier, (Function1)this.handler, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 6: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         // No updateChangedFlags here: both stored masks go through as-is, and whatever the target
         // returns is handed back to the caller.
         changedFlags = this.changedFlags;
         flags = this.flags;
         return InstitutionPickerScreenKt.g((Modifier)modifier, (Boolean)content, (Function0)this.handler, composer, changedFlags, flags);
      }
      case 7: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = this.changedFlags;
         flags = this.flags;
         return SuccessContentKt.c((TextResource)content, (TextResource)this.handler, (Modifier)modifier, composer, changedFlags, flags);
      }
      case 8: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         ErrorTextKt.ErrorText((String)content, (Modifier)modifier, (ErrorTextStyle)this.handler, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 9: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         // content supplies the RowScope receiver, so the row scope is replayed along with the
         // other arguments.
         PaymentDetailsKt.PaymentDetails((RowScope)content, (Modifier)modifier, (ConsumerPaymentDetails.PaymentDetails)this.handler, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 10: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = this.changedFlags;
         flags = this.flags;
         return PaymentDetailsKt.g((RowScope)content, (Modifier)modifier, (ConsumerPaymentDetails.BankAccount)this.handler, composer, changedFlags, flags);
      }
      case 11: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         // Form state sits in modifier, and the two Function0 callbacks sit in content and
         // handler, in that order.
         FormActivityUIKt.FormActivityPrimaryButton((FormActivityStateHelper.State)modifier, (Function0)content, (Function0)this.handler, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 12: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         AddressUtilsKt.ScrollableColumn((Modifier)modifier, (Alignment.Horizontal)content, (Function3)this.handler, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 13: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         BacsMandateConfirmationFormKt.BacsMandateConfirmationFormView((BacsMandateConfirmationViewState)content, (Function1)this.handler, (Modifier)modifier, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      case 14: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = this.changedFlags;
         flags = this.flags;
         return PollingScreenKt.e((PollingUiState)content, (Function0)this.handler, (Modifier)modifier, composer, changedFlags, flags);
      }
      case 15: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         // Unlike the other branches, the mask comes from flags (the constructor's changed
         // argument), and changedFlags is passed first as the resource id. No separate final int
         // argument is forwarded.
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
         PaymentMethodIconKt.PaymentMethodIconFromResource(this.changedFlags, (ColorFilter)content, (Alignment)this.handler, (Modifier)modifier, composer, changedFlags);
         return Unit.INSTANCE;
      }
      case 16: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = this.changedFlags;
         flags = this.flags;
         return SavedPaymentMethodTabKt.a((String)content, (Function0)this.handler, (Modifier)modifier, composer, changedFlags, flags);
      }
      case 17: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         AddressTextFieldUIKt.AddressTextFieldUI((AddressTextFieldController)content, (Modifier)modifier, (Function0)this.handler, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      // Catches every selector outside 0–17, including negative ones, so an out-of-range selector
      // renders CenteredTextLayout. That target needs both content and handler to be Function2
      // lambdas, or the casts throw.
      default: {
         Composer composer = (Composer)composerArg;
         ((Integer)changedArg).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
         CenteredTextLayoutKt.CenteredTextLayout((Function2)content, (Function2)this.handler, (Modifier)modifier, composer, changedFlags, flags);
         return Unit.INSTANCE;
      }
      }
   }
}
