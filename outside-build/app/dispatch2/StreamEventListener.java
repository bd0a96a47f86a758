/*
 * Relays AudioTrack stream events to the AudioTrackSink held by a binding. Each callback first
 * ignores any track other than the sink's current audioTrack, so events from a replaced track have
 * no effect. Data requests and tear-downs wake the renderer's wakeup listener, but only while the
 * sink is playing and has a listener. A presentation end just sets the sink's presentationEnded
 * flag.
 */
package app.dispatch2;

import android.media.AudioTrack;

import base.Wrapper;

import engine.WakeupListener;

import holder.Binding;

public final class StreamEventListener extends AudioTrack.StreamEventCallback {
    public final Binding binding;

    public StreamEventListener(Binding binding) {
        super();
        this.binding = binding;
    }

    public final void onDataRequest(AudioTrack track, int sizeInFrames) {
        if (!track.equals(((AudioTrackSink) binding.host).audioTrack)) {
            return;
        }
        AudioTrackSink sink = (AudioTrackSink) binding.host;
        Wrapper listener = sink.listener;
        if (listener != null && sink.playing) {
            WakeupListener wakeupListener = ((AudioRenderer) listener.target).wakeupListener;
            if (wakeupListener != null) {
                wakeupListener.onWakeup();
            }
        }
    }

    public final void onPresentationEnded(AudioTrack track) {
        if (!track.equals(((AudioTrackSink) binding.host).audioTrack)) {
            return;
        }
        ((AudioTrackSink) binding.host).presentationEnded = true;
    }

    public final void onTearDown(AudioTrack track) {
        if (!track.equals(((AudioTrackSink) binding.host).audioTrack)) {
            return;
        }
        AudioTrackSink sink = (AudioTrackSink) binding.host;
        Wrapper listener = sink.listener;
        if (listener != null && sink.playing) {
            WakeupListener wakeupListener = ((AudioRenderer) listener.target).wakeupListener;
            if (wakeupListener != null) {
                wakeupListener.onWakeup();
            }
        }
    }
}
