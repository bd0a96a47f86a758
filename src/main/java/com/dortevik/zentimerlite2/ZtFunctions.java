/*
 * Presents a menu of extra functions as a list and sends each tap to a handler that opens another
 * screen, sends an intent, writes an export file or updates a preference. onCreate reads the image
 * and token preferences into mHasImage and mIsLoggedIn, then refreshList builds the labels. The
 * click listener maps the tapped item's id back to a handler by position, so label order and
 * dispatch order must change together. The image picker's result returns through onActivityResult,
 * which stores the chosen URI and rebuilds the list. The database helper is opened in onCreate and
 * closed in onDestroy.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ZtFunctions extends Activity {
	private static final String TAG = "ZenTimer";

    /**
     * Request codes passed to startActivityForResult. onActivityResult acts only on
     * ACTIVITY_IMAGE, so results from the settings and new-journal screens are ignored.
     */
    private final int ACTIVITY_SETTINGS = 0;
    private final int ACTIVITY_IMAGE = 1;
    private final int ACTIVITY_NEW_JOURNAL = 2;

	private Button mDoneButton = null;
	private ZtDbAdapter mDbHelper = null;
	private ListView mFunctionList = null;
	/**
	 * True when the "image" preference holds a non-empty string. It chooses between the set and
	 * clear labels and decides what onSetBackground does.
	 */
	private boolean mHasImage = false;
	/**
	 * True when the "sk_token" preference is non-empty. It chooses between the connect and logout
	 * labels and actions.
	 */
	private boolean mIsLoggedIn = false;

	//---------------------------------------------------------------
	private void storeImageUri(String image) {
		// Uses the same preference file that onCreate reads. A cleared image is stored as an empty
		// string, because onCreate treats null and empty alike as no image.
		SharedPreferences settings = getSharedPreferences("ZenTimerPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("image", image);
		// commit writes synchronously, so the value is in place before the list refresh or a later
		// onCreate reads it.
		editor.commit();	
	}

	//---------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case ACTIVITY_IMAGE: 
			// A cancelled picker returns a different code and leaves the stored image unchanged.
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				storeImageUri(selectedImage.toString());
				mHasImage = true;
				// Rebuilding the list swaps the set label for the clear label, to match the new
				// mHasImage.
				refreshList();
				ZtUtil.showMessage(this, 
						"Background image has been set.  You'll"+
						" see it the next time you start the"+
						" timer.\n\nTry going to the Settings"+
						" page and checking the 'Hide time"+
						" remaining' option to better see the image.");
			}
			break;
		}		
	}
	
	//---------------------------------------------------------------
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the open call in onCreate.
		mDbHelper.close();
	}

	//---------------------------------------------------------------
	private void onSetBackground() {
		// Works as a toggle. With an image set it clears it at once; otherwise it opens the
		// gallery picker, whose result arrives in onActivityResult under ACTIVITY_IMAGE.
		if (mHasImage) {
			storeImageUri("");
			ZtUtil.showMessage(this, "Background image has been cleared.");
			mHasImage = false;
			refreshList();
		} else {
			startActivityForResult(
				new Intent(Intent.ACTION_PICK, 
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI),ACTIVITY_IMAGE);
		}
		
	}

	//---------------------------------------------------------------
	private void refreshList() {
		// Only the lite list is built, and it must agree with handleClickLite, which the list
		// listener calls.
		refreshListLite();
	}

	//---------------------------------------------------------------
	private void refreshListFull() {
		// put our data into the list adapter so we
		//  can build the list
		ArrayList<String> functionList = new ArrayList<String>();
		// Rows 0 to 14 here line up with the ids in handleClickFull. Inserting or reordering a
		// label shifts every later id.
		functionList.add("Settings");
		functionList.add("View Log and Statistics");
		functionList.add("View Journal");
		functionList.add("Add Log Entry");
		functionList.add("Add Journal Entry");
		functionList.add("Export Log");
		functionList.add("Export Journal");
	        
	        if (mHasImage) {
	        	functionList.add("Clear Background Image");
	        } else {
	        	functionList.add("Set Background Image");
	        }
		functionList.add("View Documentation");
		functionList.add("Rate or Review Insight Timer");
		functionList.add("Tell a Friend");
		functionList.add("Insight Timer Facebook Page");
                if (!mIsLoggedIn) {
                    functionList.add("Insight Connect");
                } else {
                    functionList.add("Logout of Insight Connect");                    
                }
		functionList.add("Email the Developer");
		functionList.add("View Change Log");
		
		ArrayAdapter<String> clAdapter = 
			new ArrayAdapter<String>(this, 
					R.layout.function_list_row, 
					R.id.flr_label, 
					functionList);
		// Setting a new adapter each time redraws the whole list from the new labels.
		mFunctionList.setAdapter(clAdapter);
		clAdapter.notifyDataSetChanged();
	}

	//---------------------------------------------------------------
	private void refreshListLite() {
		// put our data into the list adapter so we
		//  can build the list
		ArrayList<String> functionList = new ArrayList<String>();
		// Rows 0 to 5 here line up with the ids in handleClickLite. For example, a tap on "Tell a
		// Friend" gives id 4 and calls onTellFriend.
		functionList.add("Upgrade Information");
		functionList.add("Upgrade to Full Version");
		functionList.add("Rate or Review This App");
		functionList.add("Insight Timer Facebook Page");
		functionList.add("Tell a Friend");
                if (!mIsLoggedIn) {
                    functionList.add("Insight Connect");
                } else {
                    functionList.add("Logout of Insight Connect");
                }
		ArrayAdapter<String> clAdapter = 
			new ArrayAdapter<String>(this, 
					R.layout.function_list_row, 
					R.id.flr_label, 
					functionList);
		mFunctionList.setAdapter(clAdapter);
		clAdapter.notifyDataSetChanged();
	}

	//---------------------------------------------------------------
	private void onSettings() {
		Intent i = new Intent(this, ZtOptions.class);
		startActivityForResult(i, ACTIVITY_SETTINGS);	
	}

	//---------------------------------------------------------------
	private void onTellFriend() {
		// Html.fromHtml turns this HTML body into styled text, so the receiving mail app gets
		// clickable links.
		String htmlString = "I found this app called Insight Timer and"+
				" I thought you might like it.  Use one of these"+
				" links to check it out:<br/><br/>";
		htmlString += "<a href=\"https://market.android.com/details?id=com.dortevik.zentimerlite2&feature=search_result\">"+
				"Android Version</a><br/><br/>";
		htmlString += "<a href=\"http://phobos.apple.com/WebObjects/MZStore.woa/wa/viewSoftware?id=337472899&;amp;amp;amp;amp;mt=8\">"+
				"iPhone Version</a><br/><br/>";
		htmlString += "<a href=\"http://phobos.apple.com/WebObjects/MZStore.woa/wa/viewSoftware?id=365641524&;amp;amp;amp;amp;mt=8\">"+
				"iPad Version</a><br/><br/>";
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/html");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, 
				"Insight Timer Meditation App");
		sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlString));
		// The chooser lets the user pick which app sends the message.
		startActivity(Intent.createChooser(sendIntent, "Send Mail"));  
	}

	//---------------------------------------------------------------
	private void onEmailDeveloper() {
		// Opens a composer with a fixed recipient and subject and no body.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("plain/text");
		String[] to = {"support@developer.example"};
		sendIntent.putExtra(Intent.EXTRA_EMAIL, to);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Android Insight Timer");
		startActivity(Intent.createChooser(sendIntent, "Send Mail"));  
	}

	//---------------------------------------------------------------
	private void onFacebook() {
    		Intent myIntent = new Intent();
    		myIntent.setAction(android.content.Intent.ACTION_VIEW);
    		// Opens a fixed web page in whatever app handles ACTION_VIEW for it.
    		myIntent.setData(android.net.Uri.parse("http://social.example/meditationtimer"));
    		startActivity(myIntent);	
	}

	//---------------------------------------------------------------
	private void onChangeLog() {
		Intent i = new Intent(this, ZtHelp.class);
		// Chooses the asset that ZtHelp loads instead of its default help page.
		i.putExtra("HTMLFILE", "changelog.html");
		startActivity(i);
	}
	//---------------------------------------------------------------
	private void onHelp() {
		Intent i = new Intent(this, ZtHelp.class);
		startActivity(i);	
	}
	
	//---------------------------------------------------------------
	private void onAddLog() {
		Intent i = new Intent(this, ZtAddLog.class);
		startActivity(i);	
	}

	//---------------------------------------------------------------
	private void onLog() {
		Intent i = new Intent(this, ZtLogList.class);
		startActivity(i);	
	}

	//---------------------------------------------------------------
	private boolean hasJournal() {
		// Loads every record and returns true at the first one that has a journal. An empty table
		// gives false.
		ArrayList<LogRecordData> list = mDbHelper.getAllLogRecords();
		for (LogRecordData lr : list) {
			if (lr.hasJournal()) {
				return true;
			}
		}
		return false;
	}

	//---------------------------------------------------------------
	private void onAddJournal() {
		Intent i = new Intent(this, ZtNewJournal.class);
		// The "journal_only" flag is read by ZtNewJournal.
		i.putExtra("journal_only", true);
		startActivityForResult(i, ACTIVITY_NEW_JOURNAL);	
	}
	
	//---------------------------------------------------------------
	private void onJournal() {
		// Checked before launching, so the journal viewer never opens with nothing to show.
		if (!hasJournal()) {
			ZtUtil.showMessage(this, "There are no journal entries.");
			return;
		}
		Intent i = new Intent(this, ZtShowJournal.class);
		startActivity(i);	
	}
	
	//---------------------------------------------------------------
	private boolean exportLog() {
		
		try {
			// The leading slash joins the name onto the external storage root path.
			String fname = "/insight_timer_log.csv";
			ArrayList<LogRecordData> logList = mDbHelper.getAllLogRecords();
			String path = Environment.getExternalStorageDirectory().getPath()+
						fname;
			FileOutputStream fos = new FileOutputStream(path);
	        BufferedOutputStream buf = new BufferedOutputStream(fos);
	        // Header row. Each record below writes one CRLF-terminated row with the columns in
	        // this same order.
	        buf.write("Started At, Duration (minutes), Preset\r\n".getBytes());
	        for (LogRecordData lr : logList) {
	        	// Records with zero duration, which exportJournal labels as plain journal entries,
	        	// are left out of the log.
	        	if (lr.duration == 0) { 
	        		continue;
	        	}
	            buf.write(ZtUtil.getExportTimeDateString(lr.startTime).getBytes());
	            buf.write(",".getBytes());
	            // Integer division truncates to whole minutes; for example, a duration of 125
	            // gives 2.
	            int min = lr.duration/60;
	            buf.write(Integer.toString(min).getBytes());
	            buf.write(",".getBytes());
	            buf.write(lr.profileName.getBytes());
	            buf.write("\r\n".getBytes());
	        }
	        buf.flush();
	        buf.close();
			
	        Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/csv");
			
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+path));
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Insight Timer Log");
			startActivity(Intent.createChooser(sendIntent, "Title:"));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	//---------------------------------------------------------------
	private boolean exportJournal() {
		// Returns true here because nothing failed; the user only sees the message.
		if (!hasJournal()) {
			ZtUtil.showMessage(this, "There are no journal entries.");
			return true;
		}
		try {
			String fname = "/insight_timer_journal.txt";
			ArrayList<LogRecordData> logList = mDbHelper.getAllLogRecords();
			String path = Environment.getExternalStorageDirectory().getPath()+
						fname;
			FileOutputStream fos = new FileOutputStream(path);
	        BufferedOutputStream buf = new BufferedOutputStream(fos);
	        // Controls the separator so it appears only between entries, never before the first or
	        // after the last.
	        boolean first = true;
	        for (LogRecordData lr : logList) {
	        	if (!lr.hasJournal()) {
	        		continue;
	        	}
	        	if (first)
	        		first = false;
	        	else
	        		buf.write("\r\n\r\n================================\r\n\r\n".getBytes());
	        	String str;
	        	// Timed records get a start heading, then a duration line and a blank line.
	        	// Records with a duration of zero or less get a journal heading and a single blank
	        	// line before the notes.
	        	if (lr.duration > 0) {
	        		str = "Timer Started: " +
	        				ZtUtil.getTimeDateString(lr.startTime) + "\r\n";
	        	} else {
	        		str = "Journal Entry: " +
	        				ZtUtil.getTimeDateString(lr.startTime) + "\r\n";
	        	}
	            buf.write(str.getBytes());
	            if (lr.duration > 0) {
	            	str = "Timer Duration: " +
	            			ZtUtil.getOffsetString(lr.duration) + "\r\n\r\n";
	            } else {
	            	str = "\r\n";
	            }
	            buf.write(str.getBytes());
	            // Notes are written as they are, with no line ending, so the next entry's
	            // separator provides the spacing.
	            buf.write(lr.notes.getBytes());
	        }
	        buf.flush();
	        buf.close();
			
	        Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/csv");
			
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+path));
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Insight Timer Journal");
			startActivity(Intent.createChooser(sendIntent, "Title:"));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	//---------------------------------------------------------------
	private void onInsightConnect() {
            // Logging out blanks the stored token, which follows the same empty-means-absent rule
            // that onCreate uses to set mIsLoggedIn.
            if (mIsLoggedIn) {
                SharedPreferences settings =
                        getSharedPreferences("ZenTimerPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("sk_token", "");
                editor.commit();
                mIsLoggedIn = false;
            } else {
		Intent i = new Intent(this, ZtConnectSelect.class);
		startActivity(i);
            }
            // The screen closes in both cases, so the connect or logout label is rebuilt from the
            // token the next time onCreate runs.
            onDone();
	}
	/**
	 * Maps ids from the refreshListFull layout to handlers. ArrayAdapter reports each row's
	 * position as its id, so id 7 is the background image toggle.
	 */
	private void handleClickFull(long id) {
		if (id == 0) {
			onSettings();
		} else if (id == 1) {
			onLog();
		} else if (id == 2) {
			onJournal();
		} else if (id == 3) {
			onAddLog();
		} else if (id == 4) {
			onAddJournal();
		} else if (id == 5) {
			exportLog();
		} else if (id == 6) {
			exportJournal();
		} else if (id == 7) {
			onSetBackground();
		} else if (id == 8) {
			onHelp();
		} else if (id == 9) {
			gotoMarket();
		} else if (id == 10) {
			onTellFriend();
		} else if (id == 11) {
			onFacebook();
		} else if (id == 12) {
			onInsightConnect();
		} else if (id == 13) {
			onEmailDeveloper();
		} else if (id == 14) {
			onChangeLog();
		}
	}

	//---------------------------------------------------------------
	private void onUpgradeInfo() {
		Intent i = new Intent(this, ZtUpgrade.class);
		startActivity(i);
	}

	//---------------------------------------------------------------
	private void handleClickLite(long id) {
		// Maps ids from the refreshListLite layout to handlers; the list listener sends every tap
		// here.
		if (id == 0) {
			onUpgradeInfo();
		} else if (id == 1) {
			gotoFullMarket();
		} else if (id == 2) {
			gotoMarket();
		} else if (id == 3) {
			onFacebook();
		} else if (id == 4) {
			onTellFriend();
		} else if (id == 5) {
			onInsightConnect();
		}
	}

	//---------------------------------------------------------------
	// handle clicks on the function list
	private AdapterView.OnItemClickListener mOnListClick =
		new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// ArrayAdapter ids equal row positions, so the id indexes the lite label order
			// directly.
			handleClickLite(id);
		}			
	};

	//---------------------------------------------------------------
	private void gotoMarket() {
		// Opens the store details page for this package's own id.
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id="+
						"com.dortevik.zentimerlite2"));
		startActivity(goToMarket);
	}

	//---------------------------------------------------------------
	private void gotoFullMarket() {
		// The package id is built from two pieces joined into one store details URI.
		String scheme = "market://details?id=com.spotlight";
		String last = "six.zentimer";
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, 
				Uri.parse(scheme
						+last));
		startActivity(goToMarket);
	}

	//---------------------------------------------------------------
	private void onDone() {
		// Finishing returns to the calling screen, and onDestroy then closes the database.
		this.finish();
	}

	/** Called when the activity is first created. */
    //---------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.functions);
        setVolumeControlStream(AudioManager.STREAM_MUSIC); 
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
     	setTitle("Insight Timer - Options");

        // open up our db access
        mDbHelper = new ZtDbAdapter(this);
        // Opened before any click can reach hasJournal or the exports, which both query it.
        mDbHelper.open();
 
        SharedPreferences settings = getSharedPreferences("ZenTimerPrefs", MODE_PRIVATE);
        // A missing or empty value means no background image.
        String imageUriStr = settings.getString("image",null);
		mHasImage = false;
		if (imageUriStr != null && imageUriStr.length() > 0) {
			mHasImage = true;
		}

        
        // setup callbacks to our method that will be called when
        // the buttons are pressed
        mDoneButton = (Button)findViewById(R.id.done);
        mFunctionList = (ListView)findViewById(R.id.fl_list);
        // The list must be found before refreshList runs, because refreshList sets its adapter.
        mFunctionList.setOnItemClickListener(mOnListClick);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
				onDone();
            }        	
        });
		// Login state is read before refreshList, so the connect or logout label is right the
		// first time the list shows.
		String refId = settings.getString("sk_token", "");
		if (refId != null && refId.length() > 0) {
			mIsLoggedIn = true;
		}

		refreshList();

	}
}
