/*
 * Routes a Compose call to one of thirty targets chosen by an index fixed at construction: two
 * widget previews of this app, and Stripe SDK screens, previews and components for the rest. The
 * captured target is held as Object and cast to the type each case expects only when invoke runs.
 * A mismatched pairing of index and target therefore fails with ClassCastException at call time,
 * not when the object is built. Each case either returns the callee's result or calls it and
 * returns Unit.
 */
package co.welvotro.timer2.widgets.intention.medium;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.ImageBitmap;

import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidget;

import com.stripe.android.customersheet.CustomerSheetViewModel;
import com.stripe.android.customersheet.ui.CustomerSheetScreenKt;
import com.stripe.android.financialconnections.FinancialConnectionsSheetActivity;
import com.stripe.android.financialconnections.domain.ConfirmVerification;
import com.stripe.android.financialconnections.features.accountpicker.AccountPickerScreenKt;
import com.stripe.android.financialconnections.features.accountpicker.AccountPickerState;
import com.stripe.android.financialconnections.features.common.ListItemKt;
import com.stripe.android.financialconnections.features.common.LoadingContentKt;
import com.stripe.android.financialconnections.features.common.SharedPartnerAuthKt;
import com.stripe.android.financialconnections.features.common.VerificationSectionKt;
import com.stripe.android.financialconnections.features.consent.ConsentPreviewParameterProvider;
import com.stripe.android.financialconnections.features.consent.ConsentScreenKt;
import com.stripe.android.financialconnections.features.consent.ui.ConsentLogoHeaderKt;
import com.stripe.android.financialconnections.features.error.ErrorScreenKt;
import com.stripe.android.financialconnections.features.error.ErrorState;
import com.stripe.android.financialconnections.features.generic.GenericScreenKt;
import com.stripe.android.financialconnections.features.generic.GenericScreenState;
import com.stripe.android.financialconnections.features.institutionpicker.InstitutionPickerPreviewParameterProvider;
import com.stripe.android.financialconnections.features.institutionpicker.InstitutionPickerScreenKt;
import com.stripe.android.financialconnections.features.linkaccountpicker.LinkAccountPickerScreenKt;
import com.stripe.android.financialconnections.features.linkaccountpicker.LinkAccountPickerState;
import com.stripe.android.financialconnections.features.linkstepupverification.LinkStepUpVerificationScreenKt;
import com.stripe.android.financialconnections.features.linkstepupverification.LinkStepUpVerificationState;
import com.stripe.android.financialconnections.features.manualentry.ManualEntryPreviewParameterProvider;
import com.stripe.android.financialconnections.features.manualentry.ManualEntryScreenKt;
import com.stripe.android.financialconnections.features.networkinglinkloginwarmup.NetworkingLinkLoginWarmupScreenKt;
import com.stripe.android.financialconnections.features.networkinglinkloginwarmup.NetworkingLinkLoginWarmupState;
import com.stripe.android.financialconnections.features.networkinglinksignup.NetworkingLinkSignupScreenKt;
import com.stripe.android.financialconnections.features.networkinglinksignup.NetworkingLinkSignupState;
import com.stripe.android.financialconnections.features.networkinglinkverification.NetworkingLinkVerificationScreenKt;
import com.stripe.android.financialconnections.features.networkinglinkverification.NetworkingLinkVerificationState;
import com.stripe.android.financialconnections.features.networkingsavetolinkverification.NetworkingSaveToLinkVerificationScreenKt;
import com.stripe.android.financialconnections.features.networkingsavetolinkverification.NetworkingSaveToLinkVerificationState;
import com.stripe.android.financialconnections.features.notice.NoticeSheetKt;
import com.stripe.android.financialconnections.features.notice.NoticeSheetState;
import com.stripe.android.financialconnections.model.Entry;
import com.stripe.android.financialconnections.ui.ImageResource;
import com.stripe.android.financialconnections.ui.components.ButtonKt;
import com.stripe.android.financialconnections.ui.theme.Theme;
import com.stripe.android.link.ui.LinkButtonKt;
import com.stripe.android.link.ui.PrimaryButtonKt;
import com.stripe.android.link.ui.paymentmenthod.PaymentMethodScreenKt;
import com.stripe.android.link.ui.paymentmenthod.PaymentMethodViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class IntentionMediumPreviewDispatcher implements Function2 {
    public final int index;
    /**
     * Typed as Object because the cases need unrelated types: widget instances, Stripe view models
     * and states, an ImageBitmap, a List, a Throwable, a RowScope, an Integer and a Function3.
     */
    public final Object target;
    /**
     * Compose change bits supplied by the caller; cases differ on whether they pass them raw or
     * with bit 0 set and normalised.
     */
    public final int changedFlags;

    /**
     * The index is stored as given, with no range check. Any value outside 0 to 28, including
     * negatives, dispatches to PaymentMethodScreen.
     */
    public IntentionMediumPreviewDispatcher(Object target, int changedFlags, int i) {
        this.index = i;
        this.target = target;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every case unboxes obj2. Only cases 0 and 1 pass its value on; the others discard it,
        // but a null or non-Integer second argument still throws in them.
        switch (this.index) {
            case 0:
                // Cases 0 and 1 hand changedFlags and the int straight to this app's widget
                // methods and return their result as is.
                return IntentionMediumWidget.updatePreviewIntentionMediumWidget((IntentionMediumWidget) this.target, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                // Case 1 needs target to be an IntentionSmallWidget from the small package, even
                // though this class sits in the medium package.
                return IntentionSmallWidget.recomposePreview((IntentionSmallWidget) this.target, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                ((Integer) obj2).intValue();
                // changedFlags | 1 sets the lowest bit before Compose's updateChangedFlags adjusts
                // the value, e.g. 4 becomes 5 and 5 stays 5. The callee returns nothing, so
                // Unit.INSTANCE is returned to satisfy Function2.
                CustomerSheetScreenKt.CustomerSheetScreen((CustomerSheetViewModel) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 3:
                ((Integer) obj2).intValue();
                // Returns whatever e returns. changedFlags goes in raw, and the Composer is the
                // last argument rather than the second.
                return FinancialConnectionsSheetActivity.e((FinancialConnectionsSheetActivity) this.target, this.changedFlags, (Composer) obj);
            case 4:
                ((Integer) obj2).intValue();
                // Same pattern as case 2, with an AccountPickerState target: bit 0 set, flags
                // normalised, Unit returned.
                AccountPickerScreenKt.AccountPickerPreview((AccountPickerState) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 5:
                ((Integer) obj2).intValue();
                // Calls to single-letter members such as this one receive changedFlags without the
                // bit-0 step, and their result is returned directly rather than replaced by Unit.
                return ListItemKt.a((ImageResource) this.target, (Composer) obj, this.changedFlags);
            case 6:
                ((Integer) obj2).intValue();
                // The target is itself a Function3 and is forwarded unchanged as the first
                // argument of LoadingShimmerEffect.
                LoadingContentKt.LoadingShimmerEffect((Function3) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 7:
                ((Integer) obj2).intValue();
                // The target must be the nested Entry.Image type specifically; an Entry of another
                // shape fails the cast.
                SharedPartnerAuthKt.PrepaneImage((Entry.Image) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 8:
                ((Integer) obj2).intValue();
                // The target must be the nested OTPError of ConfirmVerification. It is passed to a
                // with raw flags.
                return VerificationSectionKt.a((ConfirmVerification.OTPError) this.target, (Composer) obj, this.changedFlags);
            case 9:
                ((Integer) obj2).intValue();
                ConsentScreenKt.ContentPreview((ConsentPreviewParameterProvider.ConsentPreviewState) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 10:
                ((Integer) obj2).intValue();
                // Cases 10 and 11 both call into ConsentLogoHeaderKt but need different targets:
                // an ImageBitmap for b and a List for d.
                return ConsentLogoHeaderKt.b((ImageBitmap) this.target, (Composer) obj, this.changedFlags);
            case 11:
                ((Integer) obj2).intValue();
                // The cast checks only that target is a List; its element type is erased, so wrong
                // elements are not caught here.
                return ConsentLogoHeaderKt.d((List) this.target, (Composer) obj, this.changedFlags);
            case 12:
                ((Integer) obj2).intValue();
                // Cases 12 to 16, 18 to 20, 22, 24 and 25 repeat case 2's pattern. Each casts
                // target to that screen's state type, or to a type nested in one, and returns
                // Unit.
                ErrorScreenKt.ErrorScreenPreview((ErrorState) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 13:
                ((Integer) obj2).intValue();
                GenericScreenKt.GenericScreenPreview((GenericScreenState) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 14:
                ((Integer) obj2).intValue();
                InstitutionPickerScreenKt.InstitutionPickerPreview((InstitutionPickerPreviewParameterProvider.InstitutionPreviewState) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 15:
                ((Integer) obj2).intValue();
                LinkAccountPickerScreenKt.LinkAccountPickerScreenPreview((LinkAccountPickerState) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 16:
                ((Integer) obj2).intValue();
                LinkStepUpVerificationScreenKt.LinkStepUpVerificationPreview((LinkStepUpVerificationState) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 17:
                ((Integer) obj2).intValue();
                // The target must be a Throwable here; any other object fails the cast before e is
                // reached.
                return ManualEntryScreenKt.e((Throwable) this.target, (Composer) obj, this.changedFlags);
            case 18:
                ((Integer) obj2).intValue();
                ManualEntryScreenKt.ManualEntryPreview((ManualEntryPreviewParameterProvider.PreviewState) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 19:
                ((Integer) obj2).intValue();
                NetworkingLinkLoginWarmupScreenKt.NetworkingLinkLoginWarmupScreenPreview((NetworkingLinkLoginWarmupState) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 20:
                ((Integer) obj2).intValue();
                NetworkingLinkSignupScreenKt.NetworkingLinkSignupScreenPreview((NetworkingLinkSignupState) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 21:
                ((Integer) obj2).intValue();
                // Cases 21 and 23 take the Payload nested in their state class, while cases 22 and
                // 24 take the whole state. The caller must pick the index that matches what it
                // captured.
                return NetworkingLinkVerificationScreenKt.b((NetworkingLinkVerificationState.Payload) this.target, (Composer) obj, this.changedFlags);
            case 22:
                ((Integer) obj2).intValue();
                NetworkingLinkVerificationScreenKt.NetworkingLinkVerificationPreview((NetworkingLinkVerificationState) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 23:
                ((Integer) obj2).intValue();
                return NetworkingSaveToLinkVerificationScreenKt.b((NetworkingSaveToLinkVerificationState.Payload) this.target, (Composer) obj, this.changedFlags);
            case 24:
                ((Integer) obj2).intValue();
                NetworkingSaveToLinkVerificationScreenKt.SaveToLinkVerificationPreview((NetworkingSaveToLinkVerificationState) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 25:
                ((Integer) obj2).intValue();
                NoticeSheetKt.NoticeSheetPreview((NoticeSheetState.NoticeSheetContent) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 26:
                ((Integer) obj2).intValue();
                float buttonDimension = ButtonKt.a;
                // The target is a Theme, and the flags follow case 2's bit-0 pattern.
                ButtonKt.FinancialConnectionsButtonPreview((Theme) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 27:
                ((Integer) obj2).intValue();
                // The target is a RowScope, the receiver scope Compose gives Row content, passed
                // as the first argument of e with raw flags.
                return LinkButtonKt.e((RowScope) this.target, (Composer) obj, this.changedFlags);
            case 28:
                ((Integer) obj2).intValue();
                // The target is cast to Integer. A null target passes this cast and reaches a as
                // null.
                return PrimaryButtonKt.a((Integer) this.target, (Composer) obj, this.changedFlags);
            default:
                ((Integer) obj2).intValue();
                // Default branch: every index not matched above, e.g. 29 or -1, renders
                // PaymentMethodScreen, so target must then be a PaymentMethodViewModel.
                PaymentMethodScreenKt.PaymentMethodScreen((PaymentMethodViewModel) this.target, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
