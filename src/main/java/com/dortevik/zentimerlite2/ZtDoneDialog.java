/*
 * Shows a completion message passed in the MSG extra. An OK button closes the screen, and when the
 * journal preference allows, a second button opens ZtNewJournal. This screen stays open while the
 * journal runs and closes once it returns.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ZtDoneDialog extends Activity {

	private Button mBtnOk;
	private Button mBtnJournal;
	private TextView mText;

	private final int ACTIVITY_NEW_JOURNAL = 0;
	
	private void onJournal() {
		Intent i = new Intent(this, ZtNewJournal.class);
    	startActivityForResult(i, ACTIVITY_NEW_JOURNAL);
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// called when the journal activity is complete
		
		super.onActivityResult(requestCode, resultCode, intent);
		// Neither the request code nor the result code is checked, so any returning activity
		// closes this screen.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.done_dialog);
		setTitle("");

		mText = (TextView) this.findViewById(R.id.text);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String msg = extras.getString("MSG");
			if (msg != null)
				mText.setText(msg);
		}

		mBtnOk = (Button) this.findViewById(R.id.dd_ok);
		mBtnJournal = (Button) this.findViewById(R.id.dd_journal);
		
		SharedPreferences prefs = this.getSharedPreferences("ZenTimerPrefs", 0);
		// The journal button shows when the preference is missing, since the default is true.
		boolean enableJournal = prefs.getBoolean("journal", true);
		mBtnJournal.setVisibility(enableJournal ? View.VISIBLE : View.GONE);

		mBtnOk.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		mBtnJournal.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				onJournal();
			}

		});

	}

}
