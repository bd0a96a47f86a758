/*
 * Runs one of three actions against the given Activity, chosen by type. Types 0 and 1 return the
 * result of a Compose helper call. Any other value starts this package's launch intent and returns
 * Kotlin's Unit.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.stripe.android.customersheet.CustomerSheetComposeKt;
import com.stripe.android.paymentsheet.FlowControllerComposeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Lambda expression
public final class LaunchAction implements Function0 {
    public final int type;
    public final Activity activity;
    public LaunchAction(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0:
                return CustomerSheetComposeKt.a(this.activity);
            case 1:
                return FlowControllerComposeKt.b(this.activity);
            // setFlags replaces any flags the package manager had set, leaving only
            // FLAG_ACTIVITY_CLEAR_TOP.
            default:
                // Start the package's launch activity, clearing the activities above it
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                if (launchIntent != null) {
                    launchIntent.setPackage(null);
                }
                if (launchIntent != null) {
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                activity.startActivity(launchIntent);
                return Unit.INSTANCE;
        }
    }
}
