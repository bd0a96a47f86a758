/*
 * Landing screen that shows a page from the configured server in a WebView, with login and
 * register buttons. Both buttons open ItcLogin for a result with request code 6. Only login sets
 * the "is_login" extra. The page is loaded again on every onResume. The WebView starts invisible.
 * The static helpers let the click listeners and the WebView client reach the activity's private
 * fields and start intents on its behalf.
 */
package com.dortevik.zentimerlite2;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import co.welvotro.ga.GaScreen;

import unnamed.ItcHomeLoginClickListener;
import unnamed.ItcHomeRegisterClickListener;
import unnamed.ItcHomeWebViewClient;
import unnamed.ServerConfig;

public class ItcHome extends BaseActivity {
   private WebView webView = null;
   private Button loginButton = null;
   private Button registerButton = null;
   private boolean loaded = false;
   
   /**
    * Built by the field initializer, so it already exists when onCreate installs it on the
    * WebView.
    */
   WebViewClient webViewClient = new ItcHomeWebViewClient(this);

   // Opens a URL in the browser
   public static void openUrl(ItcHome activity, String url) {
      // Failures to start a viewer, for example when no app handles the URL, are swallowed.
      try {
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.parse(url));
         activity.startActivity(intent);
      } catch (Exception ex) {
      }
   }

   /**
    * Marks the page as loaded and always returns true.
    */
   public static boolean setLoaded(ItcHome activity) {
      activity.loaded = true;
      return true;
   }

   public static boolean isLoaded(ItcHome activity) {
      return activity.loaded;
   }

   public static WebView getWebView(ItcHome activity) {
      return activity.webView;
   }

   public static void openLogin(ItcHome activity) {
      Intent intent = new Intent(activity, ItcLogin.class);
      intent.putExtra("is_login", true);
      activity.startActivityForResult(intent, 6);
   }

   public static void openRegister(ItcHome activity) {
      // Without the "is_login" extra, ItcLogin stays in register mode, because it defaults that
      // flag to false.
      activity.startActivityForResult(new Intent(activity, ItcLogin.class), 6);
   }
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onResume() {
      super.onResume();
      // Runs on every resume, including the first one after onCreate, so the page is fetched again
      // each time the screen comes back.
      String url = ServerConfig.baseUrl() + "/devweb/connectwelcome?d1=2";
      webView.loadUrl(url);
      // Passing true scrolls to the top of the page rather than by one page.
      webView.pageUp(true);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.prepareWindow();
      setContentView(R.layout.itc_home);
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      this.webView = (WebView)this.findViewById(R.id.itc_home_web);
      this.loginButton = (Button)this.findViewById(R.id.itc_home_btn_login);
      this.registerButton = (Button)this.findViewById(R.id.itc_home_btn_register);
      webView.setWebViewClient(webViewClient);
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      // The WebView starts hidden but keeps its layout space.
      this.webView.setVisibility(View.INVISIBLE);
      this.loginButton.setOnClickListener(new ItcHomeLoginClickListener(this));
      this.registerButton.setOnClickListener(new ItcHomeRegisterClickListener(this));
      GaScreen.LANDING.hit(this);
   }

}
