/*
 * Wraps an ExoPlayer for a media session and reads the shared PlaybackState flags on every call,
 * so a change to a flag takes effect at the next command. While previousTrackOverride or
 * nextTrackOverride is set, skip and seek requests in that direction do not move the player.
 * Instead they send a custom previousTrack or nextTrack command through the state's command
 * sender, and the advertised command set is adjusted to match. stop is ignored while tearingDown
 * is set, and every other call goes to the wrapped player.
 */
package unnamed;

import android.util.Log;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerSessionCallback extends PlayerWrapper {
   public final PlaybackState __playbackState;

   public PlayerSessionCallback(PlaybackState playbackState, ExoPlayer exoPlayer) {
      super(exoPlayer);
      this.__playbackState = playbackState;
   }

   // Exposes the previous/next commands only when track skipping is overridden.
   @Override
   public final AvailableCommands getAvailableCommands() {
      AvailableCommands commands = super.getAvailableCommands();
      CommandSetBuilder builder = new CommandSetBuilder();
      // Starts from a copy of the player's own flags, so only the four command numbers below
      // differ from what the player reports.
      builder.addAll(commands.flags);
      if (this.__playbackState.previousTrackOverride) {
         builder.add(7);
         builder.add(6);
      } else {
         builder.remove(7);
         builder.remove(6);
      }

      if (this.__playbackState.nextTrackOverride) {
         builder.add(9);
         builder.add(8);
      } else {
         builder.remove(9);
         builder.remove(8);
      }

      // A new AvailableCommands is built on each call; the one returned by the superclass is not
      // modified.
      return new AvailableCommands(builder.build());
   }

   @Override
   public final void seekBack() {
      // With the override, the previousTrack command replaces seeking entirely; without it,
      // seekBack is reported first and then the player seeks.
      if (this.__playbackState.previousTrackOverride) {
         SessionCommandSender.send(this.__playbackState.commandSender, "previousTrack", null, false, 6);
      } else {
         SessionCommandSender.send(this.__playbackState.commandSender, "seekBack", null, false, 6);
         super.seekBack();
      }
   }

   @Override
   public final void seekForward() {
      // Same pattern as seekBack: either send nextTrack only, or report seekForward and then
      // perform it.
      if (this.__playbackState.nextTrackOverride) {
         SessionCommandSender.send(this.__playbackState.commandSender, "nextTrack", null, false, 6);
      } else {
         SessionCommandSender.send(this.__playbackState.commandSender, "seekForward", null, false, 6);
         super.seekForward();
      }
   }

   @Override
   public final void seekToNext() {
      // seekToNext and seekToNextMediaItem share the nextTrackOverride flag, so every forward skip
      // route is redirected together.
      if (this.__playbackState.nextTrackOverride) {
         SessionCommandSender.send(this.__playbackState.commandSender, "nextTrack", null, false, 6);
      } else {
         super.seekToNext();
      }
   }

   @Override
   public final void seekToNextMediaItem() {
      if (this.__playbackState.nextTrackOverride) {
         SessionCommandSender.send(this.__playbackState.commandSender, "nextTrack", null, false, 6);
      } else {
         super.seekToNextMediaItem();
      }
   }

   @Override
   public final void seekToPrevious() {
      // Both backward skip methods are redirected under previousTrackOverride, in the same way as
      // seekBack.
      if (this.__playbackState.previousTrackOverride) {
         SessionCommandSender.send(this.__playbackState.commandSender, "previousTrack", null, false, 6);
      } else {
         super.seekToPrevious();
      }
   }

   @Override
   public final void seekToPreviousMediaItem() {
      if (this.__playbackState.previousTrackOverride) {
         SessionCommandSender.send(this.__playbackState.commandSender, "previousTrack", null, false, 6);
      } else {
         super.seekToPreviousMediaItem();
      }
   }

   @Override
   public final void stop() {
      // During teardown the call only logs a warning and returns, leaving the player running.
      if (this.__playbackState.tearingDown) {
         Log.w("VideoPlayerNH", "Ignoring MediaSession stop() during foreground teardown");
      } else {
         super.stop();
      }
   }
}
