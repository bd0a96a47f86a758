/*
 * Keeps the application object that the system constructs in a static field, set in the
 * constructor.
 */
package com.dortevik.zentimerlite2;

import android.app.Application;

public class CoreLib extends Application {
   private static CoreLib instance;

   public CoreLib() {
      instance = this;
   }
}
