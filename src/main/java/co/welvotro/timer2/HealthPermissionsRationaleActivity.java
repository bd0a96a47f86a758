/*
 * Acts as a pass-through screen: it sets no content view, asks another app to show the health-data
 * privacy notice, then closes itself.
 */
package co.welvotro.timer2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public final class HealthPermissionsRationaleActivity extends Activity {
   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      try {
         startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://vendor.example/legal/consumer-health-data-privacy-notice")));
      } catch (ActivityNotFoundException e) {
         Log.w("HealthPermissionsRationale", "No app can open the Consumer Health Data Privacy Notice", e);
      }

      // finish runs in both cases, so the activity never stays on the back stack.
      finish();
   }
}
