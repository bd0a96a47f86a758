/*
 * Runs one of four VideoPlayerView actions as a no-argument callback, chosen by the index given at
 * construction. The actions are: reposting a surface reattach to the view's handler, returning the
 * view's current value, re-emitting player state after picture-in-picture exit, or sending the
 * initial player state. The two emitting paths read position, duration, playback state and
 * dimensions from the view's ExoPlayer and report them through the view's event sender.
 */
package unnamed;

import android.util.Log;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class VideoPlayerEventEmitter implements Function0 {
    /**
     * Selects the action in invoke; 0, 1 and 2 are explicit, and every other value runs the
     * initial-state branch.
     */
    public final int index;
    public final VideoPlayerView view;

    public VideoPlayerEventEmitter(VideoPlayerView videoPlayerView, int i) {
        this.index = i;
        this.view = videoPlayerView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int index = this.index;
        VideoPlayerView view = this.view;
        switch (index) {
            case 0:
                // A disposed view only logs. Otherwise the work is posted rather than run inline,
                // so it happens on a later pass of the view's handler.
                if (view.disposed) {
                    Log.d("VideoPlayerView", "Ignoring surface reattach - view is disposed");
                } else {
                    view.handler.post(new VideoPlayerRunnable(view, 5));
                }
                return Unit.INSTANCE;
            case 1:
                // Returns the field as is, instead of Unit as the other cases do.
                return view.currentValue;
            case 2:
                {
                    // Re-emits the current player state after leaving picture-in-picture
                    VideoEventSender sender = view.eventSender;
                    LinkedHashMap instances = PlayerRegistry.instances;
                    Integer playerId = view.playerId;
                    // Throws NullPointerException when the view has no player id, before anything
                    // is emitted. An id missing from activeIds is registered again first.
                    playerId.getClass();
                    if (!PlayerRegistry.activeIds.containsKey(playerId)) {
                        view.registerInstance();
                    }
                    Log.d("VideoPlayerView", "Emitting current state after PiP exit");
                    ExoPlayerImpl player = (ExoPlayerImpl) view.player;
                    long currentPosition = player.getCurrentPosition();
                    long duration = player.getDuration();
                    Pair pair = view.videoDimensions();
                    // A null dimension pair leaves both sides at 0, which suppresses both
                    // dimension reports below.
                    int width;
                    if (pair != null) {
                        width = ((Number) pair.getFirst()).intValue();
                    } else {
                        width = 0;
                    }
                    int height;
                    if (pair != null) {
                        height = ((Number) pair.getSecond()).intValue();
                    } else {
                        height = 0;
                    }
                    if (width > 0 && height > 0) {
                        VideoEventSender.sendDefault(sender, "videoDimensions",
                                MapsKt.mapOf(TuplesKt.to("videoWidth", Integer.valueOf(width)),
                                TuplesKt.to("videoHeight", Integer.valueOf(height))), false, 4);
                    }
                    // timeUpdate needs a positive duration. Buffering is reported as playback
                    // state 2, the player's buffering state, and the positions are cast from long
                    // milliseconds to int.
                    if (duration > 0L) {
                        long bufferedPosition = player.getBufferedPosition();
                        Map map = MapsKt.mutableMapOf(TuplesKt.to("position", (int) currentPosition),
                                TuplesKt.to("duration", (int) duration),
                                TuplesKt.to("bufferedPosition", (int) bufferedPosition),
                                TuplesKt.to("isBuffering", player.getPlaybackState() == 2));
                        if (width > 0 && height > 0) {
                            map.put("videoWidth", width);
                            map.put("videoHeight", height);
                        }
                        VideoEventSender.sendDefault(sender, "timeUpdate", map, false, 4);
                        Log.d("VideoPlayerView", "Emitted timeUpdate with duration: " + duration + "");
                    }
                    // Playing wins over pause. An idle player (state 1) gets neither event on this
                    // path, unlike the initial-state path.
                    if (player.isPlaying()) {
                        Log.d("VideoPlayerView", "Emitting play state");
                        VideoEventSender.sendDefault(sender, "play", null, false, 6);
                    } else if (player.getPlaybackState() != 1) {
                        Log.d("VideoPlayerView", "Emitting pause state");
                        VideoEventSender.sendDefault(sender, "pause", null, false, 6);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    // Sends the initial player state synchronously
                    ExoPlayer exoPlayer = view.player;
                    VideoEventSender sender = view.eventSender;
                    boolean playing = ((ExoPlayerImpl) exoPlayer).isPlaying();
                    ExoPlayerImpl player = (ExoPlayerImpl) exoPlayer;
                    Log.d("VideoPlayerView",
                            "Sending initial state - isPlaying: " + playing + ", playbackState: " + player.getPlaybackState()
                            + ", duration: " + player.getDuration());
                    Pair pair = view.videoDimensions();
                    if (pair != null) {
                        Pair[] pairs = new Pair[2];
                        int width = ((Number) pair.component1()).intValue();
                        int height = ((Number) pair.component2()).intValue();
                        Log.d("VideoPlayerView", "Sending initial videoDimensions event: " + width + "" + height);
                        pairs[0] = TuplesKt.to("videoWidth", width);
                        pairs[1] = TuplesKt.to("videoHeight", height);
                        sender.send("videoDimensions", MapsKt.mapOf(pairs), true);
                    }
                    // loaded needs a non-idle player and a duration of at least 0, so a negative
                    // duration skips it while 0 still sends it.
                    if (player.getPlaybackState() != 1 && player.getDuration() >= 0L) {
                        Log.d("VideoPlayerView", "Sending loaded event with duration: " + player.getDuration());
                        sender.send("loaded", MapsKt.mapOf(TuplesKt.to("duration", Integer.valueOf((int) player.getDuration()))),
                                true);
                    }
                    // Exactly one state event follows, checked in the order buffering, playing,
                    // paused, idle; a buffering player that is also playing reports buffering
                    // only.
                    if (player.getPlaybackState() == 2) {
                        Log.d("VideoPlayerView", "Sending buffering event");
                        VideoEventSender.sendDefault(sender, "buffering", null, true, 2);
                    } else if (player.isPlaying()) {
                        Log.d("VideoPlayerView", "Sending play event");
                        VideoEventSender.sendDefault(sender, "play", null, true, 2);
                    } else if (player.getPlaybackState() != 1) {
                        Log.d("VideoPlayerView", "Sending pause event");
                        VideoEventSender.sendDefault(sender, "pause", null, true, 2);
                    } else {
                        Log.d("VideoPlayerView", "Player is in IDLE state, sending idle event (synchronous)");
                        VideoEventSender.sendDefault(sender, "idle", null, true, 2);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
