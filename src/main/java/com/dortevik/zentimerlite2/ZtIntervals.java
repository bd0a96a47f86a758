/*
 * Activity listing stored interval alerts. Each row shows a label built from the alert's type and
 * offset, its sound name, strike count and volume, and a toggle for whether it is active. Rows and
 * toggles carry the alert id as their view id. Tapping a row opens ZtNewInterval with that id; the
 * New button opens it with no id. When ZtNewInterval returns, onActivityResult reloads the list
 * from the database. Toggling updates the matching entry in mIntervals, saves it and reloads the
 * list. mDbHelper is opened in onCreate before the first refresh and closed in onDestroy.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Iterator;

public class ZtIntervals extends Activity {
	
	private static final String TAG = "ZenTimer";
    /**
     * Request code for ZtNewInterval; onActivityResult does not check it.
     */
    private final int ACTIVITY_NEW_INTERVAL = 0;

    private Button mDoneButton = null;
    private Button mNewIntervalButton = null;
    
    private ZtDbAdapter mDbHelper = null;
	private ListView mIntervalList = null;
	/**
	 * Replaced by every refresh; setIntervalActive searches this list by id.
	 */
	private ArrayList mIntervals = null;				// list of intervals
	/**
	 * Used by each row to turn the stored sound ref id into a display name.
	 */
	private ZtSoundManager mSoundManager = null;

	public ZtIntervals() {
		super();
		mSoundManager = new ZtSoundManager();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        refreshIntervalList();
    } 

	/**
	 * Needs mDbHelper to be open. A new adapter is built on every call instead of updating the old
	 * one.
	 */
	public void refreshIntervalList() {
		mIntervals = mDbHelper.getAllIntervalAlerts();
		IntervalListAdapter la = new IntervalListAdapter(this, R.layout.interval_list_row, mIntervals); 
		this.mIntervalList.setAdapter(la);			
		la.notifyDataSetChanged();    	
	}
    
	private class IntervalListAdapter extends ArrayAdapter {
		
		private LayoutInflater mInflater;
		private ArrayList mList = null;
		private int mLayoutId = 0;
		private Context mContext = null;
		
		public IntervalListAdapter(Context context,
				int textViewResourceId, ArrayList objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mList = objects;
			mLayoutId = textViewResourceId;
			mContext = context;
		}
		 
		 /**
		  * The toggle's view id is the alert id, and isChecked already holds the new state when
		  * the click arrives.
		  */
		 private final OnClickListener activeOnClickListener = new OnClickListener() {
			    public void onClick(View v) {
			        int id = v.getId();
			        Log.i(ZtIntervals.TAG, "&&&&&&&&& ID: " + id);
			        
			        ToggleButton tb = (ToggleButton)v;
			        ZtIntervals.this.setIntervalActive(id, tb.isChecked());
			    }
		};
		 
		 private final OnClickListener viewOnClickListener = new OnClickListener() {
			    public void onClick(View v) {
			        int id = v.getId();
			        ZtIntervals.this.onRowClick(id);
			    }
		};

		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
			  // For example, with strikes 3 and volume 80 the second line reads "<sound> x 3
			  // (80%)"; with one strike the " x" part is left out.
			  IntervalAlertData item = (IntervalAlertData)mList.get(position);
			  
			  // A new row view is inflated every time
			  View v = null;
			  String label = "";
			  final TextView text1;
			  final TextView text2;
			  LayoutInflater vi;
		      vi = LayoutInflater.from(mContext);
		      v = vi.inflate(mLayoutId, null);
		      text1 = (TextView)v.findViewById(R.id.text1);
		      text2 = (TextView)v.findViewById(R.id.text2);
		      
			  String timeString = ZtUtil.getTimeStringFromSeconds(item.offset);
			  
			  if (item.type == 0)
				  label = timeString + " From Start";
			  else if (item.type == 1)
				  label = timeString + " Before End";
			  else if (item.type == 2)
				  label = "Repeat Every " + timeString;
			  else if (item.type == 3)
				  label = "Beginning Bell - Delay: " + timeString;
			  else
			      label = "Unknown interval type: " + item.type;
			  
			  String strikeStr = "";
			  if (item.strikes > 1)
				  strikeStr = " x " + item.strikes;

			  text1.setText(label); 
			  String soundName = ZtIntervals.this.mSoundManager.soundNameForRefId(item.sound);
			  text2.setText(soundName + strikeStr + " (" + item.volume + "%)");
			  
			  ToggleButton tb = (ToggleButton)v.findViewById(R.id.active);
			  tb.setChecked(item.isActive());
			  // The long alert id is cast to int so the listeners can recover it through getId.
			  tb.setId((int)item.id);
			  tb.setOnClickListener(activeOnClickListener);
			  
			  v.setId((int)item.id);
			  v.setOnClickListener(viewOnClickListener);

			  return v;
		  }
	}
	
	
	/**
	 * Yes dismisses the dialog, then deletes the alert and reloads the list; Cancel only
	 * dismisses.
	 */
	private void promptForDelete(final long id) {
		String msg = this.getResources().getString(R.string.delete_interval_prompt);
		
		// prompt to delete
		final long theId = id;
		new AlertDialog.Builder(this)
		.setMessage(msg)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				removeInterval(theId);
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		})
		.show();	
	}
	
	public void removeInterval(long id) {
		this.mDbHelper.deleteIntervalAlert(id);
		refreshIntervalList();
	}
	
	/**
	 * The loop does not stop at the first match, so every entry with this id is updated and saved
	 * before the list is rebuilt from the database.
	 */
	public void setIntervalActive(long id, boolean val) {
		
		// The id comes from a view id, which holds the interval alert id cast to int.
		
		Iterator i = mIntervals.iterator();
		while ( i.hasNext () ) {
			IntervalAlertData iad = (IntervalAlertData)i.next();
			if (iad.id == id) {
				iad.setActive(val);
				this.mDbHelper.updateIntervalAlert(iad);
			}
		}
		
		refreshIntervalList();
	}
	
	private void onNewInterval() {
		newOrEditInterval(-1);
	}
	
	/**
	 * Only a positive id is sent as the "id" extra; -1 from onNewInterval, or any id of 0 or less,
	 * starts ZtNewInterval without one.
	 */
	private void newOrEditInterval(long id) {
        Intent i = new Intent(this, ZtNewInterval.class);
        if (id > 0) {
        	i.putExtra("id", id);
        }
        startActivityForResult(i, ACTIVITY_NEW_INTERVAL);
	}
	
	private void onRowClick(long id) {
		newOrEditInterval(id);
	}

	public void onDestroy() {
		super.onDestroy();
		
		mDbHelper.close();
	}
	
    /**
     * The database is opened before refreshIntervalList, which queries it to fill mIntervals and
     * the list.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intervals);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setTitle("Insight Timer - Interval Bells");
        mDbHelper = new ZtDbAdapter(this);        
        mDbHelper.open();
        mDoneButton = (Button)this.findViewById(R.id.done);
        mNewIntervalButton = (Button)this.findViewById(R.id.new_interval);
        mIntervalList = (ListView)this.findViewById(R.id.list);

 

        IntervalListAdapter la = new IntervalListAdapter(this, R.layout.interval_list_row, mIntervals); 
        refreshIntervalList();
        
        mDoneButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	ZtIntervals.this.finish();
            }
        });

        mNewIntervalButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	ZtIntervals.this.onNewInterval();
            }
        });

    }
	
}
