/*
 * Activity for picking an hours/minutes/seconds duration on three spinners and returning it as a
 * total-seconds "offset" extra. An incoming "offset" extra is split back into spinner positions,
 * and an optional "title" extra replaces the blank title. OK returns RESULT_OK with the offset.
 * Cancel just finishes.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

public class ZtTimePrompt extends Activity 
{
	// Gui elements
	private Button mBtnOk;
	private Button mBtnCancel;

	private Spinner mSpnHour;
	private Spinner mSpnMin;
	private Spinner mSpnSec;

	protected void btnOkPressed()
	{
		Intent i = new Intent();
		int h = mSpnHour.getSelectedItemPosition();
		int m = mSpnMin.getSelectedItemPosition();
		int s = mSpnSec.getSelectedItemPosition();

		// Each list starts at 0, so a spinner position equals its value. Example: 1 h, 2 min, 5 s
		// gives 3600 + 120 + 5 = 3725.
		int offset = (h * 3600);
		offset += (m * 60);
		offset += s;
		i.putExtra( "offset", offset );
		setResult( Activity.RESULT_OK, i );
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.time_prompt);

		// Clear the title; a title passed in the extras is applied below.
		setTitle("");

		// Locate elements on the form.
		mBtnOk = (Button)findViewById(R.id.tp_ok);
		mBtnCancel = (Button)findViewById(R.id.tp_cancel);
		mSpnHour = (Spinner)findViewById(R.id.tp_hour);
		mSpnMin = (Spinner)findViewById(R.id.tp_min);
		mSpnSec = (Spinner)findViewById(R.id.tp_sec);

		// Setup the hour list.
		ArrayList<String> hourList = new ArrayList<String>();
		// 24 entries, 0 to 23, so the position equals the hour count.
		for( int i = 0; i <= 23; i++ )
		{
			String s = "Hours";
			if( i == 1 )
				s = "Hour";
			hourList.add( i + " " + s );
		}
		ArrayAdapter<String> hourAdapter = 
			new ArrayAdapter<String>(this, 
					android.R.layout.simple_dropdown_item_1line, hourList);
		mSpnHour.setAdapter( hourAdapter );

		// Setup the minute list
		ArrayList<String> minList = new ArrayList<String>();
		for( int i = 0; i <= 59; i++ )
		{
			String s = "Minutes";
			if( i == 1 )
				s = "Minute";
			minList.add( i + " " + s );
		}
		ArrayAdapter<String> minAdapter = 
			new ArrayAdapter<String>(this, 
					android.R.layout.simple_dropdown_item_1line, minList);
		mSpnMin.setAdapter( minAdapter );

		// Setup the second list
		ArrayList<String> secList = new ArrayList<String>();
		for( int i = 0; i <= 59; i++ )
		{
			String s = "Seconds";
			if( i == 1 )
				s = "Second";
			secList.add( i + " " + s );
		}
		ArrayAdapter<String> secAdapter = 
			new ArrayAdapter<String>(this, 
					android.R.layout.simple_dropdown_item_1line, secList);
		mSpnSec.setAdapter( secAdapter );
				
		Bundle extras = getIntent().getExtras();
		if( extras != null )
		{
			// getInt yields 0 when "offset" is absent, which selects zero on every spinner.
			int val = extras.getInt("offset");
			String title = extras.getString("title");
			if( title != null )
			{
				setTitle( title );
			}
			// Trace for 3725: h = 1, leaving 125; m = 2, leaving 5; s = 5.
			int h = (val / 3600);
			val -= (h * 3600);
			int m = (val / 60);
			val -= (m * 60);
			int s = val;
			// Passing false sets each selection without animating.
			mSpnHour.setSelection( h, false );
			mSpnMin.setSelection( m, false );
			mSpnSec.setSelection( s, false );
		}
		// Listen for click of the Cancel button
        mBtnCancel.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	// No result is set, so the caller receives RESULT_CANCELED.
            	finish();
            }
        });

        mBtnOk.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
        	public void onClick(View v) 
        	{
        		btnOkPressed();
        	}
        });
    }
}
