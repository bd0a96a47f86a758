/*
 * Hands MediaPlayer's prepared callback to ItcMediaPlay.onPrepared, passing the screen given at
 * construction rather than the player that became prepared.
 */
package unnamed;

import android.media.MediaPlayer;

import com.dortevik.zentimerlite2.ItcMediaPlay;

/** ItcMediaPlay's player is prepared: playback starts. */
public final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    private final ItcMediaPlay play;

    public PlaybackPreparedListener(ItcMediaPlay play) {
        this.play = play;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        ItcMediaPlay.onPrepared(play);
    }
}
