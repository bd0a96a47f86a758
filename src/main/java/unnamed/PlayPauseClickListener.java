package unnamed;

import android.view.View;

import com.dortevik.zentimerlite2.ItcMediaPlay;

/** ItcMediaPlay's tap on the play/pause area: pauses or resumes. */
public final class PlayPauseClickListener implements View.OnClickListener {
    private final ItcMediaPlay play;

    public PlayPauseClickListener(ItcMediaPlay play) {
        this.play = play;
    }

    @Override
    public void onClick(View view) {
        ItcMediaPlay.togglePlayPause(play);
    }
}
