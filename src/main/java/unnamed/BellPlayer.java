package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.dortevik.zentimerlite2.R;

/**
 * Plays the alarm bell for BellService: three players take turns so strikes can overlap.
 */
public class BellPlayer {
   public static MediaPlayer player1 = null;
   public static MediaPlayer player2 = null;
   public static MediaPlayer player3 = null;
   public static MediaPlayer silentPlayer = null;
   public static BellStrikeThread strikeThread = null;

   public Context context;
   public Vibrator vibrator = null;
   public boolean vibrateEnabled = false;
   public int strikeInterval = 3000;
   private int nextPlayer = 0;

   public BellPlayer(Context context) {
      this.context = context;
   }

   /** Releases the old player and makes a new one on the bell sound (ref id 4) at the volume. */
   public MediaPlayer preparePlayer(MediaPlayer old, float volumeScale) {
      if (old != null)
         old.release();
      MediaPlayer player = MediaPlayer.create(context, R.raw.s4);
      if (player != null) {
         player.setAudioStreamType(AudioManager.STREAM_ALARM);
         player.setVolume(volumeScale, volumeScale);
      }
      return player;
   }

   /** One strike: the next of the three players from the start, and a vibration if enabled. */
   public void strike() {
      MediaPlayer p = nextPlayer == 0 ? player1 : nextPlayer == 1 ? player2 : player3;
      nextPlayer = (nextPlayer + 1) % 3;
      if (p != null) {
         p.seekTo(0);
         p.start();
      }
      if (vibrateEnabled && vibrator != null)
         vibrator.vibrate(500);
   }
}
