/*
 * MediaPlayer subclass that records its lifecycle position in a package-visible state field. Each
 * synchronous call updates state only after the platform call returns, so a thrown
 * IllegalStateException leaves the previous value in place. Asynchronous transitions (prepared,
 * error, completion) are recorded by wrappers installed through the listener setters, so state
 * never leaves PREPARING after prepareAsync unless setOnPreparedListener was called, even with
 * null.
 */
package co.welvotro.timer2.timer.player;

import android.media.MediaPlayer;

import co.welvotro.timer2.model.Sound;

import java.io.IOException;

public final class StatefulPlayer extends MediaPlayer {

    State state;

    private Sound sound;

    @Override
    public final boolean isPlaying() {
        try {
            // The platform throws IllegalStateException in states where playback cannot be
            // queried, such as after release; this reports false instead.
            return super.isPlaying();
        } catch (IllegalStateException e) {
        }
        return false;
    }

    @Override
    public final synchronized void start() throws IllegalStateException {
        super.start();
        state = State.STARTED;
    }

    @Override
    public final synchronized void stop() throws IllegalStateException {
        super.stop();
        state = State.STOPPED;
    }

    @Override
    public final synchronized void pause() throws IllegalStateException {
        super.pause();
        state = State.PAUSED;
    }

    @Override
    public final synchronized void release() {
        super.release();
        state = State.RELEASED;
    }

    @Override
    public final synchronized void reset() {
        super.reset();
        state = State.IDLE;
        // Clears the sound along with the platform reset so no stale association survives into the
        // next use.
        sound = null;
    }

    @Override
    public final synchronized void seekTo(int msec) throws IllegalStateException {
        super.seekTo(msec);
    }

    @Override
    public final synchronized void prepareAsync() throws IllegalStateException {
        state = State.PREPARING;
        super.prepareAsync();
    }

    @Override
    public final synchronized void prepare() throws IOException, IllegalStateException {
        state = State.PREPARING;
        super.prepare();
        state = State.PREPARED;
    }

    @Override
    public final void setVolume(float left, float right) {
        // Maps a 0 to 100 slider to a logarithmic gain: 0 gives 0, 90 gives 1 - ln 10 / ln 100 =
        // 0.5, 50 gives about 0.15. 100 is special-cased because log(0) is negative infinity.
        left = left == 100 ? 1 : (float) (1 - (Math.log(100 - left) / Math.log(100)));
        right = right == 100 ? 1 : (float) (1 - (Math.log(100 - right) / Math.log(100)));
        super.setVolume(left, right);
    }

    @Override
    public final void setOnPreparedListener(final OnPreparedListener listener2) {
        super.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = State.PREPARED;
                if (listener2 != null) listener2.onPrepared(mp);
            }
        });
    }

    @Override
    public final void setOnErrorListener(final OnErrorListener listener2) {
        super.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = State.ERROR;
                // Returning false when no listener is set marks the error unhandled, and
                // MediaPlayer then calls the completion listener, which sets state to COMPLETED.
                return listener2 != null && listener2.onError(mp, what, extra);
            }
        });
    }

    @Override
    public final void setOnCompletionListener(final OnCompletionListener listener2) {
        super.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = State.COMPLETED;
                if (listener2 != null) listener2.onCompletion(mp);
            }
        });
    }


    enum Fade {IN, OUT, NONE}


    public enum State {ERROR, RELEASED, IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, STOPPED, PAUSED, COMPLETED}
}
