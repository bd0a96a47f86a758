package unnamed;

import android.view.View;

import com.dortevik.zentimerlite2.ItcMediaPlay;

/** ItcMediaPlay's stop button: stops and returns what was played. */
public final class StopClickListener implements View.OnClickListener {
    private final ItcMediaPlay play;

    public StopClickListener(ItcMediaPlay play) {
        this.play = play;
    }

    @Override
    public void onClick(View view) {
        ItcMediaPlay.onStopRequested(play);
    }
}
