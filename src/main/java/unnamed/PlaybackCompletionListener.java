/*
 * Hands MediaPlayer's end-of-playback callback to ItcMediaPlay.onPlaybackComplete, passing the
 * screen given at construction rather than the player that fired it.
 */
package unnamed;

import android.media.MediaPlayer;

import com.dortevik.zentimerlite2.ItcMediaPlay;

/** ItcMediaPlay's player played to the end. */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private final ItcMediaPlay play;

    public PlaybackCompletionListener(ItcMediaPlay play) {
        this.play = play;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ItcMediaPlay.onPlaybackComplete(play);
    }
}
