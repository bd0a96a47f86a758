package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

/** Shows one progress dialog at a time over the activity. */
public class ProgressDialogHandler {
    private final Activity activity;
    private ProgressDialog dialog;

    public ProgressDialogHandler(Activity activity) {
        this.activity = activity;
    }

    public void show(int messageResId) {
        dismiss();
        if (!activity.isFinishing()) {
            dialog = ProgressDialog.show(activity, null, activity.getString(messageResId), true, false);
        }
    }

    public void hide() {
        dismiss();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** The activity's window is going away: the dialog goes with it. */
    public void release() {
        dismiss();
    }
}
