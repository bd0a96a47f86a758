/*
 * Home screen activity that shows a page from the home site in a WebView and offers buttons and
 * menu entries for the timer, connect, options, help and settings screens. onCreate wires the
 * views and reads the stored token once into mRefId, which refreshWeb puts into the home URL.
 * onResume calls refreshWeb, so each return to the screen reloads the page unless a load is under
 * way or the hide-web preference is set. mGotError is shared by refreshWeb, which clears it before
 * a load, and the WebViewClient, which sets it on error and checks it when the page finishes. The
 * start-page choice is written to the "ZenTimerPrefs" store and also passed to ZtUtil.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

public class ZtHome extends Activity {
	/**
	 * Kept invisible from onCreate and at the start of every refreshWeb; only onPageFinished makes
	 * it visible again.
	 */
	private WebView mWeb = null;
	private Button mBtnTimer = null;
	private Button mBtnPresets = null;
	private Button mBtnConnect = null;
	private Button mBtnOptions = null;
	private Button mBtnReload = null;
	private Button mBtnStart = null;
	private ZtDbAdapter mDbHelper = null;
	/**
	 * Set by onReceivedError and cleared just before each loadUrl, so it covers only the current
	 * load.
	 */
	private boolean mGotError = false;
	private ZtSendDataUtil mSendDataUtil = null;
	/**
	 * The token as it was in onCreate; unlike goConnect, this value is not read again later.
	 */
	private String mRefId = "";
	private View mTitleFull = null;
	private View mTitleLite = null;

	/**
	 * mSendDataUtil exists before onCreate, so goConnect can use it at any time.
	 */
	public ZtHome() {
		super();
		mSendDataUtil = new ZtSendDataUtil();
	}

	WebViewClient wvClient = new WebViewClient() {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.i("22ZenTimer", "wvClient: error");
			mGotError = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i("22ZenTimer", "wvClient: finished: " + url);
			// If an error was reported during this load, the view stays invisible and no fade
			// runs.
			if (!mGotError) {
				mWeb.setVisibility(View.VISIBLE);
				// Fades the view from fully transparent to opaque over 1000 ms.
				AlphaAnimation anim = new AlphaAnimation(0, 1);
				anim.setDuration(1000);
				mWeb.startAnimation(anim);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i("22ZenTimer", "wvClient: started");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("22ZenTimer", "URL: " + url);
			// Returning true tells the WebView the app handled the URL; returning false lets the
			// WebView load it.
			boolean result = false;

			// Pages on the home site stay in the WebView, others open externally
			if (isHomeSiteUrl(url))
				result = false;
			else {
				result = true;
				handleExternalUrl(url);
			}

			return result;
		}
	};

	private static boolean isHomeSiteUrl(String url) {
		Uri uri = Uri.parse(url);
		return "https".equalsIgnoreCase(uri.getScheme())
				&& "meditation-app.example".equalsIgnoreCase(uri.getHost());
	}

	/**
	 * Opens the URL with whatever app handles ACTION_VIEW; if starting it throws (for example when
	 * no app can handle it), the exception is swallowed and the tap does nothing.
	 */
	private void handleExternalUrl(String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {

		}
	}

	/**
	 * commit writes the value synchronously, so ZtLauncher reads it on the next launch; ZtUtil
	 * receives the same value, and selectStartPage uses it to preselect the dialog.
	 */
	private void setStartPage(int val) {
		SharedPreferences settings = getSharedPreferences("ZenTimerPrefs", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("sk_start_page", val);
		editor.commit();
		ZtUtil.setStartPage(val);

		String name = "";
		// A value outside 0 to 2 leaves the name empty, so the toast shows only the prefix.
		switch (val) {
		case 0:
			name = "This Page";
			break;
		case 1:
			name = "Timer";
			break;
		case 2:
			name = "Presets";
			break;
		default:
			break;
		}

		int len = name.length();
		Toast.makeText(this, "Start Page:  " + name, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The dialog opens with the current start page checked; each row's index equals the value it
	 * stores, and the dialog is dismissed after any tap.
	 */
	private void selectStartPage() {
		CharSequence[] cs = { "This Page", "Timer", "Presets" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(cs, ZtUtil.getStartPage(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0)
							setStartPage(0);
						else if (which == 1)
							setStartPage(1);
						else if (which == 2)
							setStartPage(2);
						dialog.dismiss();
					}
				});

		builder.setTitle("Start Page:");
		builder.show();
	}

	private void goTimer() {
		Intent i = new Intent(this, ZenTimer.class);
		this.startActivity(i);
	}

	private void goPresets() {
		// This build has no presets, so the button only shows the denial message.
		ZtUtil.denyAccess(this,
				"Presets are only available in the full version of Insight Timer");
	}

	/**
	 * Pending data is sent before navigating. The token is then read fresh from preferences: a
	 * non-empty token opens ZtConnect, and an empty one opens ZtConnectSelect.
	 */
	private void goConnect() {
		mSendDataUtil.sendPendingData(this, mDbHelper);

		SharedPreferences settings = getSharedPreferences("ZenTimerPrefs", 0);
		String refId = settings.getString("sk_token", "");

		if (refId != null && refId.length() > 0) {
			Intent i = new Intent(this, ZtConnect.class);
			this.startActivity(i);
		} else {
			Intent i = new Intent(this, ZtConnectSelect.class);
			this.startActivity(i);
		}
	}

	private void goOptions() {
		Intent i = new Intent(this, ZtFunctions.class);
		this.startActivity(i);
	}

	/**
	 * Closes the database opened in onCreate; any exception from close is ignored.
	 */
	public void onDestroy() {
		super.onDestroy();

		try {
			if (mDbHelper != null) {
				mDbHelper.close();
				mDbHelper = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Item ids for the options menu, matched in onOptionsItemSelected.
	 */
	private static final int MENU_SET_START = 0;
	private static final int MENU_RELOAD = 1;
	private static final int MENU_HELP = 2;
	private static final int MENU_SETTINGS = 3;

	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, MENU_SET_START, 0, "Set Start Page").setIcon(
				android.R.drawable.ic_menu_upload);
		menu.add(0, MENU_RELOAD, 0, "Refresh").setIcon(
				android.R.drawable.ic_menu_rotate);
		menu.add(0, MENU_HELP, 0, "Help").setIcon(
				android.R.drawable.ic_menu_help);
		menu.add(0, MENU_SETTINGS, 0, "Settings").setIcon(
				android.R.drawable.ic_menu_preferences);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// result is never changed, so every item returns false after its action runs.
		boolean result = false;
		Intent i = null;

		switch (item.getItemId()) {
		case MENU_SET_START:
			selectStartPage();
			break;
		case MENU_RELOAD:
			refreshWeb();
			break;
		case MENU_HELP:
			i = new Intent(this, ZtHelp.class);
			this.startActivity(i);
			break;
		case MENU_SETTINGS:
			i = new Intent(this, ZtOptions.class);
			this.startActivity(i);
			break;
		}

		return result;
	}

	/**
	 * The view is hidden first, so it reappears only when a load finishes cleanly. Progress 40
	 * returns at once and leaves the running load alone, whose finish will reveal the view.
	 * Progress 0 stops loading and starts a new load, and progress 100 also starts a new load.
	 * With the hide-web preference set, the view simply stays hidden.
	 */
	private void refreshWeb() {
		mWeb.setVisibility(View.INVISIBLE);
		SharedPreferences settings = getSharedPreferences("ZenTimerPrefs", 0);
		boolean hideWeb = settings.getBoolean("sk_hide_web", false);

		if (!hideWeb) {
			int progress = mWeb.getProgress();
			Log.i("22ZenTimer", "PG: " + Integer.toString(progress));

			// A load still in progress is left alone
			if (progress < 100) {
				if (progress > 0)
					return;
				mWeb.stopLoading();
			}
			mGotError = false;

			String base = "https://meditation-app.example/devweb/";
			// With an empty token this gives ".../showhome?r1=&d1=2&v1=F".
			String url = base + "showhome?r1=" + mRefId + "&d1=2";
			url += "&v1=F";

			mWeb.loadUrl(url);
			Log.i("22ZenTimer", "called THEFUNCTION");
			// Scrolls to the top of the page.
			mWeb.pageUp(true);
		}
	}

	/**
	 * Runs after onCreate as well, so the first page load happens here and not in onCreate.
	 */
	public void onResume() {
		super.onResume();

		refreshWeb();
		Log.i("22ZenTimer", "&&&&&&&&& onResume (HOME)");
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.home);
		// Opened here and closed in onDestroy; goConnect passes it on to the send helper.
		mDbHelper = new ZtDbAdapter(this);
		mDbHelper.open();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mWeb = (WebView) findViewById(R.id.home_web);
		mBtnTimer = (Button) findViewById(R.id.home_btn_timer);
		mBtnPresets = (Button) findViewById(R.id.home_btn_presets);
		mBtnConnect = (Button) findViewById(R.id.home_btn_connect);
		mBtnOptions = (Button) findViewById(R.id.home_btn_options);
		mBtnReload = (Button) findViewById(R.id.home_btn_reload);
		mBtnStart = (Button) findViewById(R.id.home_btn_start);
		mTitleFull = findViewById(R.id.home_title);
		mTitleLite = findViewById(R.id.home_title_lite);

		// This build shows the lite title and hides the full one.
		mTitleFull.setVisibility(View.GONE);
		mTitleLite.setVisibility(View.VISIBLE);

		SharedPreferences settings = getSharedPreferences("ZenTimerPrefs", 0);
		mRefId = settings.getString("sk_token", "");

		mWeb.setWebViewClient(wvClient);
		// JavaScript is enabled for every page the WebView loads, including the home site.
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWeb.setVisibility(View.INVISIBLE);

		mBtnTimer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goTimer();
			}
		});

		mBtnPresets.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goPresets();
			}
		});

		mBtnConnect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goConnect();
			}
		});

		mBtnOptions.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goOptions();
			}
		});

		mBtnReload.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				refreshWeb();
			}
		});

		mBtnStart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectStartPage();
			}
		});

		// A start page of presets opens this page (its opener says so), which denies it as the
		// Presets button does; other visits of the home do not.
		if (savedInstanceState == null && getIntent().getIntExtra("start_page", 0) == 2)
			goPresets();
	}
}
