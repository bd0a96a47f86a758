package unnamed;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import co.welvotro.insight_timer_prod_flutter.R;

/**
 * Muting the phone during a session needs Do Not Disturb access: this tells whether the app has it
 * and builds the dialog that sends the user to grant it.
 */
public class MuteService {
    public interface MuteCallback {
        void onComplete();
    }

    private final Context context;

    public MuteService(Context context) {
        this.context = context;
    }

    /** Silences the phone (Do Not Disturb, alarms only) while a session runs, when the app may. */
    public void mute() {
        if (hasDndPermission()) manager().setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS);
    }

    /** Lets the phone ring again after a session. */
    public void unmute() {
        if (hasDndPermission()) manager().setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public boolean hasDndPermission() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.isNotificationPolicyAccessGranted();
    }

    /** The player's form: asks for Do Not Disturb access, with nothing to do after either answer. */
    public AlertDialog.Builder createPermissionDialog(Context context) {
        return createPermissionDialog(context, context.getString(R.string.player_mute_permission), () -> { },
                context.getString(R.string.player_later), () -> { });
    }

    /** Allow opens the system's Do Not Disturb access page; either answer then calls its callback. */
    public AlertDialog.Builder createPermissionDialog(Context context, String message, MuteCallback onAllow,
                                                      String laterText, MuteCallback onLater) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ins_allow, (dialog, which) -> {
                    context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                    onAllow.onComplete();
                })
                .setNegativeButton(laterText, (dialog, which) -> onLater.onComplete());
    }
}
