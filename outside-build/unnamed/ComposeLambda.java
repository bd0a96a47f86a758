/*
 * One Function3 class stands in for many Compose lambdas. unique_nr, fixed at construction, picks
 * which body invoke runs, and param1 to param4 carry the captured values. Most cases cast the
 * captures and the three call arguments and forward them to a library composable. Cases 0, 2 and
 * 11 run inline against the composer with the remember pattern: read rememberedValue(), and when
 * it is the Empty marker or an input changed, build a new value and store it with updateValue.
 * Later compositions then reuse that value. Every start group call has a matching end call on each
 * path.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.stripe.android.financialconnections.features.networkinglinkverification.NetworkingLinkVerificationScreenKt;
import com.stripe.android.financialconnections.features.networkinglinkverification.NetworkingLinkVerificationState;
import com.stripe.android.financialconnections.features.networkingsavetolinkverification.NetworkingSaveToLinkVerificationScreenKt;
import com.stripe.android.financialconnections.features.networkingsavetolinkverification.NetworkingSaveToLinkVerificationState;
import com.stripe.android.financialconnections.features.success.SuccessContentKt;
import com.stripe.android.financialconnections.presentation.Async;
import com.stripe.android.financialconnections.ui.TextResource;
import com.stripe.android.link.model.LinkAccount;
import com.stripe.android.link.ui.LinkContentKt;
import com.stripe.android.link.ui.PrimaryButtonKt;
import com.stripe.android.link.ui.PrimaryButtonState;
import com.stripe.android.link.ui.wallet.WalletScreenKt;
import com.stripe.android.link.ui.wallet.WalletUiState;
import com.stripe.android.paymentsheet.DisplayableSavedPaymentMethod;
import com.stripe.android.paymentsheet.addresselement.AddressUtilsKt;
import com.stripe.android.paymentsheet.paymentdatacollection.polling.QrCodeWebViewKt;
import com.stripe.android.paymentsheet.verticalmode.PaymentMethodVerticalLayoutInteractor;
import com.stripe.android.paymentsheet.verticalmode.PaymentMethodVerticalLayoutUIKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

public final class ComposeLambda implements Function3 {
  /**
   * Selects the branch in invoke; values 0 to 11 have their own case, and any other value falls to
   * the wallet screen call.
   */
  public final int unique_nr;
  public final Object param1;
  public final Object param2;
  public final Object param3;
  public final Object param4;

  /**
   * Fixed to case 10. p4 is stored in param4 and p3 in param3, and case 10 passes param4 before
   * param3, so the two handlers reach the callee in constructor order.
   */
  public ComposeLambda(Async p1, Function0 p2, ActionHandler p4, ActionHandler p3) {
    this.unique_nr = 10;
    this.param1 = p1;
    this.param2 = p2;
    this.param4 = p4;
    this.param3 = p3;
  }

  public ComposeLambda(int uniqueNr, Object p1, Object p2, Object p3, Object p4) {
    this.unique_nr = uniqueNr;
    this.param1 = p1;
    this.param2 = p2;
    this.param3 = p3;
    this.param4 = p4;
  }

  /**
   * Fixed to case 2.
   */
  public ComposeLambda(Function2 p1, ButtonShape p2, Function3 p3, Function0 p4) {
    this.unique_nr = 2;
    this.param1 = p1;
    this.param2 = p2;
    this.param3 = p3;
    this.param4 = p4;
  }

  @Override
  public final Object invoke(Object p1, Object p2, Object p3) {
    // Sentinel that rememberedValue returns for a slot that has not been filled yet; every
    // remember check below compares against it.
    EmptyMarker empty = ComposerEmpty.Empty;

    switch (this.unique_nr) {
      case 0:
        {
          LinkState linkState = (LinkState) this.param1;
          RowCallbacks modifier = (RowCallbacks) this.param2;
          ContentState contentState = (ContentState) this.param3;
          ActionHandler itemProvider = (ActionHandler) this.param4;
          // Case 0 arguments: p1 is the sheet callbacks and p2 the composer.
          SheetCallbacks sheetCallbacks = (SheetCallbacks) p1;
          ComposeRuntime composer = (ComposeRuntime) p2;
          // First remembered slot: a callback holder built from the sheet callbacks and the
          // captured handler, created only when the slot is empty.
          Object callbackValue = composer.rememberedValue();
          if (callbackValue == empty) {
            callbackValue =
                new ScopedCallback(sheetCallbacks, new LambdaWrapper(itemProvider, 10));
            composer.updateValue(callbackValue);
          }
          ScopedCallback callbackHolder = (ScopedCallback) callbackValue;
          // Second slot: a derived state that reads from the holder. Remembered slots are matched
          // by call position, so these reads must keep the same order on every composition.
          Object stateValue = composer.rememberedValue();
          if (stateValue == empty) {
            stateValue = new DerivedState(new StateReader(callbackHolder));
            composer.updateValue(stateValue);
          }
          DerivedState derivedState = (DerivedState) stateValue;
          // The prefetch effect is set up only with a non-null link state. The other branch opens
          // a different group, so the shared end call after the branch still balances.
          if (linkState != null) {
            composer.startReplaceableGroup(1743490539);
            composer.startReplaceableGroup(887527095);
            // A scheduler provided through the composition is used as is; otherwise one is taken
            // from the current view.
            PrefetchScheduler prefetchScheduler = PrefetchSchedulerProvider.current;
            if (prefetchScheduler != null) {
              composer.startReplaceableGroup(1345554384);
              composer.endReplaceableGroup(false);
            } else {
              composer.startReplaceableGroup(1345603457);
              View view = (View) composer.consume(CompositionLocals.LocalView);
              boolean viewChanged = composer.changed(view);
              Object schedulerValue = composer.rememberedValue();
              // Looks the scheduler up again when the view changes or the slot is empty.
              if (viewChanged || schedulerValue == empty) {
                // The scheduler is cached on the view so that all layouts of a view share it
                PrefetchScheduler viewScheduler = null;
                Object tag =
                    view.getTag(androidx.compose.foundation.R.id.compose_prefetch_scheduler);
                // Reuses a scheduler already tagged on the view. A new one is created and tagged
                // only when the tag is absent or holds another type.
                if (tag instanceof PrefetchScheduler) {
                  viewScheduler = (PrefetchScheduler) tag;
                }
                if (viewScheduler == null) {
                  viewScheduler = new PrefetchSchedulerImpl(view);
                  view.setTag(
                      androidx.compose.foundation.R.id.compose_prefetch_scheduler, viewScheduler);
                }
                schedulerValue = viewScheduler;
                composer.updateValue(schedulerValue);
              }
              prefetchScheduler = (PrefetchScheduler) schedulerValue;
              composer.endReplaceableGroup(false);
            }
            composer.endReplaceableGroup(false);
            // Key array handed to the disposable effect together with the remembered effect
            // lambda.
            Object[] keys = {linkState, callbackHolder, derivedState, prefetchScheduler};
            // Uses non-short-circuit | so every changed call runs and records its slot, even after
            // an earlier one has reported a change.
            boolean keysChanged =
                composer.changed(linkState)
                    | composer.changedInstance(callbackHolder)
                    | composer.changedInstance(derivedState)
                    | composer.changedInstance(prefetchScheduler);
            Object effectValue = composer.rememberedValue();
            if (keysChanged || effectValue == empty) {
              DisposableLambda effect =
                  new DisposableLambda(
                      9, linkState, callbackHolder, derivedState, prefetchScheduler);
              composer.updateValue(effect);
              effectValue = effect;
            }
            // Runs the disposable effect with the remembered lambda as its body.
            EffectRunner.disposableEffect(keys, (Function1) effectValue, composer);
          } else {
            composer.startReplaceableGroup(1737291469);
          }
          composer.endReplaceableGroup(false);
          int constantValue = Constants.value;
          // Chains a link modifier onto the incoming modifier when a link state exists; a null
          // result from then keeps the original modifier.
          if (linkState != null) {
            RowCallbacks linkedModifier = modifier.then(new LinkModifier(linkState));
            if (linkedModifier != null) {
              modifier = linkedModifier;
            }
          }
          // The content lambda is rebuilt when the holder or the content state changes.
          boolean policyChanged = composer.changed(callbackHolder) | composer.changed(contentState);
          Object policyValue = composer.rememberedValue();
          if (policyChanged || policyValue == empty) {
            policyValue = new ScopedLambda(callbackHolder, contentState, 5);
            composer.updateValue(policyValue);
          }
          ComposeUtils.content(derivedState, modifier, (Function2) policyValue, composer, 8);
          return Unit.INSTANCE;
        }
      // The single-call cases cast the captures and then the three call arguments to the types
      // each target function takes.
      case 1:
        return AddressUtilsKt.b(
            (AddressFieldState) this.param1,
            (RowCallbacks) this.param2,
            (AddressController) this.param3,
            (Function3) this.param4,
            (RowCallbacks) p1,
            (ComposeComposer) p2,
            (Integer) p3);
      case 2:
        {
          // Case 2 arguments: p1 is the label scope, p2 the composer and p3 the changed-flags int.
          Function2 labelProvider = (Function2) this.param1;
          Function3 content = (Function3) this.param3;
          Function0 onClick = (Function0) this.param4;
          LabelScope labelScope = (LabelScope) p1;
          ComposeRuntime composer = (ComposeRuntime) p2;
          int changedFlags = (Integer) p3;
          // When neither bit of 6 is set, the caller gave no change info for the scope, so the
          // composer is asked: 4 marks changed, 2 unchanged. For example, flags 0 with a changed
          // scope become 4.
          if ((changedFlags & 6) == 0) {
            changedFlags |= composer.changed(labelScope) ? 4 : 2;
          }
          // Passes bit 0 and whether flags & 0x13 differs from 18. For example, flags 18 give 18,
          // so false, while flags 20 give 16, so true.
          if (composer.shouldExecute(changedFlags & 1, (changedFlags & 0x13) != 18)) {
            String label = (String) labelProvider.invoke(composer, 0);
            // A blank label is reported through Checks.check before the button content is invoked.
            if (StringsKt.isBlank(label)) {
              Checks.check("Label must not be blank");
            }
            ComposableContent buttonContent = ButtonComponents.Default;
            // Keeps bits 1 to 3 of the flags and moves them to bits 10 to 12, the slot for the
            // fourth argument, labelScope. For example, 4 becomes 2048.
            Integer contentFlags = changedFlags << 9 & 0x1c00;
            buttonContent.invoke(
                ModifierCompanion.INSTANCE,
                label,
                Boolean.TRUE,
                labelScope,
                content,
                onClick,
                composer,
                contentFlags);
          } else {
            // Nothing changed, so the group is skipped and its earlier output is kept.
            composer.skipCurrentGroup();
          }
          return Unit.INSTANCE;
        }
      case 3:
        return LinkContentKt.u(
            (LinkAccount) this.param1,
            (Function0) this.param2,
            (Function0) this.param3,
            (Function1) this.param4,
            (LinkContentScope) p1,
            (ComposeComposer) p2,
            (Integer) p3);
      case 4:
        return NetworkingLinkVerificationScreenKt.e(
            (VerificationScreenState) this.param1,
            (NetworkingLinkVerificationState.Payload) this.param2,
            (Async) this.param3,
            (ActionHandler) this.param4,
            (ComposeScopeAlt) p1,
            (ComposeComposer) p2,
            (Integer) p3);
      case 5:
        return NetworkingSaveToLinkVerificationScreenKt.p(
            (VerificationScreenState) this.param1,
            (NetworkingSaveToLinkVerificationState.Payload) this.param2,
            (Async) this.param3,
            (ActionHandler) this.param4,
            (ComposeScopeAlt) p1,
            (ComposeComposer) p2,
            (Integer) p3);
      case 6:
        return PaymentMethodVerticalLayoutUIKt.o(
            (PaymentMethodVerticalLayoutInteractor.SavedPaymentMethodAction) this.param1,
            (Function0) this.param2,
            (Function1) this.param3,
            (DisplayableSavedPaymentMethod) this.param4,
            (ComposeScope) p1,
            (ComposeComposer) p2,
            (Integer) p3);
      case 7:
        return PrimaryButtonKt.d(
            (PrimaryButtonState) this.param1,
            (String) this.param2,
            (Integer) this.param3,
            (Integer) this.param4,
            (ComposeScope) p1,
            (ComposeComposer) p2,
            (Integer) p3);
      case 8:
        return QrCodeWebViewKt.f(
            (QrState) this.param1,
            (String) this.param2,
            (String) this.param3,
            (Function0) this.param4,
            (LayoutInflater) p1,
            (ViewGroup) p2,
            (Boolean) p3);
      case 9:
        return SuccessContentKt.i(
            (TextResource) this.param1,
            (TextResource) this.param2,
            (SuccessDetails) this.param3,
            (ActionHandler) this.param4,
            (SuccessScope) p1,
            (ComposeComposer) p2,
            (Integer) p3);
      case 10:
        return SuccessContentKt.p(
            (Async) this.param1,
            (Function0) this.param2,
            (ActionHandler) this.param4,
            (ActionHandler) this.param3,
            (SuccessScope) p1,
            (ComposeComposer) p2,
            (Integer) p3);
      case 11:
        {
          // Case 11 builds the cursor modifier: p1 is the incoming modifier and p2 the composer.
          CursorBrush cursorBrush = (CursorBrush) this.param1;
          TextInputState inputState = (TextInputState) this.param2;
          TextValue textValue = (TextValue) this.param3;
          OffsetMapper offsetMapper = (OffsetMapper) this.param4;
          RowCallbacks modifier = (RowCallbacks) p1;
          ComposeRuntime composer = (ComposeRuntime) p2;
          composer.startReplaceableGroup(-84507373);
          boolean blinkEnabled = (Boolean) composer.consume(TextLocals.LocalCursorBlinkEnabled);
          boolean blinkChanged = composer.changedFlag(blinkEnabled);
          Object animationValue = composer.rememberedValue();
          // The animation state is rebuilt when the blink setting changes.
          if (blinkChanged || animationValue == empty) {
            animationValue = new CursorAnimation(blinkEnabled);
            composer.updateValue(animationValue);
          }
          CursorAnimation cursorAnimation = (CursorAnimation) animationValue;
          // A brush color equal to 16 turns off cursor drawing below.
          boolean hasBrushColor = cursorBrush.color != 16L;
          RowCallbacks result;
          // The cursor is drawn only for a focused window and field with a collapsed selection
          if (((WindowStateImpl) composer.consume(TextLocals.LocalWindowInfo)).isWindowFocused()
              && inputState.hasFocus()
              && SelectionRange.isCollapsed(textValue.selection)
              && hasBrushColor) {
            composer.startReplaceableGroup(-707487962);
            StyledText text = textValue.text;
            long selectionValue = textValue.selection;
            SelectionRange selection = new SelectionRange(selectionValue);
            boolean animationChanged = composer.changedInstance(cursorAnimation);
            Object effectValue = composer.rememberedValue();
            // The effect lambda is rebuilt only when the animation instance changes; the effect
            // itself is keyed on the text and the selection.
            if (animationChanged || effectValue == empty) {
              effectValue = new EffectBlock(cursorAnimation, null, 22);
              composer.updateValue(effectValue);
            }
            EffectRunner.launchedEffect(text, selection, (Function2) effectValue, composer);
            // Non-short-circuit | again, so all five changed calls run and record their slots.
            boolean drawChanged =
                composer.changedInstance(cursorAnimation)
                    | composer.changedInstance(offsetMapper)
                    | composer.changed(textValue)
                    | composer.changedInstance(inputState)
                    | composer.changed(cursorBrush);
            Object drawValue = composer.rememberedValue();
            if (drawChanged || drawValue == empty) {
              DrawLambda drawLambda =
                  new DrawLambda(cursorAnimation, offsetMapper, textValue, inputState, cursorBrush, 6);
              composer.updateValue(drawLambda);
              drawValue = drawLambda;
            }
            // Wraps the incoming modifier with the remembered draw lambda.
            result = DrawModifiers.withDrawing(modifier, (Function1) drawValue);
            composer.endReplaceableGroup(false);
          } else {
            // Unfocused window or field, an expanded selection or a brush color of 16: an empty
            // group keeps the structure balanced, and the plain modifier companion is returned, so
            // nothing is drawn.
            composer.startReplaceableGroup(-705473241);
            composer.endReplaceableGroup(false);
            result = ModifierCompanion.INSTANCE;
          }
          composer.endReplaceableGroup(false);
          return result;
        }
      // Any unique_nr outside 0 to 11 reaches the wallet screen call.
      default:
        return WalletScreenKt.M(
            (WalletUiState) this.param1,
            (Function1) this.param2,
            (WalletStateHolder) this.param3,
            (Function1) this.param4,
            (WalletScope) p1,
            (ComposeComposer) p2,
            (Integer) p3);
    }
  }
}
