/*
 * Handles the positive button of the delete confirmation dialog: it closes the dialog, returns
 * RESULT_OK with only result_is_new_marker set to false, and finishes the owning activity.
 */
package co.welvotro.timer2.timer.ui.configuration.interval_bells;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final IntervalEventActivity activity;

    DeleteConfirmListener(IntervalEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent result = new Intent();
        result.putExtra("result_is_new_marker", false);
        this.activity.setResult(Activity.RESULT_OK, result);
        this.activity.finish();
    }

}
