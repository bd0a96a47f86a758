/*
 * Adapts one of thirty composable targets to the two-argument Function2 shape, so a composer and
 * an integer can be passed to whichever target the instance was built for. The constructor stores
 * a fixed index and a flags value. invoke picks the target by index and forwards the stored flags,
 * the composer and the unboxed integer, in that order, then returns whatever the target returns.
 * Instances share no state, and each instance always calls the same target.
 */
package unnamed;

import com.stripe.android.financialconnections.features.common.LoadingContentKt;
import com.stripe.android.financialconnections.features.linkaccountpicker.LinkAccountPickerScreenKt;
import com.stripe.android.financialconnections.features.manualentry.ManualEntryScreenKt;
import com.stripe.android.financialconnections.features.manualentrysuccess.ManualEntrySuccessScreenKt;
import com.stripe.android.financialconnections.features.networkinglinksignup.NetworkingLinkSignupScreenKt;
import com.stripe.android.financialconnections.features.networkinglinkverification.NetworkingLinkVerificationScreenKt;
import com.stripe.android.link.ui.LinkAppBarKt;
import com.stripe.android.link.ui.LinkLoadingScreenKt;
import com.stripe.android.link.ui.LinkSpinnerKt;
import com.stripe.android.link.ui.LinkTermsKt;
import com.stripe.android.link.ui.inline.LinkInlineSignupFieldsKt;
import com.stripe.android.link.ui.inline.LinkInlineSignupKt;
import com.stripe.android.link.ui.inline.LinkOptionalInlineSignupKt;
import com.stripe.android.link.ui.wallet.LinkInline2FASectionKt;

import kotlin.jvm.functions.Function2;

public final class ComposableDispatcher implements Function2 {
    /**
     * Selects the target in invoke. Values 0 through 28 each map to their own case, and any other
     * value, including a negative one, falls to the default target.
     */
    public final int index;
    /**
     * Forwarded unchanged as the first argument of every target; invoke never inspects it.
     */
    public final int flags;

    /**
     * Takes flags first and index second, the reverse of the field order, so swapping the
     * arguments at a call site silently calls a different target.
     */
    public ComposableDispatcher(int i, int i2) {
        this.index = i2;
        this.flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.index;
        ComposeComposer composer = (ComposeComposer) obj;
        // The casts and auto-unboxing throw ClassCastException when an argument has the wrong
        // type, and NullPointerException when obj2 is null, before any target runs.
        int iIntValue = (Integer) obj2;
        int flags = this.flags;
        switch (i) {
            case 0:
                return LinkAccountPickerScreenKt.b(flags, composer, iIntValue);
            case 1:
                return LinkAppBarKt.c(flags, composer, iIntValue);
            case 2:
                return LinkAppBarKt.a(flags, composer, iIntValue);
            case 3:
                return LinkInline2FASectionKt.d(flags, composer, iIntValue);
            case 4:
                return LinkInline2FASectionKt.m(flags, composer, iIntValue);
            case 5:
                return LinkInline2FASectionKt.n(flags, composer, iIntValue);
            case 6:
                return LinkInline2FASectionKt.j(flags, composer, iIntValue);
            case 7:
                return LinkInline2FASectionKt.p(flags, composer, iIntValue);
            case 8:
                return LinkInlineSignupFieldsKt.c(flags, composer, iIntValue);
            case 9:
                return LinkInlineSignupKt.l(flags, composer, iIntValue);
            case 10:
                return LinkInlineSignupKt.s(flags, composer, iIntValue);
            case 11:
                return LinkInlineSignupKt.d(flags, composer, iIntValue);
            case 12:
                return LinkLoadingScreenKt.b(flags, composer, iIntValue);
            case 13:
                return LinkLoadingScreenKt.c(flags, composer, iIntValue);
            case 14:
                return LinkOptionalInlineSignupKt.b(flags, composer, iIntValue);
            case 15:
                return LinkOptionalInlineSignupKt.e(flags, composer, iIntValue);
            case 16:
                return LinkOptionalInlineSignupKt.c(flags, composer, iIntValue);
            case 17:
                return LinkSpinnerKt.b(flags, composer, iIntValue);
            case 18:
                return LinkTermsKt.c(flags, composer, iIntValue);
            case 19:
                return LinkTermsKt.a(flags, composer, iIntValue);
            case 20:
                return LoadingContentKt.f(flags, composer, iIntValue);
            case 21:
                return LoadingContentKt.k(flags, composer, iIntValue);
            case 22:
                return LoadingContentKt.g(flags, composer, iIntValue);
            case 23:
                return LoadingContentKt.h(flags, composer, iIntValue);
            case 24:
                return ManualEntryScreenKt.f(flags, composer, iIntValue);
            case 25:
                return ManualEntryScreenKt.m(flags, composer, iIntValue);
            case 26:
                return ManualEntryScreenKt.h(flags, composer, iIntValue);
            case 27:
                return ManualEntrySuccessScreenKt.a(flags, composer, iIntValue);
            case 28:
                return NetworkingLinkSignupScreenKt.n(flags, composer, iIntValue);
            // Index 29 and every out-of-range index land here; for example, an index of 40 calls
            // the same target as 29.
            default:
                return NetworkingLinkVerificationScreenKt.f(flags, composer, iIntValue);
        }
    }
}
