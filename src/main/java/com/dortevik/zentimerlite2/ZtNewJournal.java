/*
 * Edits the notes text of a log record through ZtDbAdapter. With the "journal_only" extra, OK
 * inserts a fresh record flagged "J" with zero duration and the current time. Otherwise it updates
 * the notes of the record named by "LR_ID", falling back to the latest log record when none was
 * loaded. The database opens in onCreate and closes in onDestroy.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Date;

public class ZtNewJournal extends Activity {
	/** Opens a new journal entry from a settings screen. */
	public static void start(androidx.fragment.app.Fragment fragment) {
		fragment.startActivity(new android.content.Intent(fragment.getContext(), ZtNewJournal.class));
	}


    private ZtDbAdapter mDbHelper = null;
    private Button mOkBtn;
    private Button mCancelBtn;
    private EditText mText;
    private LogRecordData mLrData = null;
    private boolean mJournalOnly = false;

    /**
     * A failed load or update shows a message and keeps the screen open, so the typed text is not
     * lost.
     */
    private void onOk()
    {
    	LogRecordData lr = mLrData;
    	
    	if (mJournalOnly)
    	{
    		lr = new LogRecordData();
    		lr.duration = 0;
    		lr.flags = "J";
    		lr.startTime = new Date();
    		lr.notes = mText.getText().toString();
    		mDbHelper.createLogRecord(lr);
    	}
    	else
    	{

	    	// Without a loaded record, the notes go to the most recent log record; an empty log
	    	// means nothing can be saved.
	    	if (lr == null)
	    	{
	    		lr = mDbHelper.getLatestLogRecord();
	    		if (lr == null)
	    		{
	    			ZtUtil.showMessage(this, "Unable to save journal entry.");
	    			return;
	    		}
	    	}
	
	    	lr.notes = mText.getText().toString();
	    	
	    	if (!mDbHelper.updateLogRecord(lr))
	    	{
    			ZtUtil.showMessage(this, "Unable to save journal entry.");
    			return;
	    	}
    	}

    	Intent i = new Intent();
    	
    	setResult(RESULT_OK,i);
    	finish();
    	
    }

    private void onCancel()
    {
    	finish();
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	mDbHelper.close();
    }
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.journal);
	
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setTitle("Insight Timer - New Journal Entry");
	
		 mDbHelper = new ZtDbAdapter(this);
		 mDbHelper.open();
		
		 mOkBtn = (Button)findViewById(R.id.ok);
		 mCancelBtn = (Button)findViewById(R.id.cancel);
		 mText = (EditText)findViewById(R.id.text);
		
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOk();
				}
		});
		
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onCancel();
				}
		});
		
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			// Only positive ids are looked up; the default -1 or zero leaves mLrData null.
			int id = extras.getInt("LR_ID",-1);
			if (id > 0)
				mLrData = mDbHelper.getLogRecord(id);
			
			mJournalOnly = extras.getBoolean("journal_only",false);
		}
		
		// An existing record's notes prefill the editor and the title switches to editing.
		if (mLrData != null)
		{
			mText.setText(mLrData.notes);
			setTitle("Insight Timer - Edit Journal Entry");
		}
		
	}


}
