package unnamed;

import android.media.MediaPlayer;

import com.dortevik.zentimerlite2.ItcMediaPlay;

import java.util.Locale;

/** ItcMediaPlay's clock: shows the time left (mm:ss) each second until the item has played to the end. */
public final class PlaybackTimeUpdater implements Runnable {
    private final ItcMediaPlay play;

    public PlaybackTimeUpdater(ItcMediaPlay play) {
        this.play = play;
    }

    @Override
    public void run() {
        if (ItcMediaPlay.isFinished(play)) return;
        MediaPlayer player = ItcMediaPlay.getMediaPlayer(play);
        int left = Math.max(0, ItcMediaPlay.getDurationSeconds(play) - player.getCurrentPosition() / 1000);
        ItcMediaPlay.getTimeText(play).setText(String.format(Locale.US, "%02d:%02d", left / 60, left % 60));
        ItcMediaPlay.getHandler(play).postDelayed(this, 1000);
    }
}
