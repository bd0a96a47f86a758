package unnamed;

import android.media.MediaPlayer;

import com.dortevik.zentimerlite2.ItcMediaPlay;

/** ItcMediaPlay's player failed: the screen closes (the error is handled). */
public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    private final ItcMediaPlay play;

    public PlaybackErrorListener(ItcMediaPlay play) {
        this.play = play;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ItcMediaPlay.finishActivity(play);
        return true;
    }
}
