/*
 * Wraps AudioManager for the music stream and converts between raw stream indexes and percentages
 * of the stream's maximum.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/** The music stream's volume, as a stream index or as a percentage of its maximum. */
public final class VolumeManager {
    private final AudioManager audioManager;

    public VolumeManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getStreamVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxStreamVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setStreamVolume(int index) {
        // Flag 0 shows no volume UI and plays no sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    public int getVolume() {
        // Integer arithmetic truncates: index 7 of 15 gives 700 / 15 = 46.
        return 100 * getStreamVolume() / getMaxStreamVolume();
    }

    public void setVolume(int percent) {
        // Rounds to the nearest index: 50% of 15 is 7.5, which rounds to 8, and reading it back
        // gives 53. A percentage therefore does not always round-trip.
        setStreamVolume(Math.round(percent / 100f * getMaxStreamVolume()));
    }
}
