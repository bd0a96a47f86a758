/*
 * Entry activity that decides which screen opens at launch. onCreate opens the database and looks
 * up an access record keyed by the device's ANDROID_ID. When none exists, it stores a default
 * beginning bell and records access before going on; either way it calls isValid. isValid may
 * first show the change log once per version code. In that case it waits for onActivityResult to
 * call it again with noLog true. Otherwise it reads the stored start page, passes it to ZtUtil,
 * starts the chosen screen without animation and finishes.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class ZtLauncher extends Activity {
	/**
	 * Request code for the change-log screen; onActivityResult continues the launch only for this
	 * code.
	 */
	private static final int ACTIVITY_CHANGELOG = 1;   
    private ZtDbAdapter mDbHelper = null;
    
    private boolean mIsInvalid = false;	

    /**
     * noLog skips the change-log check, used on return from the log. Start page 0 opens ZtHome, 1
     * ZenTimer, 2 (presets, full version only) ZtHome, which denies it as its Presets button does,
     * anything else ZenTimer.
     */
    private void isValid(boolean noLog) {
    	Log.i("22ZenTimer", "In isValid");
    	
       		if (noLog || !showUpdateMessage()) {
           		Intent intent = new Intent(this, ZenTimer.class);
                SharedPreferences settings = getSharedPreferences("ZenTimerPrefs", 0);
                int sp = settings.getInt("sk_start_page", 0);
                
                ZtUtil.setStartPage(sp);
                
                if (sp == 1)
                	intent = new Intent(this, ZenTimer.class);
                else if (sp == 0)
                	intent = new Intent(this, ZtHome.class);
                else if (sp == 2) {
                	// ZtHome reads this "start_page" extra in onCreate when there is no saved
                	// state.
                	intent = new Intent(this, ZtHome.class);
                	intent.putExtra("start_page", sp);
                }

				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); 
	    		startActivity(intent);
	    		// Finishing takes the launcher off the back stack, so Back does not return to it.
	    		finish();
       	}
    }
    
    /**
     * The flag key includes the version code, so versionCode 27 uses "CHANGELOG27". The flag is
     * written before the first-launch test, so a fresh install marks its version as shown without
     * displaying anything. Returns true only when the change-log activity was started. A failing
     * package lookup returns false, and the launch continues.
     */
    private boolean showUpdateMessage() {
    	PackageInfo pInfo = null;
    	
    	try { 
    		pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
    	} catch (Exception e) {
    		Log.i("22ZenTimer", "showUpdateMessage exception: " + e);
    		return false;
    	}
    	
    	boolean result = false;
    	
    	if (pInfo == null) {
    		Log.i("22ZenTimer",	"showUpdateMessage exception: pInfo == null"); 
    		result = false;
    	} else {
    		Log.i("22ZenTimer", "version: " + pInfo.versionCode);
    		
    	    String propName = "CHANGELOG" + pInfo.versionCode;
    	    SharedPreferences settings = getSharedPreferences("ZenTimerPrefs", 0);
    	    boolean alreadyShown = settings.getBoolean(propName, false);
    	    if (alreadyShown) {
    	    	Log.i("22ZenTimer", "showUpdateMessage: already shown"); 
    	    	result = false;
    	    } else {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(propName, true);
                editor.commit();
                
                // No stored sound means this is the first launch
                int checkIfNew = settings.getInt("sound", -9999);
                
                // -9999 is the default getInt returns when no "sound" value has been stored.
                if (checkIfNew == -9999) {
    	    		Log.i("22ZenTimer", "showUpdateMessage: initial launch"); 
    	    		result = false;
    	    	} else {
		    	    Intent intent = new Intent(this, ZtHelp.class);
		    	    intent.putExtra("HTMLFILE", "changelog.html");
		    	    
		    	    this.startActivityForResult(intent, ACTIVITY_CHANGELOG);
		    	    result = true;
	    	    }
    	    }
    	}
    	
		return result;
    }	
	
    /**
     * The id is derived the same way as in onCreate, so the record written here matches the next
     * isAccessGranted lookup.
     */
    public void setAccessOk() {
        String deviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        
        if (deviceId == null)
        	deviceId = "743262";
 
        if (mDbHelper != null)
        	mDbHelper.setAccessGranted(deviceId);

    }
    
    private boolean checkValid() {
    	boolean result = true;
    	
    	if (mIsInvalid) {
    		result = false;
    		ZtUtil.showMessage(this, "Application has not yet been authorized.");
    	}
    	
    	return result;
    }
	
    public void exitApp() {
       	finish();
    }
	    
	    /**
	     * Adds a bell only when no beginning interval exists: type 3 (shown in ZtIntervals as the
	     * beginning bell), delay 5, sound ref 4, volume 100, one strike.
	     */
	    private void setDefaultBeginningBell() {
	    	IntervalAlertData bb = this.mDbHelper.getBeginningInterval();
	    	if (bb == null) {
	        	IntervalAlertData ia = new IntervalAlertData();
	        	
	        	ia.offset = 0;
	        	ia.delay = 5;
	        	ia.sound = 4;
	        	ia.flags = "";
	        	ia.type = 3;
	        	ia.volume = 100;
	        	ia.strikes = 1;
	        	
	        	this.mDbHelper.createIntervalAlert(ia);
	    	}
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
	
	   @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	        super.onActivityResult(requestCode, resultCode, intent);
	        // noLog true skips the change-log check, so returning from the log goes straight to
	        // the start page whatever the result code.
	        if (requestCode == ACTIVITY_CHANGELOG)
	        	isValid(true);
	    } 

	/**
	 * The window feature is requested before any content is set. The database must be open before
	 * the access check and setDefaultBeginningBell use it.
	 */
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        mDbHelper = new ZtDbAdapter(this);        
        mDbHelper.open();
        
        String deviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        
        if (deviceId == null)
        	deviceId = "743262";
        
        boolean gotValid = mDbHelper.isAccessGranted(deviceId);
        
        if (!gotValid) {
            // The default bell is stored before the access record, and both happen before the
            // start screen is chosen.
            setDefaultBeginningBell();
			setAccessOk();
			isValid(false);
       	} else {
       		Log.i("22ZenTimer", "######## Got valid authorization"); 
       		isValid(false);
       	}
	}
}
