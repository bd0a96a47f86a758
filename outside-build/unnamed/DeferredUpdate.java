/*
 * A Runnable that applies one captured boolean to a captured target when it runs. type chooses the
 * action: set play-when-ready on a player and notify its listeners, send the value to a Flutter
 * event sink, store a fullscreen flag, or update the fullscreen button in a player view. Capturing
 * the target and the value at construction lets the work run wherever the runnable is posted.
 */
package unnamed;

import android.util.Log;
import android.widget.ImageButton;

import androidx.media3.ui.R;

import io.flutter.plugin.common.EventChannel;

public final class DeferredUpdate implements Runnable {
  /**
   * 0 is the player, 1 the event sink, 2 the fullscreen flag, and any other value the fullscreen
   * button.
   */
  public final int type;
  public final Object target;
  public final boolean flag;

  public DeferredUpdate(Object target, boolean flag, int type) {
    this.type = type;
    this.target = target;
    this.flag = flag;
  }

  @Override
  public final void run() {
    int type = this.type;
    boolean flag = this.flag;
    Object target = this.target;
    switch (type) {
      case 0:
        PlayerComponent playerComponent = ((PlayerHolder) target).playerComponent;
        String str = MediaUtil.TAG;
        ExoPlayerDelegate exoPlayerDelegate = ((PlayerComponentImpl) playerComponent).delegate;
        // Listeners are notified only when the value actually changes, so repeated runs with the
        // same value send nothing.
        if (exoPlayerDelegate.playWhenReady != flag) {
          exoPlayerDelegate.playWhenReady = flag;
          exoPlayerDelegate.listeners.send(23, new ListenerEvent(2, flag));
          return;
        }
        return;
      case 1:
        EventChannel.EventSink eventSink = ((SinkHolder) target).eventSink;
        // With a null sink the value is dropped.
        if (eventSink != null) {
          eventSink.success(Boolean.valueOf(flag));
          return;
        }
        return;
      case 2:
        FullscreenState fullscreenState =
            (FullscreenState) ((ControllerState) ((ControllerHolder) target).controller).state;
        // Only stores the flag; nothing is redrawn here.
        fullscreenState.fullscreen = flag;
        return;
      default:
        PlayerViewHolder playerViewHolder = (PlayerViewHolder) target;
        // All view work is wrapped so that any exception is logged instead of escaping run.
        try {
          ImageButton imageButton =
              (ImageButton) playerViewHolder.playerView.findViewById(R.id.exo_fullscreen);
          // A layout without the fullscreen button only logs a warning.
          if (imageButton != null) {
            Log.d(
                "VideoPlayerView",
                "Fullscreen button found, current selected state: "
                    + imageButton.isSelected()
                    + ", setting to: "
                    + flag);
            // Selected state, description and icon are all set from the same flag, so they agree.
            imageButton.setSelected(flag);
            imageButton.refreshDrawableState();
            imageButton.setContentDescription(flag ? "Exit fullscreen" : "Enter fullscreen");
            // The icon has its own catch, so the button is still invalidated and logged even when
            // the resource cannot be set.
            try {
              imageButton.setImageResource(
                  flag
                      ? R.drawable.exo_icon_fullscreen_exit
                      : R.drawable.exo_icon_fullscreen_enter);
              Log.d(
                  "VideoPlayerView",
                  "Set fullscreen button icon directly to: ".concat(flag ? "exit" : "enter"));
            } catch (Exception e) {
              Log.w(
                  "VideoPlayerView",
                  "Could not set fullscreen button icon directly: " + e.getMessage());
            }
            imageButton.invalidate();
            Log.d(
                "VideoPlayerView",
                "Fullscreen button state updated successfully (new selected="
                    + imageButton.isSelected()
                    + ")");
            return;
          }
          Log.w("VideoPlayerView", "Fullscreen button not found in PlayerView");
          return;
        } catch (Exception e) {
          Log.e(
              "VideoPlayerView", "Error updating fullscreen button state: " + e.getMessage(), e);
          return;
        }
    }
  }
}
