/*
 * Lets the user pick a name for a preset and hands it back to the calling activity as a "name"
 * extra with RESULT_OK; nothing is written to the database here. onCreate opens the database,
 * loads every stored profile into mProfiles, and shows an update button only when ZtUtil reports a
 * last-used preset name. The OK path trims the typed name, asks for confirmation if an existing
 * profile already has that name, and then returns it. The update button puts the last preset name
 * into the field and runs the same OK path. Cancel finishes without setting a result, and
 * onDestroy closes the database opened in onCreate.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class ZtPresetSave extends Activity 
{
	private ZtDbAdapter  mDbHelper   = null;
	/**
	 * Snapshot of ProfileData loaded once in onCreate; onOk checks names against it, so profiles
	 * added elsewhere while this screen is open are not seen.
	 */
	private ArrayList    mProfiles   = null;
	private Button       mOkButton;
	private Button       mCancelButton;
	private Button       mUpdateButton;
	private EditText     mNameTxt;
	private TextView     mUpdateLbl;
	
	
	/**
	 * Only "Yes" returns the name; "Cancel" closes just the dialog, so the user stays on this
	 * screen and can change the name.
	 */
	private void promptForReplace(String name)
	{
		final String theName = name;
		String msg = "Replace preset " + name + "?";
		
    	new AlertDialog.Builder(this)
        .setMessage(msg)
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	savePreset(theName);
            }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        })
        .show();
	}
	
	private void onUpdate()
	{
		// The field is overwritten with the last preset name, so when that profile still exists
		// onOk finds it and goes through the replace prompt.
		mNameTxt.setText(ZtUtil.getLastPreset());
		onOk();
	}
	
	private void onOk()
	{
		// Trimming makes " Morning " match an existing "Morning", and it makes a name of only
		// spaces count as empty.
		String name = mNameTxt.getText().toString().trim();
		
		if (name.length() != 0)
		{
			// Make sure it's not in the list
			Iterator<ProfileData> i = mProfiles.iterator();
			while (i.hasNext()) {
				ProfileData ld = (ProfileData)i.next();
				// The comparison is exact and case-sensitive, so "morning" does not trigger the
				// replace prompt for "Morning".
				if (ld.name.equals(name)) {
					promptForReplace(name);
					return;
				}
			}
			
			// If we got this far, we can go ahead and save it
			savePreset(name);
		} 
		else 
		{
			ZtUtil.showMessage(this, "Please enter a preset name.");
			mNameTxt.requestFocus();
		}
	}
	
	/**
	 * The name goes back to the caller under "name"; ZtPresets reads that key in onActivityResult
	 * and does the actual saving through its own caller.
	 */
	private void savePreset(String name)
	{
		Intent i = new Intent();
		i.putExtra("name", name);
		
        setResult(RESULT_OK, i);
        finish();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Closes the adapter opened in onCreate, which both the profile load and the activity's
		// lifetime depend on.
		mDbHelper.close();
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preset_save);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   // Hide the top bar with clock/battery
        setTitle("Insight Timer - Save Preset");

		// Create/open the database
		mDbHelper = new ZtDbAdapter(this);
		// The database must be open before getAllProfiles is called on the next step.
		mDbHelper.open();
		
		// Get all the ProfileData objects
		mProfiles = mDbHelper.getAllProfiles();
        
        // Get the view references
        mOkButton      = (Button)findViewById(R.id.ok);
        mCancelButton  = (Button)findViewById(R.id.cancel);
        mUpdateButton  = (Button)findViewById(R.id.ps_update);
        mNameTxt       = (EditText)findViewById(R.id.ps_name);
        mUpdateLbl     = (TextView)findViewById(R.id.ps_update_lbl);
        
        // Set the button events
        mCancelButton.setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v)
        	{
        		finish();
        	}
        });
        
        // Set the button events
        mOkButton.setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v)
        	{
        		onOk();
        	}
        });

        // Set the button events
        mUpdateButton.setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v)
        	{
        		onUpdate();
        	}
        });
        
        // Show the 'update' box if there is a last-used preset name
        mUpdateLbl.setText("To create a new preset, enter the name above and press 'OK'. To update the last preset that you loaded, press the button below:");
        String lastPreset = ZtUtil.getLastPreset();
        // An empty last-preset name hides both the explanation label and the update button, so
        // only the typed-name path is offered.
        if (lastPreset.length() < 1)
        {
        	mUpdateLbl.setVisibility(View.GONE);
        	mUpdateButton.setVisibility(View.GONE);
        } else {
        	mUpdateLbl.setVisibility(View.VISIBLE);
        	mUpdateButton.setVisibility(View.VISIBLE);
        	mUpdateButton.setText("Update Preset:\n" + lastPreset);
        }
    }
}
