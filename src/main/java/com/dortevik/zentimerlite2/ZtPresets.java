/*
 * Lists the stored presets (profiles) and lets the user start, load, delete or reorder them.
 * refreshPresetList reloads mPresets from the database and builds a new PresetListAdapter over
 * that same list, so a click position indexes mPresets directly. Start and Load record the preset
 * name as the last preset and open ZenTimer with the preset id and a start flag. A long press
 * moves an item to the top or bottom, renumbers every sequence and writes all profiles back. A
 * name returned by ZtPresetSave is passed on to this activity's caller as "save_name". If the list
 * is empty, a dialog sends the user home.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ZtPresets extends Activity
{   
	private static final String  TAG = "ZenTimer";
	
	/**
	 * Request code used when starting ZtPresetSave; onActivityResult matches on it.
	 */
	private final int ACTIVITY_SAVE_PRESET  = 0;

    private Button       mDoneButton  = null; 
    private ZtDbAdapter  mDbHelper    = null;
    private ListView     mPresetList  = null;
    private TextView     mMessage     = null;
    /**
     * Current list of ProfileData and also the adapter's backing list. refreshPresetList replaces
     * it, and moveItem reorders it in place before writing it back.
     */
    private ArrayList    mPresets     = null;
    /**
     * Set from the "last_preset" extra and passed to ZtPresetSave as "default_value"; it stays an
     * empty string when the intent has no extras.
     */
    private String       mLastPresetName = "";
    
    /**
     * Does not touch the database: it returns the chosen name under "save_name" and closes this
     * screen, so the activity that opened the presets list does the save.
     */
    private void savePreset(String name)
    {  
        Log.i(TAG, "in savePreset");
        
        Intent intent = new Intent();
        intent.putExtra("save_name", name);
        
        setResult(RESULT_OK, intent);
        finish();
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
        Log.i(TAG, "in onActivityResult");
        super.onActivityResult(requestCode, resultCode, intent);
        
        switch(requestCode) 
        {
            case (ACTIVITY_SAVE_PRESET) :
            {
                // A ZtPresetSave that was cancelled finishes without setResult, so no intent
                // arrives and nothing is forwarded; only a confirmed name reaches savePreset.
                if (intent != null)
                {
                    Bundle bundle = intent.getExtras();
                    savePreset(bundle.getString("name"));
                }
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Each call fetches a fresh list and attaches a new adapter, so list positions always line up
     * with the current mPresets contents.
     */
    public void refreshPresetList()
    {
        mPresets = mDbHelper.getAllProfiles();
        
        Log.i("22ZenTimer", "Preset Count: " + mPresets.size());
        PresetListAdapter la = new PresetListAdapter(this, R.layout.preset_list_row, mPresets);
        mPresetList.setAdapter(la);
        la.notifyDataSetChanged();
    }
    
    private void promptForDelete(int id)
    {
    	// The profile is loaded only to show its name in the question; the delete itself happens
    	// in removePreset, and only after "Yes".
    	final ProfileData pd = mDbHelper.getProfile(id);
    	final int safeId = id;
		String msg = "Delete preset " + pd.name + "?";
		
    	new AlertDialog.Builder(this)
        .setMessage(msg)
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	removePreset(safeId);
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
     * Asks before returning the name through savePreset; "Cancel" only closes the dialog and
     * leaves the list open.
     */
    private void promptForUpdate(String name)
	{
		final String theName = name;
		String msg = "Update preset " + name + " with the current configuration?";
		
    	new AlertDialog.Builder(this)
        .setMessage(msg)
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	savePreset(theName);
            	dialog.dismiss();
            }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        })
        .show();
	}
    
    private void onHome()
    {
        // go to the home page
        Intent i = new Intent(this, ZtHome.class);
        // CLEAR_TOP brings an existing ZtHome in the task forward and drops the activities above
        // it; finish then removes this screen as well.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();   
    }

    public void removePreset(int id)
    {
        mDbHelper.deleteProfile(id);
        refreshPresetList();
    }

    /**
     * The name is saved as the last preset so ZtPresetSave can offer it for update. If the profile
     * can't be found, the last preset is left unchanged but the timer is still opened with the id.
     */
    private void presetSelected(int id, boolean start)
    {
    	ProfileData pd = mDbHelper.getProfile(id);
        if (pd != null)
        	ZtUtil.setLastPreset(pd.name);
    	
    	// go to the timer page
        Intent i = new Intent(this, ZenTimer.class);
        i.putExtra("load_preset_id", id);
        i.putExtra("start_timer", start);
        // Brings an existing ZenTimer in the task to the front instead of stacking a new one on
        // top of this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
        finish();   
    }
    
    private void onSavePreset()
    {
        Intent i = new Intent(this, ZtPresetSave.class);
        i.putExtra("default_value", mLastPresetName);
        startActivityForResult(i, ACTIVITY_SAVE_PRESET);
    }
    
    private AdapterView.OnItemClickListener presetListOnItemSelected = new AdapterView.OnItemClickListener() 
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        {
            // The position indexes mPresets directly, which works because the adapter was built on
            // this same list.
            final ProfileData pd = (ProfileData) mPresets.get(position);
            
            CharSequence[] cs = 
            { 
                "Start Timer"
              , "Load Preset"
              , "Delete Preset"
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(ZtPresets.this);
            builder.setSingleChoiceItems(cs, -1, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) 
                {
                    // The choices map as 0 to Start Timer (start is true), 1 to Load Preset (start
                    // is false) and 2 to Delete Preset, which goes through a second confirmation
                    // dialog.
                    if ((which == 0) || (which == 1))
                        presetSelected(pd.id, (which == 0) ? true : false);
                    else
                    {
                        promptForDelete(pd.id);                        
                    }
                    
                    dialog.dismiss();
                }
            });
            
            builder.show();
            
            Log.i("22ZenTimer", "got click pos: " + position);
        }
    };
    
    /**
     * Moves one entry to an end of the list and renumbers the sequences. For example, [A,B,C,D]
     * with position 2 and makeTop true becomes [C,A,B,D] with sequences 0..3; with makeTop false
     * it becomes [A,B,D,C].
     */
    public void moveItem(int position, boolean makeTop)
    {
    	// Remove the item and update with the new list
		ProfileData item = (ProfileData)mPresets.remove(position);
		if (makeTop)
			mPresets.add(0, item);
		else
			mPresets.add(item);
		
		// Update the sequence numbers
		for (int i = 0; i < mPresets.size(); i++)
		{
			ProfileData ci = (ProfileData)mPresets.get(i);
			// Every entry is renumbered, not just the moved one, so the stored sequences stay
			// contiguous from 0 to size-1 and all of them are saved by updateProfiles.
			ci.sequence = i;
		}
		
		// Update the list and refresh the view
		mDbHelper.updateProfiles(mPresets);
        refreshPresetList();
    }
    
    protected void onLongListItemClick(View v, final int pos, long id) 
    {
    	// Get the position within the array (the DB ID won't help)
    	final int thePosition = pos;
		
    	// Only the two ends are offered as targets; "Cancel" leaves the order unchanged.
    	new AlertDialog.Builder(this)
        .setMessage("Please select the new position:")
        .setPositiveButton("Top", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
                moveItem(thePosition, true);
            }
        })
        .setNeutralButton("Bottom", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
                moveItem(thePosition, false);
            }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        })
        .show();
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
        setContentView(R.layout.presets);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // Hide the top bar with clock/battery
        setTitle("Insight Timer - Presets");

        // Create/open the database
        mDbHelper = new ZtDbAdapter(this);
        mDbHelper.open();

        mDoneButton = (Button)findViewById(R.id.done);
        mPresetList = (ListView)findViewById(R.id.list);
        mMessage = (TextView)findViewById(R.id.message);
        
        // Get all of the presets from the database and create the item list
        new PresetListAdapter(this, R.layout.preset_list_row, mPresets);
        refreshPresetList();
        
        mPresetList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
        {
        	public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) 
        	{
				onLongListItemClick(v, pos, id);
				// Returning true consumes the long press, so the item click listener does not also
				// open the start/load/delete menu.
				return true;
			}
        });
        
        mDoneButton.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v)
                { onHome(); }
        });
            
        mPresetList.setOnItemClickListener(presetListOnItemSelected); 
        
        // See if we have the last preset name
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	mLastPresetName = extras.getString("last_preset");
         }
        
        // If no presets are defined, tell the user and go back home
        if (mPresets.size() == 0)
        {
            mMessage.setVisibility(View.GONE);
            
            new AlertDialog.Builder(this)
            .setMessage("You have not yet created any presets.\n\nYou may create presets on the Timer Page.")
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onHome();
                }
            })
            .show();
        }
    }
    
    /**
     * Shows each ProfileData as a row with its name and its duration formatted from seconds by
     * ZtUtil. A new row view is inflated on every getView call, and convertView is not reused.
     */
    private class PresetListAdapter extends ArrayAdapter 
    {
        private LayoutInflater mInflater;
        private ArrayList mList;
        private int mLayoutId;
        private Context mContext;
        
        public PresetListAdapter(Context context, int resourceId, ArrayList items) 
        {
            super(context, resourceId, items);

            mInflater = LayoutInflater.from(context);
            mList = items;
            mLayoutId = resourceId;
            mContext = context;
        }

        private final View.OnClickListener deleteBtnOnClickListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                final int id = v.getId();
                
                promptForDelete(id);
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            // mList is the same list as mPresets when the adapter is built by refreshPresetList,
            // so the row at a given position matches what the click handlers read.
            final ProfileData item = (ProfileData) mList.get(position);

            LayoutInflater inflater = LayoutInflater.from(mContext);
            View v = inflater.inflate(mLayoutId, null);
            
            TextView text1 = (TextView) v.findViewById(R.id.label_main);
            TextView text2 = (TextView) v.findViewById(R.id.label_detail);
            
            String timeString = ZtUtil.getTimeStringFromSeconds(item.duration);
            
            
            text1.setText(item.name);
            text2.setText(timeString);

            return v;
        }
    }
}
