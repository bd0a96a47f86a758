/*
 * Creates or edits one interval bell record through ZtDbAdapter. onCreate opens the database and
 * loads every existing interval alert for duplicate checks. It then fills the type, strikes and
 * sound spinners, hands the stored strike interval to the player and, when an "id" extra is
 * present, loads that record and copies it into the controls. Changing the sound, strikes or
 * volume previews the bell through ZtSoundPlayer, whose finish callback hides the silence button.
 * The time button opens ZtTimePrompt and onActivityResult takes the chosen offset back; OK
 * validates and then inserts or updates the row, and Delete asks for confirmation before removing
 * it.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Iterator;

public class ZtNewInterval extends Activity implements ZtSoundPlayerDelegate {
	
    /**
     * Request code used when launching ZtTimePrompt from btnTimePressed.
     */
    private final int ACTIVITY_PROMPT_TIME = 0;
    private ZtDbAdapter mDbHelper = null;

    private Button mOkButton;
    private Button mCancelButton;
    private Button mSilenceBtn;
	private Button mDeleteButton;
	private Spinner mStrikesSpn;
	private Spinner mSoundSpn;
	private Spinner mTypeSpn;
	private SeekBar mVolumeSb;
	/**
	 * Snapshot of all interval alerts, loaded once in onCreate and scanned by onOk for schedule
	 * clashes; it is not reloaded afterwards.
	 */
	private ArrayList mIntervals;
	private Button mTimeButton;
	private ZtSoundPlayer mPlayer = null;
	/**
	 * Each spinner's first selection callback is taken as the setup selection and ignored, so
	 * building the screen does not play a preview.
	 */
	private boolean mInitialSoundSelect = true;
	private boolean mInitialStrikesSelect = true;
	/**
	 * Offset of the bell in the units ZtUtil.getOffsetString and ZtTimePrompt use; new bells start
	 * at 60 and zero is rejected on save.
	 */
	private int mOffset;
    /**
     * Record being edited, or null when creating a new bell; it decides whether Delete is shown
     * and whether onOk updates or inserts.
     */
    private IntervalAlertData item = null;
    /**
     * Raised while setInitialValues pushes stored values into the controls, so playSound does
     * nothing during that copy.
     */
    private boolean mDontPlaySound = false;
	private ZtSoundManager mSoundManager = null;

	/**
	 * Player and sound manager are built here, before onCreate, so both exist by the time any
	 * listener can fire; the activity is passed both as context and as the delegate that gets
	 * soundPlayerFinishedPlaying.
	 */
	public ZtNewInterval()
	{
		super();
		mPlayer = new ZtSoundPlayer(this,this);
		mSoundManager = new ZtSoundManager();
	}

	/**
	 * Maps the sound spinner position to a sound reference id through LIST_ALL, the same list that
	 * fills the spinner's adapter, so positions and list indexes line up.
	 */
	private int getSelectedSoundRefId()
	{
		int soundIndex = mSoundSpn.getSelectedItemPosition();
		return mSoundManager.refIdForIndex(ZtSoundManager.LIST_ALL, soundIndex);
	}

	/**
	 * Reverse of getSelectedSoundRefId; setSelection is called with animation off.
	 */
	private void setSelectedSoundRefId(int refid)
	{
		int soundIndex = mSoundManager.listIndexForRefId(ZtSoundManager.LIST_ALL, refid);
		mSoundSpn.setSelection(soundIndex,false);
	}

	/**
	 * Delegate callback from ZtSoundPlayer: once a preview ends, the silence button has nothing
	 * left to stop and is hidden.
	 */
	public void soundPlayerFinishedPlaying()
	{
		mSilenceBtn.setVisibility(View.GONE);
	}	

	/**
	 * Only reachable from the confirmation dialog, and Delete is only visible when item is
	 * non-null, so item.id refers to a stored row.
	 */
	private void reallyDelete()
	{
		mDbHelper.deleteIntervalAlert(item.id);
		finish();
	}
	
	/**
	 * Yes dismisses the dialog, then deletes and closes the screen; Cancel only dismisses it.
	 */
	private void onDelete()
	{
		String msg = getResources().getString(R.string.delete_interval_prompt);

		new AlertDialog.Builder(this).setMessage(msg)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					reallyDelete();
					}
				})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					}
				})
				.show();
		
	}

	/**
	 * Checks run in order: a zero offset is rejected first, then a schedule clash. Only then are
	 * the control values copied into a record and written.
	 */
	private void onOk()
	{
		int type = mTypeSpn.getSelectedItemPosition();

		// disallow nonsenses
		
		if (mOffset == 0)
		{
			ZtUtil.showMessage(this, "Interval times must be greater than zero.");
			return;
		}
		
        // Make sure there isn't already a row with this schedule.  Regardless of the
        // strikes, we can't have this.

    	Iterator i = mIntervals.iterator();
    	
    	boolean isDuplicate = false;
    			
    	while (i.hasNext())
    	{
    		IntervalAlertData ia = (IntervalAlertData) i.next(); 

    		// A clash means the same offset and type; sound, strikes and volume are ignored. The
    		// row being edited is skipped, so editing id 5 at offset 60, type 2 does not clash
    		// with itself, but another row with id 7, offset 60 and type 2 would.
    		if (ia.offset == mOffset &&
    			ia.type == type &&
    			(item == null || ia.id != item.id)) // make sure they're not editing existing record!
    		{
    			isDuplicate = true;
    		}
    	}
    	
    	if (isDuplicate)
    	{
    		ZtUtil.showMessage(this,"There is another interval bell with this same schedule.");
    		return;
    	}

    	
    	IntervalAlertData ia;
    	
        // Reusing item keeps its id, which routes the save to the update branch below.
        if (item != null)
        	ia = item;
        else
        	ia = new IntervalAlertData();

        ia.offset = mOffset;
        ia.delay = 0;
        ia.sound = getSelectedSoundRefId();
        ia.flags = "";
        ia.type = type;
        // Spinner positions 0 to 2 stand for 1 to 3 strikes.
        ia.strikes = mStrikesSpn.getSelectedItemPosition() + 1;
        ia.volume = mVolumeSb.getProgress();

        // Ids of zero or less are treated as not yet stored and inserted; positive ids update the
        // existing row.
        if (ia.id <= 0) {
        	mDbHelper.createIntervalAlert(ia);
        } else {
        	mDbHelper.updateIntervalAlert(ia);
        }
        
        // return ok
        Intent resultIntent = new Intent();

        setResult(RESULT_OK, resultIntent);
        finish();
	}
	
	/**
	 * Passes the current offset and a title matching the type spinner: position 0 gives "From
	 * Start", 1 gives "Before End", any other "Repeat Every". The answer comes back through
	 * onActivityResult.
	 */
	private void btnTimePressed()
	{
		Intent i = new Intent(this, ZtTimePrompt.class);
		String title;
		
		i.putExtra("offset", mOffset);
    	
    	int pos = mTypeSpn.getSelectedItemPosition();
    	
    	if (pos == 0) 
    		title = "From Start";
    	else
    	if (pos == 1)
    		title = "Before End";
    	else 
    		title = "Repeat Every";
    	
    	i.putExtra("title",title);
    
    	startActivityForResult(i,ACTIVITY_PROMPT_TIME);
	}
	
    private AdapterView.OnItemSelectedListener mSoundOnItemSelected =
    	new AdapterView.OnItemSelectedListener() {
    	public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {

    		if (mInitialSoundSelect)
    			mInitialSoundSelect = false;
    		else
    			playSound();
        }
	
    	public void onNothingSelected(AdapterView<?> parent) 
    	{
    	}	
    };
    
    private AdapterView.OnItemSelectedListener mStrikesOnItemSelected =
    	new AdapterView.OnItemSelectedListener() {
    	public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {

    		if (mInitialStrikesSelect)
    			mInitialStrikesSelect = false;
    		else
    			playSound();
        }
	
    	public void onNothingSelected(AdapterView<?> parent) 
    	{
    	}	
    };

    /**
     * Reads sound, volume and strike count at call time, so the preview always reflects every
     * current control; the silence button is shown so the preview can be stopped.
     */
    private void playSound()
    {
    	if (!mDontPlaySound)
    	{
    		int sound = getSelectedSoundRefId();
    		mPlayer.playSound(sound, false, mVolumeSb.getProgress(),
    			mStrikesSpn.getSelectedItemPosition() + 1); 
    		mSilenceBtn.setVisibility(View.VISIBLE);
    	}
    }
    
   
    /**
     * Previews only when the finger leaves the bar, not on each progress step.
     */
    private SeekBar.OnSeekBarChangeListener mSbOnChange = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			playSound();
		}
		
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		}
	};
	    
	 

    /**
     * Stops any preview before teardown; the database is closed after the superclass call.
     */
    @Override
    public void onDestroy()
    {
    	mPlayer.stopSound();
    	super.onDestroy();
    	mDbHelper.close();
    }
	
    private void updateOffsetDisplay()
    {
    	mTimeButton.setText(" " + ZtUtil.getOffsetString(mOffset));
    }
    
    /**
     * When editing, copies the stored values into the controls with previews suppressed; strikes
     * are stored 1-based, so 3 strikes selects position 2. A new bell gets offset 60 and keeps the
     * spinner defaults set in onCreate.
     */
    private void setInitialValues()
    {
    	if (item != null)
    	{
    		mOffset = item.offset;
    		mDontPlaySound = true;
    		mTypeSpn.setSelection(item.type);
    		setSelectedSoundRefId(item.sound);
    		mStrikesSpn.setSelection(item.strikes - 1);
    		mVolumeSb.setProgress(item.volume);
    		mDontPlaySound = false;
    	}
    	else
    	{
    		mOffset = 60;
    	}

    	updateOffsetDisplay();
    } 
    
    /**
     * Only an "offset" extra changes anything; a missing extra reads as -1 and a null intent gives
     * no extras, so either leaves the offset as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Bundle extras = intent == null ? null : intent.getExtras();

    	if (extras != null) {
        	int offVal = extras.getInt("offset", -1);
        	if (offVal != -1)
        	{
        		mOffset = offVal;
        		updateOffsetDisplay();
        	}
    	}
    }

	
	/**
	 * Adapters are set before setInitialValues runs, because it selects spinner positions that
	 * must already exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ArrayList<String> list;
		ArrayAdapter<String> adapter;
	   
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_interval);

	    // run full screen
	    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setTitle("Insight Timer - New Interval Bell");
        
        mDbHelper = new ZtDbAdapter(this);
        mDbHelper.open();
        mIntervals = mDbHelper.getAllIntervalAlerts();
        mOkButton = (Button)findViewById(R.id.ok);
        mTimeButton = (Button)findViewById(R.id.ni_time);        
        mCancelButton = (Button)findViewById(R.id.cancel);
        mDeleteButton = (Button)findViewById(R.id.delete);
        mStrikesSpn = (Spinner)findViewById(R.id.strikes);
        mSoundSpn = (Spinner)findViewById(R.id.sound);
        mTypeSpn = (Spinner)findViewById(R.id.type);
        mVolumeSb = (SeekBar)findViewById(R.id.volume);
        mSilenceBtn = (Button)findViewById(R.id.silence);
        
        mVolumeSb.setOnSeekBarChangeListener(mSbOnChange);
        
        mSilenceBtn.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			mPlayer.stopSound();
    			mSilenceBtn.setVisibility(View.GONE);
    		}
        });
            
        mTimeButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			
    			btnTimePressed();
    			
    			}
        });
        
	    mSilenceBtn.setVisibility(View.GONE);
	    
	    list = new ArrayList<String>();
	
	    list.add("From Start");
	    list.add("Before End");
	    list.add("Repeat Every");
	
	    adapter = new ArrayAdapter<String>(this, 
	            android.R.layout.simple_dropdown_item_1line, list);    	
	
	    mTypeSpn.setAdapter(adapter);
	    // New bells default to position 2, "Repeat Every".
	    mTypeSpn.setSelection(2);
	    
	    list = new ArrayList<String>();
	    
	    String w1 = getResources().getString(R.string.strike_singular);
	    String w2 = getResources().getString(R.string.strike_plural);
	
	    // Builds three entries, using the singular word for 1 and the plural for 2 and 3; position
	    // p means p + 1 strikes.
	    for (int i = 1; i <= 3; i++) {
	    	String s = (i == 1) ? w1 : w2;
	    	list.add(i + " " + s);     	
	    }
	    
	    adapter = new ArrayAdapter<String>(this, 
	            android.R.layout.simple_dropdown_item_1line, list);
	    
 	    mStrikesSpn.setAdapter(adapter);	
    	
 	    mStrikesSpn.setOnItemSelectedListener(mStrikesOnItemSelected);
 	    
	    adapter = new ArrayAdapter<String>(this, 
	            android.R.layout.simple_dropdown_item_1line, 
	            mSoundManager.getSoundNames(ZtSoundManager.LIST_ALL));
		
	    mSoundSpn.setAdapter(adapter);	    
 	    
	    mSoundSpn.setOnItemSelectedListener(mSoundOnItemSelected);
	    
        mCancelButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			mPlayer.stopSound();
    			finish();
    			}
        });

        mOkButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			mPlayer.stopSound();
    			onOk();
    			}
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			mPlayer.stopSound();
    			onDelete();
    			}
        });
        
        // Same key ZtOptions writes as (position + 1) * 500; 2000 is used when nothing has been
        // saved.
        SharedPreferences settings = getSharedPreferences("ZenTimerPrefs", 0);
        int si = settings.getInt("strike_interval", 2000);
        
        mPlayer.setStrikeInterval(si);
    	


        Bundle extras = getIntent().getExtras();

    	if (extras != null) {
        	// The id arrives as a long; -1, the default, means a new bell is being created.
        	long id = extras.getLong("id",-1);
        	if (id != -1)
        	{
        		item = mDbHelper.getIntervalAlert(id);
        	    setTitle("Insight Timer - Edit Interval Bell");
        	}
    	}

    	// Nothing stored to delete when creating.
    	if (item == null)
    		mDeleteButton.setVisibility(View.GONE);
    	
    	setInitialValues();
    		
    }

}
