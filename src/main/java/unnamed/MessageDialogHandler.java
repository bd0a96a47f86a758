package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/** Builds the activity's message dialog; the last one created is dismissed with the activity. */
public class MessageDialogHandler extends AlertDialog.Builder {
    private AlertDialog dialog;

    public MessageDialogHandler(Activity activity) {
        super(activity);
    }

    @Override
    public AlertDialog create() {
        dismiss();
        dialog = super.create();
        return dialog;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
