/*
 * Receives bell alarm broadcasts and copies their five extras into an explicit intent that starts
 * BellService. Missing extras get the same defaults that BellService uses. Alarms with no strikes
 * start nothing. Exceptions, such as a broadcast without extras, are caught and printed, so
 * onReceive returns normally.
 */
package com.dortevik.zentimerlite2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Forwards bell alarms to the bell service.
 */
public class ZtAlarmReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      try {
         Bundle extras = intent.getExtras();
         // Each value, defaulted when absent, is put explicitly, so BellService always receives
         // all five.
         int refId = extras.getInt("ref_id", 4);
         int numStrikes = extras.getInt("num_strikes", 1);
         int volume = extras.getInt("volume", 100);
         int strikeInterval = extras.getInt("strike_interval", 3000);
         boolean vibrate = extras.getBoolean("vibrate", false);
         // Zero or negative strike counts never start the service; BellService repeats this check.
         if(numStrikes > 0) {
            Intent native_intent = new Intent(context, BellService.class);
            native_intent.putExtra("ref_id", refId);
            native_intent.putExtra("num_strikes", numStrikes);
            native_intent.putExtra("volume", volume);
            native_intent.putExtra("strike_interval", strikeInterval);
            native_intent.putExtra("vibrate", vibrate);
            context.startService(native_intent);
         }
      } catch (Exception e) {
         new StringBuilder().append("AR Exception: ").append(e);
         e.printStackTrace();
      }
   }
}
