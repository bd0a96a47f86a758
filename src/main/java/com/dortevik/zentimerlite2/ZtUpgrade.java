/*
 * Full-screen activity that shows an HTML asset or a URL in a WebView. Its Done button closes the
 * page and its Market button opens a store details page. The extras HTMLFILE, URL and TITLE
 * override the defaults, and a non-empty URL wins over the file. On a load error, the WebView
 * client switches to the bundled login.html asset and sets mGotError.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

// Act like help window, with a button that opens the market for the upgrade
public class ZtUpgrade extends Activity 
{
	private WebView mHelpText = null;
	private Button mDoneButton = null;
	private Button mMarketButton = null;
	/**
	 * Set to true by the WebView client once a page load has failed.
	 */
	private boolean mGotError = false;

	WebViewClient wvClient=new WebViewClient()
	{
		@Override
		public void onReceivedError( WebView view, int errorCode, String description, String failingUrl )
		{
			Log.i( "22ZenTimer", "wvClient: error");
			mHelpText.loadUrl( "file:///android_asset/login.html" );
			mGotError = true;
		}
		@Override
		public void onPageFinished( WebView view, String url )
		{
		}
		@Override
		public void onPageStarted( WebView view, String url, Bitmap favicon )
		{
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);

        // While this activity is in front, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Make this a full-screen help page
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		String fname = "upgrade.html";
		String title = "Insight Timer - Upgrade Information";
		String url = "";

		mDoneButton = (Button)findViewById( R.id.done );
		mMarketButton = (Button)findViewById( R.id.market );
		mHelpText = (WebView)findViewById( R.id.help );
		// The client is attached before any loadUrl call so that errors from the first load reach
		// onReceivedError.
		mHelpText.setWebViewClient(wvClient); 

		Bundle extras = getIntent().getExtras();
		if( extras != null )
		{
			String strFile = extras.getString( "HTMLFILE" );
			if( strFile != null )
			{
				fname = strFile;
			}
			String urlName = extras.getString( "URL" );
			if( urlName != null )
			{
				url = urlName;
			}
			String titleVal = extras.getString( "TITLE" );
			if( titleVal != null )
			{
				title = titleVal;
			}
		}

		setTitle( title );
		// The default URL is empty, so without a URL extra the page comes from the asset folder.
		if( url.length() > 0 )
			mHelpText.loadUrl( url );
		else
			mHelpText.loadUrl( "file:///android_asset/" + fname );

		mHelpText.setScrollBarStyle( WebView.SCROLLBARS_OUTSIDE_OVERLAY );

		mDoneButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});

		mMarketButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String part1 = "market://details?id=com.spotlight";
				String part2 = "six.zentimer";
				// Opens the joined market: details URI with ACTION_VIEW. startActivity throws
				// ActivityNotFoundException if no installed app handles that scheme.
				final Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(part1+part2));
				startActivity( goToMarket );
			}
		});
	}
}
