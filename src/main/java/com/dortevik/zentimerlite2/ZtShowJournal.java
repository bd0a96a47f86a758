/*
 * Shows log records that have a journal entry one at a time and lets the user page between them
 * and edit them. onCreate loads all log records, keeps only those for which hasJournal is true,
 * and starts at the record whose id matches the "LR_ID" extra, or at the first one if none
 * matches. Prev and Next change mIndex within bounds, and updateControls redraws the notes, start
 * time and duration for the record at mIndex. Edit opens ZtNewJournal for the current record; on
 * return the list is rebuilt from the database. When no journal entries exist, the activity
 * finishes.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class ZtShowJournal extends Activity
{
    private static final int    ACTIVITY_EDIT_JOURNAL = 0;
    private ZtDbAdapter   mDbHelper       = null;
    /**
     * Holds only records with a journal, in the order getAllLogRecords returns them; mIndex is a
     * position in this list.
     */
    private ArrayList     mJournalList    = null;
    private Button        mBtnDone;
    private Button        mBtnPrev;
    private Button        mBtnNext;
    private Button        mBtnEdit;
    private TextView      mText;
    private TextView      mStarted;
    private TextView      mDuration;
    /**
     * Must be between 0 and size-1 whenever updateControls runs; onCreate and onActivityResult
     * finish the activity instead of calling it on an empty list.
     */
    private int           mIndex;
            
    private void onDone()
    {
        finish();
    }
    
    private void onEdit()
    {
        LogRecordData lr = (LogRecordData)mJournalList.get(mIndex);
        
        Intent i = new Intent(this, ZtNewJournal.class);
        // The record id, not the list position, is passed, so ZtNewJournal edits that exact
        // record.
        i.putExtra("LR_ID", lr.id);
        startActivityForResult(i, ACTIVITY_EDIT_JOURNAL);
    }
    
    /**
     * "Next" moves toward index 0 and "Prev" moves toward the end. For example, with 3 entries at
     * index 1, Next goes to 0 and Prev goes to 2; at either end the press does nothing.
     */
    private void onNext()
    {
        if (mIndex > 0)
        {
            mIndex--;
            updateControls();
        }
    }
    
    private void onPrev()
    {
        if (mIndex < (mJournalList.size() - 1))
        {
            mIndex++;
            updateControls();
        }
    }
    
    private void updateControls()
    {
        LogRecordData lr = (LogRecordData)mJournalList.get(mIndex);
        
        mText.setText(lr.notes);
        mStarted.setText(ZtUtil.getTimeDateString(lr.startTime));
        
        // The profile name is added only for timed sessions, for example " (Morning)". A duration
        // of 0 shows "Journal Only" and leaves the profile name out.
        String profStr = "";
        if (lr.hasProfileName())
            profStr = " (" + lr.profileName + ")";
        
        // Is this a regular session with an offset duration?
        if (lr.duration == 0)
            mDuration.setText("Journal Only");
        else
            mDuration.setText(ZtUtil.getOffsetString(lr.duration) + profStr);
    }

    /**
     * Rebuilds the list after editing so changed text is shown. mIndex is kept as it was, unless
     * the list has become shorter than it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        
        // Reset the page with the new journal entry
        mJournalList = new ArrayList();
        // This runs for any result code, so the list is reloaded even when the edit was cancelled.
        ArrayList list = mDbHelper.getAllLogRecords();
        Iterator<LogRecordData> i = list.iterator();
        while (i.hasNext()) 
        {
            LogRecordData lr = i.next();
            if (lr.hasJournal())
            {
                mJournalList.add(lr);
            }
        }
        
        if (mJournalList.size() == 0)
        {
            // The return keeps updateControls from reading an empty list after finish.
            finish();
            return;
        }
        // For example, if mIndex was 4 and only 3 entries remain, it moves to the last one, index
        // 2.
        if (mIndex >= mJournalList.size())
            mIndex = mJournalList.size() - 1;
        updateControls();
    }
    
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        mDbHelper.close();
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journal_show);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   // Hide the top bar with clock/battery
        setTitle("Insight Timer - View Journal");
        
        // Create/open the database
        mDbHelper = new ZtDbAdapter(this);
        mDbHelper.open();
        
        // Get the view references
        mBtnDone = (Button)findViewById(R.id.done);
        mBtnPrev = (Button)findViewById(R.id.prev);
        mBtnNext = (Button)findViewById(R.id.next);
        mBtnEdit = (Button)findViewById(R.id.edit);
        
        // Get the view references
        mText = (TextView)findViewById(R.id.text);
        mStarted = (TextView)findViewById(R.id.js_started);
        mDuration = (TextView)findViewById(R.id.js_duration);
        
        // Set the text view properties
        mText.setMovementMethod(new ScrollingMovementMethod());
        
        // Set the button events
        mBtnDone.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v)
            {
                onDone();
            }
        });
        
        mBtnPrev.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v)
            {
                onPrev();
            }
        });
        
        mBtnNext.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v)
            {
                onNext();
            }
        });
        
        mBtnEdit.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v)
            {
                onEdit();
            }
        });
        
        // See if we have the log record ID
        int id = -1;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing "LR_ID" keeps -1, which matches no record, so the view starts at the first
            // entry.
            id = extras.getInt("LR_ID", -1);
        }
        
        // Get all of the log records with a journal entry
        mJournalList = new ArrayList();
        mIndex = -1;
        // Counts only journal records, so it matches the position in mJournalList rather than in
        // the full list. For example, with [no-journal, id 7 with journal] and LR_ID 7, mIndex
        // becomes 0.
        int index = 0;
        ArrayList list = mDbHelper.getAllLogRecords();
        Iterator<LogRecordData> i = list.iterator();
        while (i.hasNext()) 
        {
            LogRecordData lr = i.next();
            if (lr.hasJournal())
            {
                mJournalList.add(lr);
                if (lr.id == id)
                    mIndex = index;
                index++;
            }
        }
        
        // If there aren't any journal entries, they shouldn't have gotten here
        if (mJournalList.size() == 0)
        {
            // updateControls is skipped here because reading mIndex from an empty list would fail.
            finish();
        }
        else
        {
            if (mIndex < 0)
                mIndex = 0;
            updateControls();
        }
    }
}
