package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import co.welvotro.timer2.model.Sound;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the G2 timer's bells and ambient sounds on the music stream: a bell struck once or again
 * every strike interval, an ambient sound once or looping, at a volume in percent. Paused players
 * resume where they were; stop ends every sound and pending strike.
 */
public class StrikeSoundPlayer {
    private final Context context;
    private final int strikeInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<MediaPlayer> paused = new ArrayList<>();
    /** The sound last started, and how many strikes it was given in all. */
    public Sound lastSound;
    public int strikes;

    public StrikeSoundPlayer(Context context, int strikeInterval) {
        this.context = context.getApplicationContext();
        this.strikeInterval = strikeInterval;
    }

    public final void play(Sound sound) {
        play(sound, false, 100);
    }

    public final void play(Sound sound, int volume) {
        play(sound, false, volume);
    }

    /** Plays the sound once, or over and over when looping. */
    public final void play(Sound sound, boolean loop, int volume) {
        lastSound = sound;
        strikes++;
        MediaPlayer player = sound.isSilent() ? null : MediaPlayer.create(context, sound.sound);
        if (player == null) return;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setVolume(volume / 100f, volume / 100f);
        player.setLooping(loop);
        player.setOnCompletionListener(mp -> {
            players.remove(mp);
            mp.release();
        });
        players.add(player);
        player.start();
    }

    /** Strikes the bell now and then repeats more times, one strike interval apart. */
    public final void playRepeated(final Sound sound, final int repeats, final int volume) {
        playEvery(sound, repeats, volume, strikeInterval);
    }

    /** Plays the sound once and then loops it more times, each starting as the one before ends. */
    public final void playLooped(final Sound sound, final int loops) {
        playEvery(sound, loops, 100, sound.duration);
    }

    /** Plays the sound now and then repeats it more times, the given milliseconds apart. */
    private void playEvery(final Sound sound, final int repeats, final int volume, long interval) {
        play(sound, false, volume);
        for (int i = 1; i <= repeats; i++) {
            handler.postDelayed(() -> play(sound, false, volume), i * interval);
        }
    }

    /** Sets the volume, in percent, of the sounds playing now. */
    public final void setVolume(int volume) {
        for (MediaPlayer player : players) player.setVolume(volume / 100f, volume / 100f);
    }

    public final void pause() {
        for (MediaPlayer player : players) {
            if (player.isPlaying()) {
                player.pause();
                paused.add(player);
            }
        }
    }

    public final void resume() {
        for (MediaPlayer player : paused) player.start();
        paused.clear();
    }

    public final void stop() {
        handler.removeCallbacksAndMessages(null);
        for (MediaPlayer player : players) player.release();
        players.clear();
        paused.clear();
    }

    public final void release() {
        stop();
    }
}
