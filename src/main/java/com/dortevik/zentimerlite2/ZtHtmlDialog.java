/*
 * Shows an HTML page full screen in a WebView, with a close button that finishes the activity.
 * Optional intent extras give a URL, an asset file name (help.html when none is given) and a
 * title. The URL is loaded when present; otherwise the asset file is loaded from the app's assets.
 * If the main WebView reports a load error, its client replaces the page with a bundled asset
 * page.
 */
package com.dortevik.zentimerlite2;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import unnamed.Logger2;

public class ZtHtmlDialog extends BaseActivity {
  private WebView webView = null;
  private WebView secondaryWebView = null;
  private Button closeButton = null;
  private boolean errorReported = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.zt_html_dialog);
    // Hardware volume keys adjust the media stream while this screen is open.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    String t = getString(R.string.app_help_title);
    closeButton = (Button) findViewById(R.id.wv_button);
    webView = (WebView) findViewById(R.id.wv_webview);
    secondaryWebView = (WebView) findViewById(R.id.wv_webview2);

    closeButton.setText(R.string.close_title);
    webView.setWebViewClient(webViewClient);

    Bundle extras = getIntent().getExtras();

    // An empty URL selects the asset file; a non-empty URL wins even when HTMLFILE is also given.
    String url = "";
    String hf = "help.html";
    if (extras != null) {
      String hf1 = extras.getString("HTMLFILE");
      if (hf1 != null) {
        hf = hf1;
      }
      String url1 = extras.getString("URL");
      if (url1 != null)
        url = url1;
      String t1 = extras.getString("TITLE");
      if (t1 != null)
        t = t1;
    }
    // The title is padded with two leading spaces.
    setTitle("  " + t);
    if (url.length() > 0) {
      webView.loadUrl(url);

      secondaryWebView.setVisibility(View.GONE);
    } else {
      String ss = "file:///android_asset/" + hf;
      webView.loadUrl(ss);
      secondaryWebView.setVisibility(View.GONE);
    }

    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

    closeButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Only the main WebView uses this client. On any reported error it loads the bundled login page
   * into that view and sets errorReported.
   */
  WebViewClient webViewClient = new WebViewClient() {
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      Logger2.log("wvClient: error");
      webView.loadUrl("file:///android_asset/login.html");
      errorReported = true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }
  };

}
