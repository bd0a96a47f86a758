/*
 * Runs one deferred action on a video player controller, chosen by the kind given at construction.
 * Kinds 0, 1 and 4 take the player from the controller's view, detach it and attach it again, then
 * have the host sync its surface and refresh controls; they differ only in what they log. Kind 2
 * leaves fullscreen and kind 3 installs the fullscreen button listener. Any other kind hands the
 * view's current surface view straight to the host's player and then syncs the surface.
 */
package unnamed;

import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

public final class PlayerViewRunnable implements Runnable {

    public final VideoPlayerController host;
    public final int kind; 

    public PlayerViewRunnable(VideoPlayerController host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PlayerView playerView = host.playerView;
                Player player1 = playerView.getPlayer();
                // A view with no player is left as it is and nothing is logged.
                if (player1 != null) {
                    // Clearing the player first makes the next call a real change, so the view
                    // drops and rebuilds its tie to the player before the host resyncs.
                    playerView.setPlayer(null);
                    playerView.setPlayer(player1);
                    host.syncSurface();
                    host.refreshControls();
                    Log.d("VideoPlayerView", "Surface reconnected for shared player on init");
                }
                break;
            case 1:
                PlayerView playerView2 = host.playerView;
                Player player2 = playerView2.getPlayer();
                if (player2 != null) {
                    playerView2.setPlayer(null);
                    playerView2.setPlayer(player2);
                    host.syncSurface();
                    host.refreshControls();
                    Log.d("VideoPlayerView", "Reattached player to surface after exiting fullscreen");
                }
                break;
            case 2:
                host.setFullscreen(false);
                break;
            case 3:
                VideoPlayerController vplayerComponent = host;
                vplayerComponent.playerView.setFullscreenButtonClickListener(new PlayerViewListener(host, 24));
                break;
            case 4:
                PlayerView playerView3 = host.playerView;
                Player player3 = playerView3.getPlayer();
                if (player3 != null) {
                    playerView3.setPlayer(null);
                    playerView3.setPlayer(player3);
                    host.syncSurface();
                    host.refreshControls();
                    Log.d("VideoPlayerView", "Surface reconnected successfully for view " + host.viewId);
                } else {
                    // Unlike kinds 0 and 1, this kind warns when there is no player to rebind.
                    Log.w("VideoPlayerView", "Cannot reconnect surface - player is null");
                }
                break;
            default:
                PlayerView playerView4 = host.playerView;
                ExoPlayer exoPlayer = host.exoPlayer;
                View videoSurfaceView = playerView4.getVideoSurfaceView();
                // With no surface view there is nothing to attach, so the method returns before
                // the host sync.
                if (videoSurfaceView == null) {
                    Log.w("VideoPlayerView", "forceReattachSurfaceToPlayer: playerView.videoSurfaceView is null");
                    return;
                }
                // SurfaceView and TextureView go through different player setters. Any other view
                // type is only logged, yet the host sync below still runs.
                if (videoSurfaceView instanceof SurfaceView) {
                    ((ExoPlayerDelegate) exoPlayer).setVideoSurfaceView((SurfaceView) videoSurfaceView);
                } else if (videoSurfaceView instanceof TextureView) {
                    ((ExoPlayerDelegate) exoPlayer).setVideoTextureView((TextureView) videoSurfaceView);
                } else {
                    Log.w("VideoPlayerView", "forceReattachSurfaceToPlayer: unexpected view type");
                }
                host.syncSurface();
                break;
        }
    }
}
