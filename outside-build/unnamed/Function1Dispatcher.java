/*
 * Provides one Function1 type for many single-argument functions, with the body chosen by an index
 * fixed at construction. Most branches cast the argument to the type their target expects and
 * return that target's result, so a wrong argument type throws ClassCastException. A few branches
 * ignore the argument and return a constant.
 */
package unnamed;

import com.fenbevo.insight_share.social.EmailIntent;
import com.stripe.android.financialconnections.lite.di.Di;
import com.stripe.android.financialconnections.navigation.Destination;
import com.stripe.android.link.LinkAccountUpdate;
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.paymentelement.embedded.EmbeddedActivityModule;
import com.stripe.android.paymentelement.embedded.EmbeddedCommonModule;
import com.stripe.android.paymentelement.embedded.content.EmbeddedContentSavedPaymentMethodMutatorFactory;
import com.stripe.android.paymentelement.embedded.form.EmbeddedFormInteractorFactory;
import com.stripe.android.paymentelement.embedded.sheet.EmbeddedAddPaymentMethodInteractorFactory;
import com.stripe.android.paymentelement.embedded.sheet.EmbeddedNavigator;
import com.stripe.android.paymentelement.embedded.sheet.SheetActivityStateHolder;
import com.stripe.android.paymentsheet.DeferredIntentValidator;
import com.stripe.android.paymentsheet.ui.AddPaymentMethodInteractor;
import com.stripe.android.paymentsheet.ui.UpdatePaymentMethodInteractor;
import com.stripe.android.paymentsheet.verticalmode.ManageScreenInteractor;
import com.stripe.android.uicore.elements.DropdownFieldController;
import com.stripe.android.uicore.elements.DropdownFieldUIKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Function1Dispatcher implements Function1 {
    /**
     * Selects the branch, and any value outside 0 to 28 reaches the default branch.
     */
    public final int index;

    public Function1Dispatcher(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke(Object result) {
        switch (this.index) {
            // Indices 0 to 4 check a PaymentMethod with DeferredIntentValidator, calling b, d, e,
            // c and a in that order rather than alphabetically.
            case 0:
                return DeferredIntentValidator.b((PaymentMethod) result);
            case 1:
                return DeferredIntentValidator.d((PaymentMethod) result);
            case 2:
                return DeferredIntentValidator.e((PaymentMethod) result);
            case 3:
                return DeferredIntentValidator.c((PaymentMethod) result);
            case 4:
                return DeferredIntentValidator.a((PaymentMethod) result);
            case 5:
                // The argument is ignored and Unit is returned.
                return Unit.INSTANCE;
            case 6:
                // Indices 6 to 8 build navigation results from the same NavigationArgs type
                // through different destinations.
                return Destination.a((NavigationArgs) result);
            case 7:
                return Destination.NetworkingLinkLoginWarmup.e((NavigationArgs) result);
            case 8:
                return Destination.PartnerAuth.e((NavigationArgs) result);
            case 9:
                return Di.a((SyncSettings) result);
            case 10:
                // The argument is ignored, and true is returned boxed as a Boolean.
                return true;
            case 11:
                // Reading the field makes sure the holder class is initialised.
                Object defaults = SheetConstants.DEFAULT;
                // The value read is discarded, and TRUE is returned whatever the argument.
                return Boolean.TRUE;
            case 12:
                // A boxed Integer is expected here, and the cast lets a null argument through to
                // DropdownFieldController.d.
                return DropdownFieldController.d((Integer) result);
            case 13:
                return DropdownFieldUIKt.f((DropdownState) result);
            case 14:
                return DropdownFieldUIKt.q((SelectorState) result);
            case 15:
                // Indices 15 to 17 pass a String to three EmailIntent helpers, in the order c, a,
                // b.
                return EmailIntent.c((String) result);
            case 16:
                return EmailIntent.a((String) result);
            case 17:
                return EmailIntent.b((String) result);
            case 18:
                // Indices 18 to 29 feed sheet, interactor and metadata states to embedded payment
                // element factories and navigator screens. Several of them take the same
                // SheetActivityStateHolder.State but call different targets.
                return EmbeddedActivityModule.Companion.a((SheetActivityStateHolder.State) result);
            case 19:
                return EmbeddedAddPaymentMethodInteractorFactory.c((SheetActivityStateHolder.State) result);
            case 20:
                return EmbeddedCommonModule.Companion.a((PaymentMethodMetadata) result);
            case 21:
                return EmbeddedContentSavedPaymentMethodMutatorFactory.c((LinkAccountUpdate.Value) result);
            case 22:
                return EmbeddedFormInteractorFactory.b((SheetActivityStateHolder.State) result);
            case 23:
                return EmbeddedNavigator.a((EmbeddedNavigator.Screen) result);
            case 24:
                return EmbeddedNavigator.Screen.Form.e((SheetActivityStateHolder.State) result);
            case 25:
                return EmbeddedNavigator.Screen.HorizontalPaymentOptions.o((SheetActivityStateHolder.State) result);
            case 26:
                return EmbeddedNavigator.Screen.HorizontalPaymentOptions.m((AddPaymentMethodInteractor.State) result);
            case 27:
                return EmbeddedNavigator.Screen.ManageAll.m((ManageScreenInteractor.State) result);
            case 28:
                return EmbeddedNavigator.Screen.ManageUpdate.m((UpdatePaymentMethodInteractor.State) result);
            default:
                // Index 29 and every unlisted index, negative ones included, use this branch.
                return EmbeddedNavigator.Screen.SavedPaymentMethodConfirm.m((SheetActivityStateHolder.State) result);
        }
    }
}
