/*
 * Edits the beginning bell, covering whether it is active plus its delay, sound, strike count and
 * volume, and plays a preview as the choices change. onCreate fills the spinners, loads any stored
 * bell into mData, and setControls copies it into the controls or sets defaults. onOk deletes the
 * stored beginning bell and, if the toggle is on, writes a new IntervalAlertData before returning
 * RESULT_OK. The player is stopped on OK, cancel, toggle and destroy so a preview does not outlast
 * the screen.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class ZtNewBeginning extends Activity implements ZtSoundPlayerDelegate
{
	private Spinner mSoundSpn;
	private Spinner mSecondsSpn;
	private Spinner mStrikesSpn;
	private Button mOkButton;
	private Button mSilenceBtn;
	private Button mCancelButton;
	private SeekBar mVolumeSb;
	private ToggleButton mActive;
	private LinearLayout mControls;
	private ZtDbAdapter mDbHelper = null;
	private IntervalAlertData mData;
	/**
	 * Each spinner reports a selection once when it is first laid out; these flags swallow that
	 * first callback so opening the screen plays nothing.
	 */
	private Boolean mInitialSoundSelect = true;
	private Boolean mInitialStrikesSelect = true;
	private ZtSoundManager mSoundManager = null; 
	private ZtSoundPlayer mPlayer;
	
	public ZtNewBeginning()
	{
		super();
		// Created in the constructor, before onCreate, with this activity as delegate so the
		// player can call soundPlayerFinishedPlaying.
		mPlayer = new ZtSoundPlayer(this, this);
		mSoundManager = new ZtSoundManager();
	}

	private AdapterView.OnItemSelectedListener mSoundOnItemSelected = new AdapterView.OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			if (mInitialSoundSelect == true)
				mInitialSoundSelect = false;
			else 
				playSound();
		}
		public void onNothingSelected(AdapterView<?> parent) { }
	};
	
	private AdapterView.OnItemSelectedListener mStrikesOnItemSelected = new AdapterView.OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			if (mInitialStrikesSelect == true)
				mInitialStrikesSelect = false;
			else 
				playSound();
		}
		public void onNothingSelected(AdapterView<?> parent) { }
	};
	
	/**
	 * Called by the player when a preview ends, hiding the stop button that playSound showed.
	 */
	public void soundPlayerFinishedPlaying() 
	{
		mSilenceBtn.setVisibility(View.GONE);
	}
	
	private int getSelectedSoundRefId()
	{
		int soundIndex = mSoundSpn.getSelectedItemPosition();
		// The spinner's positions follow getSoundNames(LIST_ALL), so the same list id must be used
		// here to map a position to a sound reference.
		return mSoundManager.refIdForIndex(ZtSoundManager.LIST_ALL, soundIndex);
	}
	
	private void setSelectedSoundRefId(int refId)
	{
		int soundIndex = mSoundManager.listIndexForRefId(ZtSoundManager.LIST_ALL, refId);
		mSoundSpn.setSelection(soundIndex, false);
	}

	private void playSound()
	{
		int volume = mVolumeSb.getProgress();
		// Strike positions are zero-based, so position 2 plays 3 strikes.
		mPlayer.playSound(getSelectedSoundRefId(), false, volume, 
				mStrikesSpn.getSelectedItemPosition() + 1);

		mSilenceBtn.setVisibility(View.VISIBLE);
	}

	private SeekBar.OnSeekBarChangeListener mSbOnChange = new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }
		public void onStartTrackingTouch(SeekBar seekBar) {	}
		// The preview plays only when the thumb is released, not on each step of a drag.
		public void onStopTrackingTouch(SeekBar seekBar) { playSound(); }
	};

	private void onOk()
	{
		mPlayer.stopSound();

		//Delete old beginning bell
		mDbHelper.deleteBeginningBell();
		
		//Create a new beginning bell if active is checked
		if( mActive.isChecked() )
		{
			int sec = mSecondsSpn.getSelectedItemPosition();
			// Each spinner step is 5 seconds, so position 3 stores a delay of 15, matching the "15
			// Second Delay" label.
			int delay = sec*5;
			IntervalAlertData ia = new IntervalAlertData();
			ia.offset = 0;
			ia.delay = delay;
			ia.sound = getSelectedSoundRefId();
			ia.flags = "";
			ia.type = 3;
			ia.volume = mVolumeSb.getProgress();
			// Stored as a count from 1 to 3, the inverse of the -1 used in setControls.
			ia.strikes = mStrikesSpn.getSelectedItemPosition() + 1;
			mDbHelper.createIntervalAlert(ia);
		}
		
		Intent i = new Intent();
		this.setResult(RESULT_OK, i);
		finish();
	}

	private void onChangeActive()
	{
		mPlayer.stopSound();
		mControls.setVisibility(mActive.isChecked() ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void setControls()
	{
		// With no stored bell it shows inactive, the first sound, a 5-second delay (position 1)
		// and one strike, leaving the volume bar unchanged. A stored bell reverses the mapping:
		// delay 15 selects position 3, and 3 strikes selects position 2.
		if (mData == null)
		{
			mActive.setChecked(false);
			mSoundSpn.setSelection(0);
			mSecondsSpn.setSelection(1);
			mStrikesSpn.setSelection(0);
		} 
		else 
		{
			mActive.setChecked(true);
			setSelectedSoundRefId( mData.sound);
			mSecondsSpn.setSelection(mData.delay / 5);
			mVolumeSb.setProgress(mData.volume);
			mStrikesSpn.setSelection(mData.strikes - 1);
		}
		// Also stops any preview and hides the controls when the toggle is off; INVISIBLE keeps
		// their layout space.
		this.onChangeActive();
	}
	
	@Override
	public void onDestroy()
	{
		// Stops playback before teardown so no sound keeps playing after the screen is gone.
		mPlayer.stopSound();
		super.onDestroy();
		mDbHelper.close();
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_beginning);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setTitle("Insight Timer - Beginning Bell");
        
        mDbHelper = new ZtDbAdapter(this);
	    mDbHelper.open();
        
	    mOkButton = (Button) findViewById(R.id.ok);
	    mSilenceBtn = (Button) findViewById(R.id.silence);
	    mCancelButton = (Button) findViewById(R.id.cancel);
		mVolumeSb = (SeekBar) findViewById(R.id.volume);
		mVolumeSb.setOnSeekBarChangeListener( mSbOnChange);
		mSecondsSpn = (Spinner) findViewById(R.id.seconds);
		mStrikesSpn = (Spinner) findViewById(R.id.strikes);
		mSoundSpn = (Spinner) findViewById(R.id.sound);
        mActive = (ToggleButton) findViewById(R.id.active);
        mControls = (LinearLayout) findViewById(R.id.bb_controls);
        
        ArrayList<String> list = new ArrayList<String>();
        // Thirty entries covering 0 to 145 seconds in steps of 5.
        for (int i = 0; i < 30; i++) list.add((i * 5) + " Second Delay");
		ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_dropdown_item_1line, list);
		mSecondsSpn.setAdapter(itemAdapter);

		list = new ArrayList<String>();
		String w1,w2;
		Resources rs = getResources();
		w1 = rs.getString(R.string.strike_singular);
		w2 = rs.getString(R.string.strike_plural);
		// Three choices using the singular word for 1 and the plural for 2 and 3.
		for( int i =1; i<=3; i++)
		{
			list.add( i + " " + (i==1?w1:w2));
		}
		itemAdapter = new ArrayAdapter<String>( this, android.R.layout.simple_dropdown_item_1line, list);
		mStrikesSpn.setAdapter(itemAdapter);
		mStrikesSpn.setOnItemSelectedListener(mStrikesOnItemSelected);
	    
	    mSilenceBtn.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mPlayer.stopSound();
				mSilenceBtn.setVisibility(View.GONE);
			}
		});
	    // Hidden until playSound starts a preview.
	    mSilenceBtn.setVisibility(View.GONE);
	    
    	ArrayAdapter<String> soundAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, mSoundManager.getSoundNames(ZtSoundManager.LIST_ALL));
		mSoundSpn.setAdapter(soundAdapter);
		mSoundSpn.setOnItemSelectedListener(mSoundOnItemSelected);
	    
		// setControls treats a null result as having no stored beginning bell.
		mData = mDbHelper.getBeginningInterval();
		
	    mCancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mPlayer.stopSound();
				ZtNewBeginning.this.finish();
			}
		});
		   
	    mActive.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v) { onChangeActive(); }
		});
	    
	    mOkButton.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v) { onOk(); }
		});
	    
    	SharedPreferences settings = getSharedPreferences( "ZenTimerPrefs", 0);
    	// Uses 2000 when no "strike_interval" has been saved.
    	mPlayer.setStrikeInterval(settings.getInt("strike_interval", 2000));
	    
	    // Runs last, after every adapter and listener is attached, so the selections it sets map
	    // onto filled lists.
	    this.setControls();
    } 
 }
