package co.welvotro.timer2.timer.ui.configuration.presets;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.db.model.Preset;

import com.dortevik.zentimerlite2.BaseActivity;

import unnamed.Logger2;

/**
 * Confirms a preset deletion: marks the preset as deleted and, if a runnable was provided,
 * runs it.
 */
public final class DeletePresetListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final Preset preset;
    final Runnable runnable;

    /**
     * @param activity An activity on which delete request is made.
     * @param preset A preset that is to be set as deleted.
     * @param runnable A runnable to be run if user confirms deletion.
     */
    public DeletePresetListener(BaseActivity activity, Preset preset, Runnable runnable) {
        this.activity = activity;
        this.preset = preset;
        this.runnable = runnable;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        SQLiteDatabase rdb = null;
        try {
            rdb = activity.getWritableDatabase();
        } catch (Exception e) {
            Logger2.error(e.getLocalizedMessage());
            return;
        }
        preset.markDeleted(rdb);
        rdb.close();
        InsightApplication.Companion.get(activity).gaOnDeletePreset();
        if (runnable != null) {
            runnable.run();
        }
        dialog.dismiss();
    }
}
