/*
 * Turns bell requests into a timed sequence of bell strikes on the worker thread that
 * IntentService provides. onHandleIntent reads the strike count, volume percent, strike interval
 * and vibrate flag from the extras. It then configures a new BellPlayer and prepares the players
 * that BellPlayer keeps in static fields. Finally it starts a BellStrikeThread with that player,
 * the strike count and the interval. Because the strike thread and the players are static, a new
 * request interrupts a sequence that is still running before replacing it. Requests with zero or
 * fewer strikes do nothing.
 */
package com.dortevik.zentimerlite2;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;

import unnamed.BellPlayer;
import unnamed.BellStrikeThread;

/**
 * Service that responds to bell alarms and plays meditation bells.
 */
public class BellService extends IntentService {
   /**
    * Replaced by a fresh BellPlayer on each request that has strikes, so only the latest one is
    * held.
    */
   private BellPlayer bellPlayer = null;

   public BellService() {
      // The string names the worker thread.
      super("BellService");
   }

   @Override
   protected void onHandleIntent(Intent intent) {
      try {
         Bundle extras = intent.getExtras();
         extras.getInt("ref_id", 4);
         // Defaults when an extra is absent: one strike, volume 100, an interval of 3000 and no
         // vibration.
         int numStrikes = extras.getInt("num_strikes", 1);
         int volume = extras.getInt("volume", 100);
         int strikeInterval = extras.getInt("strike_interval", 3000);
         boolean vibrate = extras.getBoolean("vibrate", false);
         if (numStrikes > 0) {
            bellPlayer = new BellPlayer(this);
            bellPlayer.strikeInterval = strikeInterval;

            // switch vibration on (only if a vibrator is available) or off
            if (vibrate) {
               // The vibrator is looked up only while vibration is not yet enabled; a failed or
               // null lookup leaves vibration off.
               if (bellPlayer.context != null && !bellPlayer.vibrateEnabled) {
                  try {
                     bellPlayer.vibrator = (Vibrator) bellPlayer.context.getSystemService("vibrator");
                  } catch (Exception ex) {
                     bellPlayer.vibrator = null;
                  }
                  if (bellPlayer.vibrator != null) {
                     bellPlayer.vibrateEnabled = true;
                  }
               }
            } else {
               bellPlayer.vibrateEnabled = false;
            }

            if (numStrikes > 0) {
               // Maps the percent onto the player scale: 100 gives 1.0 and 40 gives 0.4.
               float volumeScale = volume / 100.0F;
               // stop a strike sequence that is still running
               if (BellPlayer.strikeThread != null && BellPlayer.strikeThread.isAlive()) {
                  BellPlayer.strikeThread.interrupt();
               }
               // Each static player is passed in and reassigned, so the prepared instances stay on
               // BellPlayer for the strike thread and for later requests.
               BellPlayer.player1 = bellPlayer.preparePlayer(BellPlayer.player1, volumeScale);
               BellPlayer.player2 = bellPlayer.preparePlayer(BellPlayer.player2, volumeScale);
               BellPlayer.player3 = bellPlayer.preparePlayer(BellPlayer.player3, volumeScale);
               if (Build.VERSION.SDK_INT >= 19) {
                  // On SDK 19 and up, one more player is prepared and then muted on both channels.
                  BellPlayer.silentPlayer = bellPlayer.preparePlayer(BellPlayer.silentPlayer, volumeScale);
                  BellPlayer.silentPlayer.setVolume(0.0F, 0.0F);
               }
               // The thread gets the interval stored on the player, which is the value read from
               // the extras.
               BellPlayer.strikeThread = new BellStrikeThread(bellPlayer, numStrikes, bellPlayer.strikeInterval);
               BellPlayer.strikeThread.start();
            }
         }

      } catch (Exception e) {
         new StringBuilder().append("BSRV: Exception: ").append(e);
         e.printStackTrace();
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }
}
