/*
 * Adapts two callbacks of the native sheet activity into one Function1. The kind fixed at
 * construction picks which static handler on the activity gets each value passed to invoke, and
 * that handler's result is returned unchanged.
 */
package unnamed;

import com.stripe.android.financialconnections.ui.FinancialConnectionsSheetNativeActivity;
import com.stripe.android.uicore.navigation.NavBackStackEntryUpdate;

import kotlin.jvm.functions.Function1;

public final class ActivityCallback implements Function1 {
    /**
     * Kind 0 routes native sheet events; any other value routes back stack entry updates.
     */
    public final int kind; 
    public final FinancialConnectionsSheetNativeActivity activity;

    public ActivityCallback(FinancialConnectionsSheetNativeActivity activity, int kind) {
        this.kind = kind;

        this.activity = activity;
    }

    @Override
    public final Object invoke(Object update) {
        switch (this.kind) {
            case 0:
                NativeSheetEvent event = (NativeSheetEvent) update;
                return FinancialConnectionsSheetNativeActivity.o(this.activity, event);
            default:
                NavBackStackEntryUpdate navBackStackEntryUpdate = (NavBackStackEntryUpdate) update;
                return FinancialConnectionsSheetNativeActivity.q(this.activity, navBackStackEntryUpdate);
        }
    }
}
