/*
 * Shows a bundled HTML page or a web address in a WebView, with a Done button that closes the
 * screen. Intent extras choose what loads: "URL" loads that address and hides the header view.
 * Otherwise the asset named by "HTMLFILE" (help.html by default) loads with a header asset above
 * it. "TITLE" replaces the default title. If loading fails, the client swaps the main view to a
 * bundled login page.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class ZtHelp extends Activity {
	private WebView mHelpText = null;
	private WebView mHelpSplash = null;
	private Button mDoneButton = null;
	/**
	 * Set when the client reports a load error.
	 */
	private boolean mGotError = false;

       
	/**
	 * Attached only to mHelpText, so errors in the header view are not handled here.
	 */
	WebViewClient wvClient = new WebViewClient() {
		//------------------------------------------------------------------
		@Override 
		public void onReceivedError(WebView view, int errorCode,
			    String description, String failingUrl) {
			Log.i("22ZenTimer","wvClient: error");
			// Replaces the failed page with a bundled fallback page.
			mHelpText.loadUrl("file:///android_asset/login.html");
			mGotError = true;
		}

		//------------------------------------------------------------------
		@Override 
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
		//------------------------------------------------------------------
		@Override 
		public void onPageFinished(WebView view, String url) {
		}

		
	};
    /** Called when the activity is first created. */
    //---------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        setVolumeControlStream(AudioManager.STREAM_MUSIC); 
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  	String title = "Insight Timer - Documentation";
        
        // setup callbacks to our method that will be called when
        // the buttons are pressed
        mDoneButton = (Button)findViewById(R.id.done);
        mHelpText = (WebView)findViewById(R.id.help);
        mHelpSplash = (WebView)findViewById(R.id.help_splash);
        mHelpText.setWebViewClient(wvClient);
        String fname = "help.html";
    	String url = "";
    	Bundle extras = getIntent().getExtras();
    	if(extras !=null){
    		String strFile = extras.getString("HTMLFILE");
    		if (strFile != null) {
    			fname = strFile;
    		}
    		String urlName = extras.getString("URL");
    		if (urlName != null) {
    			url = urlName;
    		}
    		String titleVal = extras.getString("TITLE");
    		if (titleVal != null) {
    			title = titleVal;
    		}
    	}
    	setTitle(title);
    	// An empty url, which is the value when no "URL" extra is given, selects the local asset
    	// path.
    	if (url.length() > 0) {
    		mHelpText.loadUrl(url);
        	mHelpSplash.setVisibility(View.GONE);
    	} else {
    		// Assets are served from the android_asset path, so "HTMLFILE" must name a file
    		// bundled in assets.
    		mHelpText.loadUrl("file:///android_asset/"+fname);
    		mHelpSplash.loadUrl("file:///android_asset/help_header.html");
    	}
        mHelpText.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
				finish();
            }        	
        });
        

	}
}
