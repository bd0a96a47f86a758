package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/** Shows one message dialog at a time over the activity. */
public class MessageDialogHandler {
    private final Activity activity;
    private AlertDialog dialog;

    public MessageDialogHandler(Activity activity) {
        this.activity = activity;
    }

    public void show(String title, String message) {
        dismiss();
        if (!activity.isFinishing()) {
            dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
