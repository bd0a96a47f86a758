/*
 * Edits the app settings kept in the "ZenTimerPrefs" SharedPreferences. onCreate fills the
 * strike-interval and activity spinners, readPreferences loads the stored values into every
 * control, and updateCascade then applies the dim/keep-dark rule to them. OK writes all controls
 * back in one commit and Cancel leaves the stored values untouched. The strike_interval key
 * written here is also read by ZtNewInterval.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ZtOptions extends Activity {

    private Button mOkBtn;
	private Button mCancelBtn;
	private CheckBox mKeepDarkChk;
	private CheckBox mRepeatChk;
	private CheckBox mDimChk;
	private CheckBox mHideChk;
	private CheckBox mJournalChk;
	private EditText mMessage;
	private Spinner mStrikeIntSpn;
	private Spinner mActivitySpn;
	private CheckBox mAirplaneChk;
	private CheckBox mLogAllChk;
	private CheckBox mVibrateChk;
	private CheckBox mHideWebChk;

	
	private void onOk()
	{
	    Intent resultIntent = new Intent();
	
	    // The result is set before writing and finishing, so the caller gets RESULT_OK along with
	    // the saved values.
	    setResult(RESULT_OK, resultIntent);
	    writePreferences();
	    finish();
	}
	
	private void onCancel()
	{
	    finish();
	}
	
	/**
	 * Writes every control to its key and commits synchronously, so the values are stored before
	 * finish runs.
	 */
	private void writePreferences()
	{
	    SharedPreferences settings = getSharedPreferences("ZenTimerPrefs", 0);
	
	    SharedPreferences.Editor editor = settings.edit();
	    
	    editor.putBoolean("repeat",mRepeatChk.isChecked());
	    editor.putBoolean("dim",mDimChk.isChecked());
	    editor.putBoolean("hidecontrols",mHideChk.isChecked());
	    editor.putBoolean("keepdark",mKeepDarkChk.isChecked());
	    editor.putBoolean("journal",mJournalChk.isChecked());
	    editor.putBoolean("sk_always_log",mLogAllChk.isChecked());
	    editor.putBoolean("sk_vibrate",mVibrateChk.isChecked());
	    editor.putBoolean("sk_hide_web",mHideWebChk.isChecked());
	    editor.putBoolean("sk_airplane",mAirplaneChk.isChecked());
	    
	    editor.putString("msg",mMessage.getText().toString());
	    
	    // Spinner position p becomes (p + 1) * 500; position 3, shown as "2.0 Seconds", stores
	    // 2000, the default used on read.
	    editor.putInt("strike_interval", (mStrikeIntSpn.getSelectedItemPosition() + 1) * 500);

	    int actPos = mActivitySpn.getSelectedItemPosition();
	    
	    String actVal = "";
	    
	    // Positions 0 to 3 store the activity name; position 4, "Do not share", stores an empty
	    // string.
	    switch (actPos) {
	       case 0: actVal = "Meditation";
	               break;
	       case 1: actVal = "Yoga";
	               break;
	      case 2:  actVal = "Exercise";
	               break;
	      case 3:  actVal = "Reiki";
	               break;
	      case 4:  actVal = "";
                   break;
	    }

	    editor.putString("sk_activity", actVal);
	    

	    editor.commit();
	    
	}

	/**
	 * Defaults when a key is missing: journal on, activity "Meditation", message "Timer Done",
	 * strike interval 2000, all other boxes off.
	 */
	private void readPreferences()
	{
	    SharedPreferences settings = getSharedPreferences("ZenTimerPrefs", 0);
	
	    boolean pr = settings.getBoolean("repeat", false);
	    boolean pd = settings.getBoolean("dim", false);
	    boolean hc = settings.getBoolean("hidecontrols",false);
	    boolean kd = settings.getBoolean("keepdark",false);
	    boolean journal = settings.getBoolean("journal",true);
	    boolean airplane = settings.getBoolean("sk_airplane",false);
	    boolean logall = settings.getBoolean("sk_always_log",false);
	    boolean vibrate = settings.getBoolean("sk_vibrate",false);
	    boolean hideWeb = settings.getBoolean("sk_hide_web",false);
	    String activity = settings.getString("sk_activity","Meditation");
	    String msg = settings.getString("msg", "Timer Done");
	    int si = settings.getInt("strike_interval", 2000);
	    
	    mRepeatChk.setChecked(pr);
	    mDimChk.setChecked(pd);
	    mHideChk.setChecked(hc);
	    mKeepDarkChk.setChecked(kd);
	    mJournalChk.setChecked(journal);
	    mAirplaneChk.setChecked(airplane);
	    mMessage.setText(msg);
	    mVibrateChk.setChecked(vibrate);
	    mLogAllChk.setChecked(logall);
	    mHideWebChk.setChecked(hideWeb);
	    
	    // Inverse of the write mapping: 2000 / 500 - 1 gives position 3. Integer division drops
	    // any remainder, so 2200 also lands on position 3.
	    int val = (si / 500) - 1;
	    
	    mStrikeIntSpn.setSelection(val);
	    
	    int actVal;
	    
	    // The stored empty string, or any name not in the list, maps to position 4, "Do not
	    // share".
	    if (activity.equals("Meditation"))
	    	actVal = 0;
	    else
	    if (activity.equals("Yoga"))
	    	actVal = 1;
	    else
	    if (activity.equals("Exercise"))
	    	actVal = 2;
	    else
	    if (activity.equals("Reiki"))
	    	actVal = 3;
	    else
	    	actVal = 4;
	
	    mActivitySpn.setSelection(actVal);
	    
	
	}

	/**
	 * Keep dark can only be set while dim is checked; unchecking dim also clears it. Since this
	 * also runs after readPreferences, a saved state never has keepdark on with dim off.
	 */
	private void updateCascade()
	{
	    mKeepDarkChk.setEnabled(mDimChk.isChecked());
	    
	    if (!mDimChk.isChecked())
	    	mKeepDarkChk.setChecked(false);
	    

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.options);
	
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
	    // run full screen
	    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setTitle("Insight Timer - Settings");
		
		 mOkBtn = (Button)findViewById(R.id.ok);
		 mCancelBtn = (Button)findViewById(R.id.cancel);
		 mKeepDarkChk = (CheckBox)findViewById(R.id.keep_dark);
		 mRepeatChk = (CheckBox)findViewById(R.id.repeat);
		 mDimChk = (CheckBox)findViewById(R.id.dim);
		 mHideChk = (CheckBox)findViewById(R.id.set_hide);
		 mMessage = (EditText)findViewById(R.id.done_message);
		 mJournalChk = (CheckBox)findViewById(R.id.journal);
		 mAirplaneChk = (CheckBox)findViewById(R.id.set_airplane);
		 mStrikeIntSpn = (Spinner)findViewById(R.id.strike_int);
		 mActivitySpn = (Spinner)findViewById(R.id.activity);
		 mLogAllChk = (CheckBox)findViewById(R.id.set_log_all);
		 mVibrateChk = (CheckBox)findViewById(R.id.set_vibrate);
		 mHideWebChk = (CheckBox)findViewById(R.id.hide_web);
		
		NumberFormat formatter  = new DecimalFormat("0.0");
	    
	    // array for values
	    int i;
	    
	    ArrayList<String> intList = new ArrayList<String>();
	    
	    // Thirty entries from 0.5 to 15.0 seconds in half-second steps; position p is (p + 1) *
	    // 0.5 seconds, which matches the 500-per-step scaling in writePreferences.
	    for (i = 1; i <= 30; i++)
	    {
	    	float val = (float)(0.5 * i);
	    	String s = String.valueOf(formatter.format(val));
	    	intList.add(s + " Seconds");
	    }
	    
	    ArrayAdapter<String> strikeIntAdapter = 
	    	new ArrayAdapter<String>(this, 
	    			android.R.layout.simple_dropdown_item_1line, intList);
	
	    mStrikeIntSpn.setAdapter(strikeIntAdapter);
	
	    ArrayList<String> actList = new ArrayList<String>();
	
	    actList.add("Meditation");
	    actList.add("Yoga");
	    actList.add("Exercise");
	    actList.add("Reiki");
	    actList.add("Do not share");
	    
	    ArrayAdapter<String> activityAdapter = 
	    	new ArrayAdapter<String>(this, 
	    			android.R.layout.simple_dropdown_item_1line, actList);
	
	    mActivitySpn.setAdapter(activityAdapter);
	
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
		
		// Must follow the adapter setup, because readPreferences selects spinner positions.
		// updateCascade comes after it so the rule also applies to the loaded values.
		readPreferences();
		updateCascade();
		
		mDimChk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateCascade();
				}
		});
		

		
	}


}
