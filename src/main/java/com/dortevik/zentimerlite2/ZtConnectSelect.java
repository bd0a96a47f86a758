/*
 * Offers the ways into the online features: register and log in both open ZtLogin, info opens a
 * ZtHelp page about the service, and cancel closes. Register and login finish this screen before
 * starting the next, so Back does not return here; info leaves it open underneath. Each button's
 * listener only forwards to a private handler method.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ZtConnectSelect extends Activity
{
	private Button mBtnRegister;
	private Button mBtnLogin;
	private Button mBtnInfo;
	private Button mBtnCancel;
	private TextView mLabel;
	
	private void btnFacebookPressed()
	{
		finish();
		Intent intent = new Intent(this, ZtConnect.class);
		startActivity(intent);
		
	}
	
	private void btnRegisterPressed()
	{
		// finish() only schedules the close, so the start below still runs and the new screen
		// takes this one's place.
		finish();
		Intent intent = new Intent(this, ZtLogin.class);
		startActivity(intent);
	}
	
	private void btnLoginPressed()
	{
		finish();
		Intent intent = new Intent(this, ZtLogin.class);
		// Only the login path sets is_login; registration starts ZtLogin without it.
		intent.putExtra("is_login", true);
		startActivity(intent);
	}
	
	private void btnInfoPressed()
	{
		Intent intent = new Intent(this, ZtHelp.class);
		// No TITLE extra is passed, unlike the help pages opened from IcLicense.
		intent.putExtra("URL", "https://timer-service.example/devweb/showinfo?d1=2&v1=F");
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Create the view
		setContentView(R.layout.connect_select);
		setTitle("");

		mLabel      = (TextView)findViewById(R.id.cs_label);
		mBtnRegister= (Button)findViewById(R.id.cs_register);
		mBtnLogin   = (Button)findViewById(R.id.cs_login);
		mBtnInfo    = (Button)findViewById(R.id.cs_info);
		mBtnCancel  = (Button)findViewById(R.id.cs_cancel);

		// Wire up the buttons
		mBtnRegister.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				btnRegisterPressed();
			}
		});
		
		mBtnLogin.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				btnLoginPressed();
			}
		});
		
		mBtnInfo.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				btnInfoPressed();
			}
		});
		
		mBtnCancel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				finish();
			}
		});
	}
}
