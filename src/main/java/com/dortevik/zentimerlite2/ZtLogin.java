/*
 * Collects an email and password to log in, or to register along with a confirmation password,
 * first name and location, then checks the input and posts it to the server as JSON. mIsLogin
 * comes from the "is_login" extra and decides which fields are shown, checked and sent. In
 * register mode the values go to the license screen first. Only when that screen returns rval 1
 * does onActivityResult copy them back and call sendData. The HTTP listener reaches gotLogin,
 * which saves the returned token and uploads log records, then posts a message code to a Handler
 * so the UI thread re-enables the buttons and shows an error or opens the connect screen.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.security.MessageDigest;

import org.json.JSONObject;

public class ZtLogin extends Activity
{
	/**
	 * Request code for the license screen; onActivityResult acts only on this code.
	 */
	private final int ACTIVITY_LICENSE = 1;
    /**
     * Message codes posted through sendUiMsg and handled in the Handler built at the end of
     * onCreate.
     */
    private static final int HM_SHOW_ERROR = 1003;
    private static final int HM_SHOW_SERVER_ERROR = 1004;
    private static final int HM_GOTO_CONNECT = 1005;
    
	/**
	 * Stays false, meaning registration mode, when the activity is started without an "is_login"
	 * extra.
	 */
	private boolean mIsLogin = false;
	private TextView mFirstNameLbl;
	private TextView mPw2Lbl;
	private TextView mLastNameLbl;
	private TextView mLocationLbl;
	private TextView mLocationInfoLbl;
	private EditText mEmailTxt;
	private EditText mPw1Txt;
	private EditText mPw2Txt;
	private EditText mFirstNameTxt;
	private EditText mLastNameTxt;
	private EditText mLocationTxt;
	private Button mOkButton;
	private Button mCancelButton;
    private ZtDbAdapter mDbHelper = null;
    private Handler mThreadRequestHandler = null;
    /**
     * Values sent by sendData: onOk sets email and password in login mode, and onActivityResult
     * sets all four after the license screen accepts.
     */
    private String mDataEmail;
    private String mDataPw;
    private String mDataFirstName;
    private String mDataLocation;
    /**
     * Set from the response's "e1" in gotLogin and shown later by showServerError once the Handler
     * delivers HM_SHOW_SERVER_ERROR.
     */
    private String mServerError;
    
    /**
     * Needs mThreadRequestHandler, which is assigned at the end of onCreate; calling this earlier
     * throws a NullPointerException.
     */
    private void sendUiMsg(int what)
    {
    	Message msg = new Message();
    	msg.what = what;
    	mThreadRequestHandler.sendMessage(msg);
    }
    
    private void saveToken(String token)
    {
    	// Mode 0 is private to this app; commit writes synchronously, so the token is stored
    	// before the upload and the screen change that follow.
    	SharedPreferences settings = getSharedPreferences("ZenTimerPrefs", 0);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString("sk_token", token);
    	editor.commit();
    }

    /**
     * Serves both login and registration requests; both outcomes end in a message code, so the
     * buttons are re-enabled on every path.
     */
    class LoginListener implements ZtHttpRequestDelegate
 	{
 		public void onComplete(String rval)
 		{
 			gotLogin(rval);
 		}

 		public void onError(String errorMessage)
 		{
 			sendUiMsg(HM_SHOW_ERROR);
 			Log.i("22ZenTimer", "RegisterListener: " + errorMessage);
 		}
 	}  
    
    /**
     * Expects an integer "r1", where 1 means success with the token in "r2" and any other value
     * comes with an error text in "e1". A body that isn't JSON, or that lacks one of these keys,
     * throws into the catch and shows the generic error instead.
     */
    private void gotLogin(String jsonStr)
    {
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			int rval = json.getInt("r1");
			if( rval!= 1)
			{
				mServerError = json.getString("e1");
				Log.e("22ZenTimer", "gotRegistration: rval=" + rval);
				sendUiMsg(HM_SHOW_SERVER_ERROR);
			}
			else
			{
				String token = json.getString("r2");

	        	//Save token to our config records
	        	saveToken(token);
	        	// Sends every stored log record under the new token before leaving this screen.
	        	ZtConnect.uploadLogData(mDbHelper.getAllLogRecords(), token, "", null);
	        	
	        	//Go to connect screen
	        	sendUiMsg(HM_GOTO_CONNECT);
			}
		} 
		catch (Exception e)
		{
			Log.i("22ZenTimer", "gotRegistration: " + e.toString());
			sendUiMsg(HM_SHOW_ERROR);
		}	
    }
    
    private void showError()
    {
    	ZtUtil.showMessage(this, "Unable to communicate with server");
    }
   
    private void showServerError()
    {
    	ZtUtil.showMessage(this, mServerError);
    }
    
    private void gotoConnect()
    {
    	// Finishing first removes this screen, so pressing back from the connect screen does not
    	// come back to the form.
    	finish();
 	   	Intent i = new Intent(this, ZtConnect.class);
 	   	startActivity(i);
    }
    
 	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setTitle("Insight Timer - Insight Connect");
        
        mDbHelper = new ZtDbAdapter(this);
	    mDbHelper.open();

        mOkButton = (Button)findViewById(R.id.login_btn_ok);
        mCancelButton = (Button)findViewById(R.id.login_btn_cancel);
        mEmailTxt = (EditText)findViewById( R.id.login_email);
        mPw1Txt = (EditText)findViewById( R.id.login_pw1);
        mPw2Txt = (EditText)findViewById( R.id.login_pw2);
        mFirstNameTxt = (EditText)findViewById( R.id.login_first_name);
        mLastNameTxt = (EditText)findViewById( R.id.login_last_name);
        mPw2Lbl = (TextView)findViewById(R.id.login_pw2_lbl);
        mFirstNameLbl = (TextView)findViewById(R.id.login_first_name_lbl);
        mLastNameLbl = (TextView)findViewById(R.id.login_last_name_lbl);
        mLocationLbl = (TextView)findViewById(R.id.login_location_lbl);
        mLocationTxt = (EditText)findViewById(R.id.login_location);
        mLocationInfoLbl = (TextView)findViewById(R.id.login_location_info_lbl);
        
        mCancelButton.setOnClickListener(new View.OnClickListener(){
      		public void onClick(View v)
      		{
      			finish();
      		}
        });

        mOkButton.setOnClickListener(new View.OnClickListener(){
      		public void onClick(View v) { onOk(); }
        });

        // With no extras at all the screen stays in registration mode.
        Bundle extras = getIntent().getExtras();
        if( extras!=null)
        {
        	mIsLogin = extras.getBoolean("is_login", false);
        }
        if( mIsLogin )
        {
        	mPw2Txt.setVisibility(View.GONE);
        	mPw2Lbl.setVisibility(View.GONE);
        	mFirstNameTxt.setVisibility(View.GONE);
        	mFirstNameLbl.setVisibility(View.GONE);
        	mLastNameTxt.setVisibility(View.GONE);
        	mLastNameLbl.setVisibility(View.GONE);
        	mLocationTxt.setVisibility(View.GONE);
        	mLocationLbl.setVisibility(View.GONE);
        	mLocationInfoLbl.setVisibility(View.GONE);
        	mOkButton.setText("Login");
        	// In login mode the password is the last visible field, so the keyboard shows Done
        	// instead of moving to a hidden field.
        	mPw1Txt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        else
        {
        	//Remove last name for now.
        	mLastNameTxt.setVisibility(View.GONE);
        	mLastNameLbl.setVisibility(View.GONE);
        	// Registration keeps the second password, first name and location fields, but hides
        	// last name.
        	mLocationInfoLbl.setVisibility(View.GONE);
        }
        
		// A Handler made with no Looper argument binds to the thread running onCreate, so
		// handleMessage updates views on the UI thread. Every message re-enables the buttons
		// first, and each code matches at most one branch.
		mThreadRequestHandler = new Handler()
		{
	        @Override
	        public void handleMessage(Message msg)
	        {
	        	enableButtons(true);
	        	if( msg.what==HM_SHOW_ERROR) showError();
	        	if (msg.what == HM_SHOW_SERVER_ERROR) showServerError();
	        	if( msg.what == HM_GOTO_CONNECT ) gotoConnect();
	        }
	    };
    }
    
    /**
     * Checks only that an '@' and a '.' each appear somewhere, in any order; "a.b@c" passes and
     * "a@b" fails.
     */
    private boolean isValidEmail(String emailName)
    {
    	int iAt = emailName.indexOf((int)('@'));
    	if( iAt<0) return false;
    	int i = emailName.indexOf((int)('.'));
    	if( i<0) return false;
    	
    	return true;
    }
    
    /**
     * Hashes the string's default-charset bytes and returns lowercase hex, 32 characters long.
     * Masking with 0xFF stops negative bytes from sign-extending, and the padding makes byte 0x0A
     * give "0a" instead of "a". Returns "" if the digest cannot be made.
     */
    public final static String md5(final String s) 
    {
        try {
                // Create MD5 Hash
                MessageDigest digest = java.security.MessageDigest
                                .getInstance("MD5");
                digest.update(s.getBytes());
                byte messageDigest[] = digest.digest();

                // Create Hex String
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < messageDigest.length; i++) {
                	String h = Integer.toHexString(0xFF & messageDigest[i]);
                    while (h.length() < 2)
                            h = "0" + h;
                    hexString.append(h);
                }
                return hexString.toString();

        } catch (Exception e) {
        	Log.i("22ZenTimer", "Error creating md5: " + e);
        }
        return "";
	}
    
    /**
     * False locks both buttons during a request; true restores the label that matches the mode.
     */
    private void enableButtons(boolean val)
    {
    	if( val )
    	{
	    	mOkButton.setEnabled(true);
	    	mCancelButton.setEnabled(true);
	    	String s = mIsLogin ? "Login" : "Register";
	    	mOkButton.setText(s);
    	}
    	else
    	{
	    	mOkButton.setEnabled(false);
	    	mCancelButton.setEnabled(false);
	    	mOkButton.setText("Please Wait...");
    	}
    }
    
    private void onOk()
    {
    	// All inputs are trimmed, so a password with surrounding spaces is checked and sent
    	// without them.
    	String email = mEmailTxt.getText().toString().trim();
    	String pw1 = mPw1Txt.getText().toString().trim();
    	String pw2 = mPw2Txt.getText().toString().trim();
    	String firstName = mFirstNameTxt.getText().toString().trim();
    	String location = mLocationTxt.getText().toString().trim();
    	
    	if( !isValidEmail(email))
    	{
    		ZtUtil.showMessage(this, "Please enter a valid email address");
    		mEmailTxt.requestFocus();
    		return;
    	}
    	// Applies in both modes; "abc" is rejected and "abcd" passes.
    	if( pw1.length()<4)
    	{
    		ZtUtil.showMessage(this, "Password must be at least 4 characters");
    		mPw1Txt.requestFocus();
    		return;
    	}
    	if( !mIsLogin )
    	{
	    	if( !pw1.equals(pw2))
	    	{
	    		// An empty confirmation only asks for it again; a real mismatch clears both fields
	    		// so they are re-entered together.
	    		if( pw1.length()>0 && pw2.length()==0 )
	    		{
	    			ZtUtil.showMessage(this, "Please enter your password again to confirm");
	    			mPw2Txt.requestFocus();
	    		}
	    		else
	    		{
	        		ZtUtil.showMessage(this, "Your passwords do not match.  Please re-enter.");
	        		mPw1Txt.setText("");
	        		mPw2Txt.setText("");
	        		mPw1Txt.requestFocus();
	    		}
	    		return;
	    	}
	    	if( firstName.length()<1)
	    	{
	    		ZtUtil.showMessage(this, "Please enter a valid first name");
	    		mFirstNameTxt.requestFocus();
	    		return;
	    	}
    	}
    	
    	// Login sends at once, while registration waits for the license screen's result.
    	if( mIsLogin )
    	{
    		mDataEmail = email;
    		mDataPw = pw1;
    		sendData();
    	}
    	else
    	{
	    	Intent i = new Intent(this, IcLicense.class);
	    	i.putExtra("EMAIL", email);
	    	i.putExtra("PW", pw1);
	    	i.putExtra("FIRST_NAME", firstName);
	    	i.putExtra("LOCATION", location);
	       	startActivityForResult(i, ACTIVITY_LICENSE);
    	}
    }
    
    /**
     * Builds the request body with "a1" always set to "yes". Name and location are added only when
     * registering. Buttons are disabled after doRequest returns; the Handler re-enables them when
     * the listener reports back.
     */
    private void sendData()
    {
 	   try
 	   {
 		   JSONObject topLevel = new JSONObject();
 		   topLevel.put("e1", mDataEmail);
 		   topLevel.put("p1", mDataPw);
 		   topLevel.put("v1", "F");
 		   topLevel.put("a1", "yes"); //Agreed to license
 		   if( !mIsLogin )
 		   {
 			   topLevel.put("n1", mDataFirstName );
 			   topLevel.put("l1", mDataLocation);
 		   }
 		   // The base address can be overridden with the "zentimer.login" system property, and the
 		   // same path is used in both modes.
 		   String url = System.getProperty("zentimer.login", "https://timer.example") + "/devserve/ic_register";
 		   ZtHttpRequest hr = new ZtHttpRequest(url, new LoginListener());
 		   hr.doRequest(topLevel.toString());
 		   enableButtons(false);
 	   } 
 	   catch (Exception e)
 	   {
 		   ZtUtil.showMessage(this, "Unable to complete operation");
 		   enableButtons(true);
 	   }   	
    }
 
    @Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
 	{
 		super.onActivityResult(requestCode, resultCode, intent);
 		switch (requestCode)
 		{
 			case ACTIVITY_LICENSE:
 				// A null intent, such as when the license screen is left with back, sends nothing;
 				// a missing rval reads as -1 and is ignored too.
 				if( intent!=null)
 				{
 					Bundle extras = intent.getExtras();
 					int rval = extras.getInt("rval", -1);
 					if( rval==1 )
 					{
 						mDataEmail = extras.getString("EMAIL");
 				    	mDataPw = extras.getString("PW");
 				    	mDataFirstName = extras.getString("FIRST_NAME");
 				    	mDataLocation = extras.getString("LOCATION");
 				    	
 				    	sendData();
 					}
 				}
 				break;
     	}
 	}
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	// Closes the database opened in onCreate, which gotLogin relies on for the log upload.
    	mDbHelper.close();
    }
 }
