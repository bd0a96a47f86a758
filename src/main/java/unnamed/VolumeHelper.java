package unnamed;

import android.content.Context;
import android.media.AudioManager;

/** The music stream's volume as the G2 timer screens move it: as a stream index, up, down or to a value. */
public class VolumeHelper {
    private final AudioManager audio;

    public VolumeHelper(Context context) {
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public final int getVolume() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public final int getCurrentVolume() {
        return getVolume();
    }

    public final int getMaxVolume() {
        return audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public final void setVolume(int index) {
        setRawVolume(index);
    }

    public final void setRawVolume(int index) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(index, getMaxVolume())), 0);
    }

    public final void increaseVolume() {
        setRawVolume(getVolume() + 1);
    }

    public final void decreaseVolume() {
        setRawVolume(getVolume() - 1);
    }
}
