/*
 * Shows two tabs: a list of stored log records loaded through ZtDbAdapter, and statistics computed
 * from those same records. mLogList is the shared state: refreshLogList reloads it from the
 * database and rebinds the log list, and buildStats reads it, so after any delete refreshLogList
 * must run before buildStats. Tapping a row opens its journal or offers to add one, a long press
 * offers to delete that record, and the reset button deletes all records after confirmation. The
 * database helper is opened in onCreate and closed in onDestroy.
 */
package com.dortevik.zentimerlite2;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class ZtLogList extends TabActivity {
	
	private static final String TAG = "ZenTimer";
	
	private Button mDoneButton = null;
	private Button mResetButton = null;
	private ZtDbAdapter mDbHelper = null;
	private ListView mList = null;
	private ListView mStatList = null;
	/**
	 * Row positions in mList index directly into this list, so it must be the same list the
	 * current adapter was built from.
	 */
	private ArrayList mLogList = null;
	private TabHost mTabHost = null;
	
    private static final int ACTIVITY_SHOW_JOURNAL = 0;
    private static final int ACTIVITY_NEW_JOURNAL = 1;
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    // Any returning child activity reloads the log list, whatever the request or result code;
	    // the statistics are left unchanged here.
	    refreshLogList();
    }   
    
	/**
	 * Reloading before rebuilding makes the statistics reflect the now-empty list, so every count
	 * and rate shows 0.
	 */
	public void doReset() {
		mDbHelper.deleteAllLogRecords();
		refreshLogList();
		buildStats();
	}
	
	private void promptForReset() {
		  new AlertDialog.Builder(this)
		  .setMessage("Permanently delete all log records and journal entries?")
		  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton) {
		        dialog.dismiss();
		        doReset();
		      }})
		  .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton) {
		        dialog.dismiss();
		      }})
		  .show();
	}
	
	/**
	 * Durations are in seconds. Records with zero duration are skipped. The elapsed span runs from
	 * the earliest counted start time to now, and each statistic becomes a name/value Hashtable
	 * bound to the statistics tab.
	 */
	public void buildStats() {
		Date now = new Date();
		long nowTime = now.getTime();
		// Starting at now means earlier start times can only lower it; with no counted records the
		// span is zero, so days and rates come out 0.
		long minTime = now.getTime();
		int maxDuration = 0;
		int totalDuration = 0;
		int totalRecords = 0;
		Iterator i = mLogList.iterator();
		while(i.hasNext()) {
			LogRecordData lr = (LogRecordData) i.next();
				if(lr.duration != 0) {  // reflist doesn't include just-add journal entries
					long ms = lr.startTime.getTime();
					if(ms < minTime)
						minTime = ms;
					if(lr.duration > maxDuration)
						maxDuration = lr.duration;
					totalDuration += lr.duration;
					++totalRecords;
				}
		}
		// Integer division truncates: a first session 50 hours ago gives elapsedHours 50 and
		// elapsedDays 2.
		long elapsedHours = (nowTime - minTime) / 1000 / 3600;
		long elapsedDays = elapsedHours / 24;
		// The guard avoids dividing by zero when the list holds only zero-duration records.
		int avgDuration = totalRecords == 0 ? 0 : totalDuration / totalRecords;
		ArrayList al = new ArrayList();
		Hashtable h;
		h = new Hashtable();
		h.put("name", "# of Sessions:");  h.put("value", totalRecords+"");
		al.add(h);
		h = new Hashtable();
		h.put("name", "# of Days:");  h.put("value", elapsedDays+"");
		al.add(h);
		// For example, a totalDuration of 5430 seconds gives 1 hour and 30 min, since 5430 - 3600
		// = 1830 and 1830 / 60 = 30.
		int totalHours = numHours(totalDuration);
		int totalMin = numMinutes(totalDuration);
		String hourWord = totalHours == 1 ? "hour" : "hours"; 
		h = new Hashtable();
		h.put("name", "Total Duration:");
		h.put("value", totalHours+" "+hourWord+" "+totalMin+" min");
		al.add(h);
		h = new Hashtable();
		h.put("name", "Average Duration:");  h.put("value", (avgDuration/60)+" min");
		al.add(h);
		h = new Hashtable();
		h.put("name", "Longest Duration:");  h.put("value", (maxDuration/60)+" min");
		al.add(h);
		
		float sessionsPerDay, timePerDay;
		float sessionsPerHour = 0, timePerHour = 0;
		// Rates are per elapsed hour and are scaled by 24 below; a span under one hour leaves them
		// at 0.
		if(elapsedHours > 0) {
			sessionsPerHour = (float)totalRecords / (float)elapsedHours;
			timePerHour = (float)totalDuration / (float)elapsedHours;
		}
		// Per-day values stay 0 until a full day has elapsed, even when the hourly rates are
		// nonzero. For example, 10 sessions over 50 hours gives 0.2 per hour and 4.8 per day.
		sessionsPerDay = elapsedDays == 0 ? 0 : (sessionsPerHour * 24);
		timePerDay = elapsedDays == 0 ? 0 : (timePerHour * 24);
		Log.i("TEST", "sessionsPerDay: "+sessionsPerDay+
			"elapsedDays: "+elapsedDays+", sessionsPerHour: "+sessionsPerHour);	
		// "###0.0" keeps one decimal, giving 4.8; "####" rounds to a whole number.
		NumberFormat spd = new DecimalFormat("###0.0");
		NumberFormat dpd = new DecimalFormat("####");
		h = new Hashtable();
		h.put("name", "Sessions Per Day:");  h.put("value", ""+spd.format(sessionsPerDay));
		al.add(h);
		h = new Hashtable();
		// timePerDay is in seconds, so dividing by 60 gives minutes. For example, 18000 seconds
		// over 50 hours is 360 per hour and 8640 per day, shown as "144 min".
		h.put("name", "Duration Per Day:");  h.put("value", dpd.format(timePerDay/60.0)+" min");
		al.add(h);
		StatsListAdapter la = new StatsListAdapter(ZtLogList.this, R.layout.stats_row, al);
		mStatList.setAdapter(la);
		la.notifyDataSetChanged();
	}
	
	/**
	 * Whole hours in a seconds value, truncated.
	 */
	public int numHours(int seconds) {
		return seconds / 3600;
	}
	
	/**
	 * Minutes left after removing whole hours, truncated; 3725 seconds gives 125 remaining
	 * seconds, and 125 / 60 = 2.
	 */
	public int numMinutes(int seconds) {
		int hours = seconds / 3600;
		return (seconds - (hours * 3600))/60;
	}
	
	
	private void showJournal(LogRecordData lr) {
		Intent i = new Intent(ZtLogList.this, ZtShowJournal.class);        
        i.putExtra("LR_ID", lr.id);        
        startActivityForResult(i, ACTIVITY_SHOW_JOURNAL);
	}
	
	private void addJournal(int id) {
		Intent i = new Intent(ZtLogList.this, ZtNewJournal.class);    
		i.putExtra("LR_ID", id);
		startActivityForResult(i, ACTIVITY_NEW_JOURNAL);
	}
	
	private void promptForAddJournal(int id) {
	    // Copied into a final local so that the anonymous listener can capture it.
	    final int theId = id; 
		new AlertDialog.Builder(this)
		.setMessage("Add journal entry to log record?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				addJournal(theId);
			}})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}})
		     .show();
	}
	
	/**
	 * Records with a journal open ZtShowJournal with the record id; otherwise a confirmation leads
	 * to ZtNewJournal. Both start for a result, so onActivityResult reloads the list when they
	 * return.
	 */
	private AdapterView.OnItemClickListener listOnItemSelected = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			// The click position indexes mLogList, which lines up with the rows as long as the
			// adapter wraps the current list.
			LogRecordData lr = (LogRecordData) mLogList.get(position);
			if (lr.hasJournal())
				showJournal(lr);
			else 
				promptForAddJournal(lr.id);
		}
	};
	
	/**
	 * Statistics are rebuilt from the reloaded list after a single delete.
	 */
	protected void deleteLogRecordAtPosition(int pos) {
		// The record is looked up by the position captured when the delete dialog opened, then
		// removed by its id.
		LogRecordData lr = (LogRecordData) mLogList.get(pos);
		mDbHelper.deleteLogRecord(lr.id);
		refreshLogList();
		buildStats();
	}
	
	
	/**
	 * Each call builds a new list and a new adapter rather than updating the old ones, so item
	 * clicks reading mLogList stay aligned with the rows shown.
	 */
	public void refreshLogList() {
		mLogList = mDbHelper.getAllLogRecords();
	    
	    LogListAdapter la = new LogListAdapter(ZtLogList.this, R.layout.log_list_row, mLogList);
	    mList.setAdapter(la);
	    la.notifyDataSetChanged();
	}
	
	protected void onLongListItemClick(View v, int pos, long id) {
		// Final copy for capture by the dialog listener.
		final int thePosition = pos;
		  new AlertDialog.Builder(this)
		  .setMessage("Delete this record?")
		  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton) {
		        dialog.dismiss();
		        deleteLogRecordAtPosition(thePosition);
		      }})
		  .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton) {
		        dialog.dismiss();
		      }})
		  .show();
	}
	
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate; no database calls should follow this.
		mDbHelper.close();

	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.log_list);
		
        // Volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle("Insight Timer - Log and Statistics");
				
		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec("tab_test1")
	                .setIndicator("Log")
	                .setContent(R.id.ll_tab1));
		mTabHost.addTab(mTabHost.newTabSpec("tab_test2")
                .setIndicator("Statistics")
                .setContent(R.id.ll_tab2));
		mTabHost.setCurrentTab(0);
		
		// The helper must be opened before refreshLogList and buildStats below, since both read
		// from it.
		mDbHelper = new ZtDbAdapter(this);
		mDbHelper.open();
		
		mDoneButton = (Button) findViewById(R.id.ll_done);
		mResetButton = (Button) findViewById(R.id.ll_reset);
		mList = (ListView) findViewById(R.id.ll_list);
		mStatList = (ListView) findViewById(R.id.ll_stats);        
		
		mList.setOnItemClickListener(listOnItemSelected);
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
				onLongListItemClick(v, pos, id);
				// Returning true consumes the long press, so a normal item click does not also
				// fire.
				return true;
			}
		});
		
		
		// This order is required: buildStats iterates mLogList, which stays null until
		// refreshLogList loads it.
		refreshLogList();
		buildStats();	
		
		mDoneButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view) {
				finish();	
			}
		});
		
		mResetButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view) {
				promptForReset();
			}
		});
		
	}
	
	/**
	 * Inflates a fresh row for each position and fills two lines. The first is the start time,
	 * with " *" added for incomplete sessions. The second is either "Journal Entry" or the
	 * duration with an optional profile name and journal note.
	 */
	private class LogListAdapter extends ArrayAdapter {

        private ArrayList mList;
        private LayoutInflater mInflater;
        private int mLayoutId = 0;
        private Context mContext = null;

        public LogListAdapter(Context context, int textViewResourceId, ArrayList items) {
                super(context, textViewResourceId, items);
                mInflater = LayoutInflater.from(context);
                mList = items;
                mLayoutId = textViewResourceId;
                mContext = context;
        }

        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
                
                LogRecordData item = (LogRecordData) mList.get(position);
                
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View v = inflater.inflate(mLayoutId, null);
                
        		TextView text1 = (TextView) v.findViewById(R.id.llr_text1);
        		TextView text2 = (TextView) v.findViewById(R.id.llr_text2);
        		
        		String topStr = ZtUtil.getTimeDateString(item.startTime);
        		if (item.wasIncomplete())
        			topStr += " *";
        		text1.setText(topStr);
				        		
        		String profStr = item.hasProfileName() ? (" (" + item.profileName + ")") : "";
        		String journalStr = item.hasJournal() ? " - with journal entry" : "";
        		
        		// A zero duration marks a journal-only record, the same test buildStats uses to
        		// skip records.
        		if (item.duration == 0)
        			text2.setText("Journal Entry");
        		else  
        			text2.setText(ZtUtil.getOffsetString(item.duration) + profStr + journalStr);
        	       
                return v;

        }
	}

	/**
	 * Shows each Hashtable's "name" and "value" strings in two text views, inflating the row
	 * layout anew for each position.
	 */
	private class StatsListAdapter extends ArrayAdapter {

	        private ArrayList mList;
	        private LayoutInflater mInflater;
	        private int mLayoutId = 0;
	        private Context mContext = null;

	        public StatsListAdapter(Context context, int textViewResourceId, ArrayList items) {
	                super(context, textViewResourceId, items);
	                mInflater = LayoutInflater.from(context);
	                mList = items;
	                mLayoutId = textViewResourceId;
	                mContext = context;
	        }

	        @Override
			public View getView(int position, View convertView, ViewGroup parent) {
	                
	                Hashtable item = (Hashtable) mList.get(position);
	                
	                LayoutInflater inflater = LayoutInflater.from(mContext);
	                View v = inflater.inflate(mLayoutId, null);
	                
	        		TextView text1 = (TextView) v.findViewById(R.id.slr_text1);
	        		TextView text2 = (TextView) v.findViewById(R.id.slr_text2);
	        		text1.setText((String)item.get("name"));
	        		text2.setText((String)item.get("value"));

			
	                return v;

	        }
		}
}
