/*
 * Shows a terms-acceptance screen that receives an email, a password and an optional "RE" marker
 * from its caller. On acceptance it hands the email and password back unchanged as the activity
 * result, with "rval" set to 1. Two further buttons open the terms and privacy pages in ZtHelp,
 * each passing a URL and a title. Declining just closes the screen without setting a result.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class ZtLicense extends Activity {
		
	private Button mBtnYes;
	private Button mBtnNo;
	private Button mBtnTos;
	private Button mBtnPp;
	
	private String mEmail;
	private String mPw;
	/**
	 * Set true when the starting intent carries any non-null "RE" extra; the extra's actual value
	 * is ignored.
	 */
	private boolean mReassociate = false;
	
	private void onTos() {
		Intent i = new Intent(ZtLicense.this, ZtHelp.class);
		i.putExtra("URL", "http://vendor.example/tcc_terms.html");
		i.putExtra("TITLE", "Terms of Service");
		startActivity(i);
	}

	private void onPp() {
		Intent i = new Intent(ZtLicense.this, ZtHelp.class);
		i.putExtra("URL", "http://vendor.example/privacypolicy");
		i.putExtra("TITLE", "Privacy Policy");
		startActivity(i);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.license);
		
		mBtnYes = (Button) findViewById(R.id.tcl_yes);
		mBtnNo = (Button) findViewById(R.id.tcl_no);
		mBtnTos = (Button) findViewById(R.id.tcl_tos);
		mBtnPp = (Button) findViewById(R.id.tcl_pp);
		
        Bundle extras = getIntent().getExtras();
        // With no extras there is nothing to hand back, so the screen closes and no button
        // listeners are attached.
        if(extras == null)
        	finish();
        else{
      	  mEmail = extras.getString("EMAIL");
      	  mPw = extras.getString("PW");
                String dum = extras.getString("RE");
                if(dum != null)
                        mReassociate = true;
		
      	  mBtnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("rval", 1);
				i.putExtra("EMAIL", mEmail);
				i.putExtra("PW", mPw);
				// The marker goes back as "yes" only when one arrived, whatever value it came in
				// with.
				if(mReassociate)
					i.putExtra("RE", "yes");
				setResult(RESULT_OK, i);
				finish();
			}
		  });
			mBtnTos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onTos();
				}
			});
			mBtnPp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onPp();
				}
			});
		  mBtnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
				finish();
			}
			  
		  });
        }
	}

}
