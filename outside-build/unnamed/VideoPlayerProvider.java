/*
 * Supplies an ExoPlayer for a video player, built from the stored context, options and asset by
 * one of two player factories chosen by index.
 */
package unnamed;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.plugins.videoplayer.VideoAsset;
import io.flutter.plugins.videoplayer.VideoPlayer;
import io.flutter.plugins.videoplayer.VideoPlayerOptions;
import io.flutter.plugins.videoplayer.platformview.PlatformViewVideoPlayer;
import io.flutter.plugins.videoplayer.texture.TextureVideoPlayer;

public final class VideoPlayerProvider implements VideoPlayer.ExoPlayerProvider {
    public final int index;
    public final Context context;
    public final VideoPlayerOptions options;
    public final VideoAsset asset;

    public VideoPlayerProvider(Context context, VideoPlayerOptions videoPlayerOptions, VideoAsset videoAsset, int i) {
        this.index = i;
        this.context = context;
        this.options = videoPlayerOptions;
        this.asset = videoAsset;
    }

    @Override
    public final ExoPlayer get() {
        // Index 0 uses the platform-view factory and every other index uses the texture factory.
        // The factory runs again on each get call.
        switch (this.index) {
            case 0:
                return PlatformViewVideoPlayer.b(this.context, this.options, this.asset);
            default:
                return TextureVideoPlayer.b(this.context, this.options, this.asset);
        }
    }
}
