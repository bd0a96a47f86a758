/*
 * Runs the online part of the timer: a four-tab screen sharing one WebView that loads a service
 * page for the chosen tab, plus a Facebook-based sign-in. Sign-in is a chain of callbacks:
 * Facebook authorization, then a Graph API profile fetch, then registration with the service, then
 * storing the returned token in shared preferences, uploading every local session log, and finally
 * a Facebook logout and page refresh. Callbacks from ZtHttpRequest reach the views by posting a
 * message id to the Handler built in onCreate rather than touching them directly. The shared state
 * is mToken, whose emptiness decides whether pages are logged-out info pages or account pages. The
 * two static upload methods build JSON payloads for the service and can be called without an
 * instance.
 */
package com.dortevik.zentimerlite2;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZtConnect extends TabActivity
{
	private static final String ZTG = "22ZenTimer";

	private WebView mWeb        = null;
	private Button  mDoneButton = null;
	private Button  mLoginButton= null;
	private Button  mReloadButton=null;
	private TabHost mTabHost    = null;
	/**
	 * Null and empty both count as logged out in isLoggedIn; restored from "sk_token" in onCreate
	 * and written back by saveToken.
	 */
	private String  mToken      = null;
	private ZtDbAdapter mDbHelper = null;
	private ProgressBar mProgress = null;
	/**
	 * Built in onCreate before the first refresh and login attempt, so callbacks started by those
	 * calls always find it set when they call sendUiMsg.
	 */
	private Handler  mThreadRequestHandler=null;
	
	private Facebook mFacebook = null;
	
	// The setting zentimer.connect points the service elsewhere (ConnectServer in stubs/).
	public final static String URL_PREFIX = System.getProperty("zentimer.connect", "https://timer-service.example");
	
	/**
	 * Message ids posted through sendUiMsg; the Handler in onCreate acts on REFRESH_WEB_DATA,
	 * STOP_BUSY and SHOW_ERROR.
	 */
	private static final int HM_SET_ACCOUNT_BUTTON = 1000;
	private static final int HM_REFRESH_WEB_DATA   = 1001;
	private static final int HM_STOP_BUSY          = 1002;
	private static final int HM_SHOW_ERROR         = 1003;
		
	WebViewClient wvClient = new WebViewClient()
	{
		// ----
		// shouldOverrideUrlLoading
		// ----
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Log.i(ZTG, "URL: " + url);

			boolean rval=false;
			// This is a substring test, so any URL containing the prefix anywhere stays in the
			// WebView; every other link goes to an outside viewer, and returning true stops the
			// WebView from loading it as well.
			if (url.contains(URL_PREFIX)) rval=false;
			else
			{
				handleExternalUrl(url);
				rval = true;
			}

			return(rval);
		}

		// ----
		// onPageStarted
		// ----
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			Log.i(ZTG, "wvClient: started");
			setBusy(true);
		}

		// ----
		// onPageFinished
		// ----
		@Override
		public void onPageFinished(WebView view, String url)
		{
			Log.i(ZTG, "wvClient: finished");
			setBusy(false);
		}

		// ----
		// onReceivedError
		// ----
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			Log.i(ZTG, "wvClient: error");
			// Any load error replaces the page with the bundled login.html asset.
			gotWebError();
		}
	};

	/**
	 * If no activity can be started for the URL, the exception is swallowed and the link is simply
	 * dropped.
	 */
	private void handleExternalUrl(String url)
	{
		try
		{
			Intent browseIntent = new Intent(Intent.ACTION_VIEW);
			browseIntent.setData(Uri.parse(url));
			startActivity(browseIntent);
		}
		catch(Exception e) { }
	}
	
	private void gotWebError()
	{
		mWeb.loadUrl("file:///android_asset/login.html");
	}
	
	/**
	 * Touches views, so it belongs on the UI thread; HTTP callbacks reach it by posting
	 * HM_SHOW_ERROR.
	 */
	public void showError()
	{
		setBusy(false);
		ZtUtil.showMessage(this, "Unable to communicate with server");
	}
	
	/**
	 * Returns true once the request has been handed to doRequest without throwing, not when the
	 * server accepts it; with a null delegate nothing hears the reply. A null token returns false
	 * without any request.
	 */
	public static boolean uploadStartData(String token, long epoch, int duration,
			                              int bbDelay,  String profileName,
			                              String journal)
	{
		boolean rval=false;
		if (token != null)
		{
			try
			{
				JSONObject top = new JSONObject();
				top.put("r1", token);
				top.put("d1", duration);
				top.put("b1", bbDelay);
				top.put("t1", epoch);
				top.put("a1", profileName);
				top.put("f1", journal);
				String url = URL_PREFIX + "/devserve/startsession";
				ZtHttpRequest hr = new ZtHttpRequest(url, null);
				hr.doRequest(top.toString());
				rval = true;
			}
			catch(Exception e) { }
		}
		return(rval);
	}
	
	/**
	 * Upload a list of session logs to the server; used for the initial sync
	 * after registration.
	 * @param list A list of session logs.
	 * @param delegate An optional delegate, to be notified when complete.
	 */
	public static boolean uploadLogData(ArrayList list, String token,
			            String profileNameOverride, ZtHttpRequestDelegate delegate)
	{
		// Any exception while building or issuing the request, such as a record with a null
		// startTime, abandons the whole upload and returns false.
		boolean rval=false;
		if (token != null)
		{
			try
			{
				JSONObject top = new JSONObject();
				top.put("r1", token);
				top.put("v1", "F");
				top.put("ddd", "2");
				top.put("c1", "1");
				JSONArray jList = new JSONArray();
				Iterator it = list.iterator();
				while (it.hasNext())
				{
					LogRecordData lr = (LogRecordData) it.next();
					// Zero-length sessions are left out of the payload entirely.
					if (lr.duration != 0)
					{
						JSONObject item = new JSONObject();
						// Milliseconds are truncated to whole seconds, so a start 1500 ms after
						// the epoch is sent as 1.
						long t = lr.startTime.getTime()/1000;
						String f=lr.flags; if (f == null) f="";
						// A "2" is appended to every entry's flags: "A" is sent as "A2" and an
						// empty or null value as "2".
						String f2=f+"2";
						item.put("t1", t);
						item.put("d1", lr.duration);
						String p=lr.profileName; if (p==null) p="";
						item.put("p1", p);
						item.put("f1", f2);
						// When an override is given it replaces every entry's activity;
						// gotRegistration passes "", which sends an empty a1 for all entries.
						if (profileNameOverride != null)
						{
							item.put("a1", profileNameOverride);
						}
						else
						{
							item.put("a1", lr.activity);
						}

						// The parts below use the device's default time zone and locale.
						Calendar c = Calendar.getInstance();
						c.setTime(lr.startTime);
						item.put("l1", c.get(Calendar.YEAR));
						// Calendar.MONTH counts from 0, so a March start reads 2 and is sent as 3.
						item.put("l2", c.get(Calendar.MONTH)+1);
						item.put("l3", c.get(Calendar.DAY_OF_MONTH));
						item.put("l4", c.get(Calendar.HOUR_OF_DAY));
						item.put("l5", c.get(Calendar.MINUTE));
						item.put("l6", c.get(Calendar.SECOND));
						item.put("l7", c.get(Calendar.DAY_OF_WEEK));
						item.put("l8", c.get(Calendar.WEEK_OF_YEAR));
						
						jList.put(item);
					}
				}
				top.put("data", jList);
				String url = URL_PREFIX + "/devserve/addsessions";
				ZtHttpRequest hr = new ZtHttpRequest(url, delegate);
				hr.doRequest(top.toString());
				rval = true;
			}
			catch(Exception e) { }
		}
		return(rval);
	}
	
	/**
	 * Turns busy on here; onPageFinished or onReceivedError's reload turns it off again.
	 */
	private void refreshWebData()
	{
		setBusy(true);
		Log.i(ZTG, "in refreshWebData");
		int tabNum = mTabHost.getCurrentTab();
		String url = URL_PREFIX + "/devweb/";
		
		if (!isLoggedIn())
		{
			// Logged-out pages are numbered from 1, so tab index 2 requests p1=3.
			url += "showinfo?d1=2&p1=" + (tabNum+1);
			mWeb.loadUrl(url);
		}
		else
		{
			// Tab order matches onCreate: 0 Everyone (public), 1 Friends (private), 2 My Stats, 3
			// Account.
			if (tabNum == 2)
			{
				url += "showstats?r1=" + mToken + "&d1=2";
				mWeb.loadUrl(url);
			}
			else if (tabNum == 1)
			{
				url += "showprivate?r1=" + mToken + "&d1=2";
				mWeb.loadUrl(url);
			}
			else if (tabNum == 0)
			{
				url += "showpublic?r1=" + mToken + "&d1=2";
				mWeb.loadUrl(url);
			}
			else if (tabNum == 3)
			{
				url += "showaccount?r1=" + mToken + "&d1=2";
				mWeb.loadUrl(url);
			}
		}
	}
	
	/**
	 * Runs from the upload callback, so the refresh is posted to the Handler instead of calling
	 * refreshWebData directly; a failed Facebook logout is only logged and the refresh still
	 * happens.
	 */
	private void afterDataUpload()
	{
		try
		{
			mFacebook.logout(ZtConnect.this);
		}
		catch(Exception e)
		{
			Log.i(ZTG, "Facebook Logout: " + e);
		}

		sendUiMsg(HM_REFRESH_WEB_DATA);
	}
	
	private void gotRegistration(String regData)
	{
		try
		{
			JSONObject json = new JSONObject(regData);
			int rval = json.getInt("r1");
			
			// Any r1 other than 1 is treated as a refused registration; unparseable JSON or a
			// missing key instead lands in the catch below, which only logs and shows no error.
			if (rval != 1)
			{
				Log.e(ZTG, "gotRegistration: rval=" + rval);
				sendUiMsg(HM_SHOW_ERROR);
			}
			else
			{
				mToken = json.getString("r2");
				// The token is saved before the upload starts, so the account stays signed in even
				// if the upload later fails.
				saveToken();
				
				// All set up? Upload all session data we have first.
				ArrayList logList = mDbHelper.getAllLogRecords();
				// The upload's completion, not this call, triggers the Facebook logout and page
				// refresh.
				uploadLogData(logList, mToken, "", new UploadDataListener());

				sendUiMsg(HM_SET_ACCOUNT_BUTTON);
			}
		}
		catch(Exception e)
		{
			Log.i(ZTG, "gotRegistration: " + e.toString());
		}
	}
	
	private void sendUiMsg(int msgId)
	{
		Message msg = new Message();
		msg.what=msgId;
		mThreadRequestHandler.sendMessage(msg);
	}

	private void saveToken()
	{
		SharedPreferences settings = getSharedPreferences("ZenTimerPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("sk_token", mToken);
		// commit writes synchronously and returns only after the preferences are stored.
		editor.commit();
	}
	
	private void registerWithServer(String userInfo)
	{
		String url = URL_PREFIX + "/devserve/register";
		ZtHttpRequest hr = new ZtHttpRequest(url, new RegisterListener());
		// The body is the Graph API response exactly as received, posted unchanged.
		hr.doRequest(userInfo);
	}

	private void getUserData()
	{
		// The token is URL-encoded so it can be appended as a query value.
		String accessToken = URLEncoder.encode(mFacebook.getAccessToken());
		setBusy(true);
		String url = "https://graph.facebook.com/me?"
                + "fields=id,first_name,last_name,location,gender,timezone,link,friends&"
                + "access_token=" + accessToken;
		new ZtHttpRequest(url, new UserDataListener()).doRequest(null);
		Log.i(ZTG, "Called doRequest");
	}
	
	/**
	 * The reload button is hidden in both states; the login button is disabled only while a page
	 * or request is in progress.
	 */
	private void setBusy (boolean busy)
	{
		if (busy)
		{
			mProgress.setVisibility(View.VISIBLE);
			mReloadButton.setVisibility(View.GONE);
			mLoginButton.setEnabled(false);
		}
		else
		{
			mProgress.setVisibility(View.INVISIBLE);
			mReloadButton.setVisibility(View.GONE);
			mLoginButton.setEnabled(true);
		}
	}
	
	/**
	 * Doubles as logout: when a token exists, it is replaced with "" and saved, which isLoggedIn
	 * reads as logged out, and the screen closes.
	 */
	public void doLogin()
	{
		if (isLoggedIn())
		{
			mToken = "";
			saveToken();
			finish();
		}
		else
		{
			mFacebook.authorize(ZtConnect.this, new FbAuthorizeListener());
		}
	}
	
	private boolean isLoggedIn()
	{
		return((mToken != null) && (mToken.length() > 0));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // The Facebook authorize flow can return through an activity result; forwarding it here is
	    // what lets FbAuthorizeListener be called.
	    mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the open in onCreate.
		mDbHelper.close();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setTitle("Insight Connect");
		
		mDbHelper = new ZtDbAdapter(this);
		mDbHelper.open();
		
		// Restore the saved session token
		SharedPreferences settings = getSharedPreferences("ZenTimerPrefs",
				MODE_PRIVATE);
		// The "" default means a first run starts logged out.
		mToken=settings.getString("sk_token", "");

		mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		
		mDoneButton = (Button) findViewById(R.id.ztc_done);
		mLoginButton= (Button) findViewById(R.id.ztc_login);
		mReloadButton=(Button) findViewById(R.id.ztc_reload);
		mWeb = (WebView) findViewById(R.id.ztc_web);
		mWeb.setWebViewClient(wvClient);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mProgress = (ProgressBar) findViewById(R.id.ztc_progress);
		mProgress.setIndeterminate(true);
				
		// TABS
		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec("tab_1").setIndicator("Everyone",
				getResources().getDrawable(R.drawable.line_globe))
				.setContent(R.id.ll_main));
		mTabHost.addTab(mTabHost.newTabSpec("tab_2").setIndicator("Friends",
				getResources().getDrawable(R.drawable.multi_agents))
				.setContent(R.id.ll_main));

		mTabHost.addTab(mTabHost.newTabSpec("tab_3").setIndicator("My Stats",
				getResources().getDrawable(R.drawable.bar_chart))
				.setContent(R.id.ll_main));
		mTabHost.addTab(mTabHost.newTabSpec("tab_4").setIndicator("Account",
				getResources().getDrawable(R.drawable.icon_agent))
				.setContent(R.id.ll_main));

		// Both tab switches happen before the change listener is attached, so neither triggers a
		// refresh; tab 0 ends up selected and the explicit refresh below loads it.
		mTabHost.setCurrentTab(1);
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(new OnTabChangeListener()
		{
			public void onTabChanged(String tabId)
			{
				refreshWebData();
			}
		});
		
		// Giving the WebView focus on touch lets inputs in the loaded page receive key input;
		// returning false leaves the event for the WebView's own handling.
		mWeb.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_DOWN:
						if (!v.hasFocus())
						{
							v.requestFocus();
						}
					break;
				}
				return false;
			}
		});

		mLoginButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				doLogin();
			}
		});

		mDoneButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		mReloadButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				refreshWebData();
			}
		});
		
		mThreadRequestHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				int rc=msg.what;
				
				if (msg.what == HM_REFRESH_WEB_DATA)
				{
					refreshWebData();
				}
				if (msg.what == HM_STOP_BUSY)
				{
					setBusy(false);
				}
				if (msg.what == HM_SHOW_ERROR)
				{
					showError();
				}
			}
		};
		// Loads the first page before any login, so a logged-out user sees the info page behind
		// the Facebook dialog.
		refreshWebData();
		
		if (!isLoggedIn()) doLogin();
		
		mReloadButton.setVisibility(View.GONE);
	}
	
	/**
	 * Cancelling only logs, leaving the user on the logged-out pages with no token.
	 */
	class FbAuthorizeListener implements Facebook.DialogListener
	{
		public void onComplete(Bundle values)
		{
			Log.i(ZTG, "FB: onComplete");
			getUserData();
		}
	
		public void onCancel()
		{
			Log.i(ZTG, "FB: onCancel");
		}
	
		public void onError(DialogError e)
		{
			Log.i(ZTG, "FB: onError");
			showError();
		}

		public void onFacebookError(FacebookError e)
		{
			showError();
			Log.i(ZTG, "FB: onFacebookError");
		}
	}

	/**
	 * Feeds the Graph API profile straight into registration; a failure posts an error message.
	 */
	class UserDataListener implements ZtHttpRequestDelegate
	{
		public void onComplete(String result)
		{
			registerWithServer(result);
			Log.i(ZTG, "UserDataListener: " + result);
		}

		public void onError(String message)
		{
			sendUiMsg(HM_SHOW_ERROR);
			Log.i(ZTG, "UserDataListener: " + message);
		}
	}
	
	/**
	 * On success hands the raw response to gotRegistration, which parses the token from it.
	 */
	class RegisterListener implements ZtHttpRequestDelegate
	{
		public void onComplete(String result)
		{
			// The response carries the session token, so it is not logged
			Log.i(ZTG, "RegisterListener: response received");
			gotRegistration(result);
		}

		public void onError(String message)
		{
			sendUiMsg(HM_SHOW_ERROR);
			Log.i(ZTG, "RegisterListener: " + message);
		}
	}
	
	/**
	 * Completion continues the sign-in chain with afterDataUpload; a failed upload posts an error
	 * but keeps the saved token.
	 */
	class UploadDataListener implements ZtHttpRequestDelegate
	{
		public void onComplete(String result)
		{
			afterDataUpload();
			Log.i(ZTG, "##### AFTER LOG DATA UPLOAD (called setAccountButton).");
		}

		public void onError(String message)
		{
			sendUiMsg(HM_SHOW_ERROR);
		}
	}
}
