package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/** Follows the system settings while a session runs and keeps the music volume they give. */
public class SettingsObserver extends ContentObserver {
    private final VolumeManager volume;
    public int currentVolume;

    public SettingsObserver(Context context, Handler handler) {
        super(handler);
        volume = new VolumeManager(context);
        currentVolume = volume.getVolume();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        currentVolume = volume.getVolume();
    }
}
