package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

public class ZtTimerConfig extends Activity implements ZtSoundPlayerDelegate
{
	// Sound management:
	private ZtSoundManager mSoundManager = null;
	private ZtSoundPlayer mPlayer;

	// Gui elements
	private Spinner mSpnSound;
	private Spinner mSpnStrikes;
	private Button mBtnOk;
	private Button mBtnCancel;
		
	/**
	 * The player only keeps this activity and uses it later, so it can be built before onCreate.
	 */
	public ZtTimerConfig()
	{
		mSoundManager = new ZtSoundManager();
		mPlayer = new ZtSoundPlayer( this, this );
	}
	/**
	 * Previews need nothing done when they finish. Only timed playing uses this callback.
	 */
	@Override
	public void soundPlayerFinishedPlaying()
	{
		// Ignore.  Only for timed playing.
	}
	
	// Convenience. Set the sound list to the given ref id.
	private void setSelectedSoundRefId( int refId )
	{
		// Given a refId, find the index in the list (0 if not found)
		// and set it in the listbox.
		int soundIndex = mSoundManager.listIndexForRefId( ZtSoundManager.LIST_ALL, refId );
		mSpnSound.setSelection( soundIndex, false );
	}

	// Convenience. Get the selected sound's ref id.
	private int getSelectedSoundRefId()
	{
		// Given a position in the list, return its refId.
		int soundIndex = mSpnSound.getSelectedItemPosition();
		return mSoundManager.refIdForIndex( ZtSoundManager.LIST_ALL, soundIndex );
	}

	protected void btnOkPressed()
	{
		mPlayer.stopSound();
		Intent i = new Intent();
		// Strike positions 0..2 map to 1..3 strikes.
		i.putExtra( "num_strikes", (mSpnStrikes.getSelectedItemPosition() + 1) );
		// Stores the ref id, not the position, because list order and ref ids differ.
		i.putExtra( "sound_ref_id", (mSoundManager.refIdForIndex( ZtSoundManager.LIST_ALL, mSpnSound.getSelectedItemPosition() )) );
		setResult( Activity.RESULT_OK, i );
		finish();
	}
	private void playSound()
	{
		// The preview plays once at full volume with the strike count currently chosen.
		mPlayer.playSound( getSelectedSoundRefId(), false, 100, (mSpnStrikes.getSelectedItemPosition() + 1 ) );
	}
	
	@Override
	public void onDestroy()
	{
		mPlayer.stopSound();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timer_config);

		setTitle("");

		// Locate elements on the form.
		mBtnOk = (Button)findViewById(R.id.tc_ok);
		mBtnCancel = (Button)findViewById(R.id.tc_cancel);
		mSpnSound = (Spinner)findViewById(R.id.tc_sound);
		mSpnStrikes = (Spinner)findViewById(R.id.tc_strikes);
		
		// Build # strikes list
		ArrayList<String> strikesList = new ArrayList<String>();
		for( int i = 1; i <= 3; i++ )
		{
			strikesList.add( i + " " + ((i==1) ? "Ending Bell" : "Ending Bells") );
		}
		ArrayAdapter<String> strikesAdapter = 
			new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, strikesList);
		mSpnStrikes.setAdapter( strikesAdapter );
		
		// Build the sound name list
		ArrayAdapter<String> soundAdapter = 
			new ArrayAdapter<String>(this, 
					android.R.layout.simple_dropdown_item_1line, mSoundManager.getSoundNames(ZtSoundManager.LIST_ALL));
		mSpnSound.setAdapter( soundAdapter );
		
		Bundle extras = getIntent().getExtras();
		if( extras != null )
		{
			// Missing keys read as 0. An unknown sound ref id selects the first sound.
			int soundRefId = extras.getInt("sound_ref_id");
			int strikes = extras.getInt("num_strikes");

			mSpnSound.setSelection( mSoundManager.listIndexForRefId( ZtSoundManager.LIST_ALL, soundRefId), false );			
			// num_strikes must be 1 to 3 to map onto a spinner position.
			mSpnStrikes.setSelection( strikes - 1, false );
		}

		// Listen for selection of the Strikes item
		mSpnStrikes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) 
			{
				playSound();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});

		// Listen for selection of the Sound item
		mSpnSound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) 
			{
				playSound();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
		// Listen for click of the Cancel button
        mBtnCancel.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
        		// The preview is stopped first so it does not keep playing after the screen
        		// closes.
        		mPlayer.stopSound();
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

        // Set the number of milliseconds between each strike to match that of the timer:
        SharedPreferences settings = getSharedPreferences("ZenTimerPrefs", MODE_PRIVATE);
        // The default of 2000 ms matches the player's own default interval.
        mPlayer.setStrikeInterval(settings.getInt( "strike_interval", 2000 ));
    }
}
