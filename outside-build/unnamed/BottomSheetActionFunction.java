/*
 * Adapts two static BottomSheetNavigator helpers to one single-argument function. The stored
 * selector decides which helper gets the navigator, the captured sheet state and the entry passed
 * to invoke: 0 goes to b, and anything else goes to d.
 */
package unnamed;

import com.stripe.android.financialconnections.navigation.bottomsheet.BottomSheetNavigator;

import kotlin.jvm.functions.Function1;

public final class BottomSheetActionFunction implements Function1 {
    public final int classId;
    public final BottomSheetNavigator navigator;
    public final ScrollState sheetState;

    public BottomSheetActionFunction(BottomSheetNavigator navigator, ScrollState sheetState, int classId) {
        this.classId = classId;
        this.navigator = navigator;
        this.sheetState = sheetState;
    }

    @Override
    public final Object invoke(Object obj) {
        int classId = this.classId;
        ScrollState state = this.sheetState;
        BottomSheetNavigator navigator = this.navigator;
        // The argument is cast without a check, so a non-SheetState throws ClassCastException
        // before either branch runs.
        SheetState entry = (SheetState) obj;
        switch (classId) {
            case 0:
                return BottomSheetNavigator.b(navigator, state, entry);
            // Every selector other than 0 lands here, not only 1.
            default:
                return BottomSheetNavigator.d(navigator, state, entry);
        }
    }
}
