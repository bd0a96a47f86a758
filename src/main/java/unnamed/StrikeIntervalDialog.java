/*
 * Constructing the object builds and shows the dialog at once; dialog is kept so a caller can
 * dismiss it. A pick saves that row's milliseconds to the app's preferences and closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import java.text.DecimalFormat;

import co.welvotro.android.InsightApplication;
import co.welvotro.insight_timer_prod_flutter.R;
import co.welvotro.ui.settings.TimerSettingsFragment;

/**
 * Shows the choice of the time between a bell's strikes (1 to 10 seconds, in half seconds), checked
 * at the current one; the one picked is kept under {@link InsightApplication#PREF_STRIKE_INTERVAL}.
 */
public class StrikeIntervalDialog {
    public final AlertDialog dialog;

    public StrikeIntervalDialog(Context context) {
        final int[] intervals = new int[19];
        String[] labels = new String[intervals.length];
        int current = TimerSettingsFragment.getStrikeInterval(context);
        // Stays -1, so no row is checked, when the saved value matches no entry, e.g. 1200.
        int checked = -1;
        for (int i = 0; i < intervals.length; i++) {
            // i = 0 gives 1000 ms, i = 1 gives 1500, i = 18 gives 10000.
            intervals[i] = 1000 + i * 500;
            // Shown in seconds with one decimal: 1500 becomes 1.5.
            labels[i] = context.getString(R.string.ins_strike_interval_value, new DecimalFormat("#0.0").format(intervals[i] / 1000F));
            if (intervals[i] == current) checked = i;
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.ins_strike_interval)
                .setSingleChoiceItems(labels, checked, (d, which) -> {
                    context.getSharedPreferences(InsightApplication.getPrefsName(), Context.MODE_PRIVATE).edit()
                            .putInt(InsightApplication.PREF_STRIKE_INTERVAL, intervals[which]).apply();
                    d.dismiss();
                })
                .create();
        dialog.show();
    }
}
