/*
 * Shows a license-acceptance screen fed by member details in the launching intent's extras (EMAIL,
 * PW, FIRST_NAME, LOCATION and an optional RE). Yes returns those same values to the caller with
 * RESULT_OK and closes the screen, while No closes it without setting a result. The terms and
 * privacy buttons open ZtHelp with a fixed URL and title and leave this screen underneath. With no
 * extras at all, the activity finishes at once and no button is wired.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class IcLicense extends Activity
{
	private Button mBtnYes;
	private Button mBtnNo;
	private Button mBtnTos;
	private Button mBtnPp;
	
	private String mEmail;
	private String mPw;
	private String mFirstName;
	private String mLocation;
	
	/**
	 * True only when the launching intent carried an RE extra; the Yes handler then adds RE="yes"
	 * to the result.
	 */
	private boolean mReassociate=false;

	private void onTos()
	{
		Intent intent = new Intent(this, ZtHelp.class);
		intent.putExtra("URL", "http://app-maker.example/ic_terms.html");
		intent.putExtra("TITLE", "Terms of Service");
		startActivity(intent);
	}

	private void onPp()
	{
		Intent intent = new Intent(this, ZtHelp.class);
		intent.putExtra("URL", "http://app-maker.example/privacypolicy");
		intent.putExtra("TITLE", "Privacy Policy");
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set the view
		setContentView(R.layout.ic_license);
		
		// Find the buttons
		mBtnYes = (Button) findViewById(R.id.tcl_yes);
		mBtnNo  = (Button) findViewById(R.id.tcl_no);
		mBtnTos = (Button) findViewById(R.id.tcl_tos);
		mBtnPp  = (Button) findViewById(R.id.tcl_pp);

		// Check the bundle
		// Required bundle data: EMAIL, PW, FIRST_NAME, LOCATION
		// Optional bundle data: RE (present means reassociate)
		Bundle bundle = getIntent().getExtras();
		// finish() does not end onCreate; the else branch is what keeps the listeners from being
		// attached to an activity that is closing.
		if (bundle == null) finish();
		else
		{
			mEmail     = bundle.getString("EMAIL");
			mPw        = bundle.getString("PW");
			mFirstName = bundle.getString("FIRST_NAME");
			mLocation  = bundle.getString("LOCATION");
			// Any non-null RE value counts; the value itself is never read.
			if (bundle.getString("RE") != null) mReassociate=true;

			mBtnYes.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view)
				{
					// Return the member data with an OK result.
					Intent intent = new Intent();
					// Missing string extras came back as null above and are passed back as null
					// here.
					intent.putExtra("rval", 1);
					intent.putExtra("EMAIL", mEmail);
					intent.putExtra("PW", mPw);
					intent.putExtra("FIRST_NAME", mFirstName);
					intent.putExtra("LOCATION", mLocation);
					if (mReassociate) intent.putExtra("RE", "yes");
					setResult(RESULT_OK, intent);
					finish();
				}
			});
	
			mBtnTos.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view)
				{
					onTos();
				}
			});
	
			mBtnPp.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view)
				{
					onPp();
				}
			});
	
			mBtnNo.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view)
				{
					// No result is set, so the caller receives the default RESULT_CANCELED with no
					// data.
					finish();
				}
			});
		}
	}
}
