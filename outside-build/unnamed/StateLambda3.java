/*
 * A Function3 picks one of three behaviours by kind. Kinds 0 and 1 forward a value and two
 * Booleans to the phone-number and simple text-field controller helpers. Any other kind chooses an
 * animation spec for a transition between input phases, inside a composer group.
 */
package unnamed;

import com.stripe.android.uicore.elements.PhoneNumberController;
import com.stripe.android.uicore.elements.SimpleTextFieldController;
import com.stripe.android.uicore.elements.TextFieldState;

import kotlin.Pair;
import kotlin.jvm.functions.Function3;

public final class StateLambda3 implements Function3 {
    public final int kind;

    public StateLambda3(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                Pair pair = (Pair) obj;
                return PhoneNumberController.i(pair, (Boolean) obj2, (Boolean) obj3);
            case 1:
                return SimpleTextFieldController.c((TextFieldState) obj, (Boolean) obj2, (Boolean) obj3);
            default:
                // obj3 is not read in this branch; obj2 must be a ComposeComposerImpl.
                TransitionSegment segment = (TransitionSegment) obj;
                ComposeComposer composer = (ComposeComposer) obj2;
                ComposeComposerImpl composerImpl = (ComposeComposerImpl) composer;
                // The group is opened before any branch and closed once after all of them, so
                // startGroup and endGroup stay paired whichever spec is chosen.
                composerImpl.startGroup(1849239065);
                Object animationSpec;
                // Focused to UnfocusedEmpty uses a tween(67, 0, standard easing); UnfocusedEmpty
                // to Focused, or UnfocusedNotEmpty to UnfocusedEmpty, uses SpacingValue(83, 67,
                // standard easing); any other transition gets Persistence.spring(0, 0, null, 7).
                if (segment.isTransition(InputPhase.Focused, InputPhase.UnfocusedEmpty)) {
                    animationSpec = Persistence.tween(67, 0, Easings.standard, 2);
                } else if (segment.isTransition(InputPhase.UnfocusedEmpty, InputPhase.Focused) || segment.isTransition(InputPhase.UnfocusedNotEmpty, InputPhase.UnfocusedEmpty)) {
                    Easing easing = Easings.standard;
                    animationSpec = new SpacingValue(83, 67, easing);
                } else {
                    animationSpec = Persistence.spring(0.0F, 0.0F, null, 7);
                }
                composerImpl.endGroup(false);
                return animationSpec;
        }
    }
}
