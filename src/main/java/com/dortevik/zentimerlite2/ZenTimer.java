/*
 * Runs a meditation countdown screen. While stopped, the user picks a bell, a strike count and a
 * duration. Starting runs an optional beginning-bell delay, then the main countdown, which plays
 * interval bells at computed offsets and, at zero, plays the final bell and writes a log record.
 * Every state change goes through setState, which handles the wake lock, the keep-screen-on flag,
 * orientation and airplane mode, then calls changeState to swap the visible sections. A Handler
 * loop re-posts itself every 100 ms and derives the remaining time from stored end Calendars.
 * onStop saves those end times to SharedPreferences, and onCreate reads them back to resume a
 * running timer.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class ZenTimer extends Activity implements ZtSoundPlayerDelegate,
		BellGalleryDelegate {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * what to reload.
	 */
	private final int ACTIVITY_DONE_DIALOG = 0;
	private final int ACTIVITY_OPTIONS = 1;
	private final int ACTIVITY_INTERVALS = 2;
	private final int ACTIVITY_BEGINNING = 3;
	private final int ACTIVITY_FUNCTIONS = 4;
	private final int ACTIVITY_PRESETS = 5;
	private final int ACTIVITY_CONNECT = 6;
	private final int ACTIVITY_CONFIG = 7;
	private final int ACTIVITY_DURATION = 8;
	private final int ACTIVITY_SAVE_PRESET = 9;

	private static final String SPLASH_HTML = "<html><body style=\"background-color: #444444; color: #aaaa00;\">"
			+ "<div style=\"text-align: center;\">"
			+ "<div style=\"font-size: 140%; font-family: serif;\"><br/><b>Insight Timer</b></div><br/>"
			+ "By Example Software &copy 2011<br/><br/>"
			+ "<a style=\"color: #ffffff;\" href=\"http://software.example\">Software.example</a><br/><br/>" 
			+ "</body></html>";

	/**
	 * mState values. STATE_NONE is used only in onCreate, to force setState to act.
	 * STATE_CANCELLED is never stored: setState turns it into STATE_STOPPED after noting the
	 * cancel. The two STARTING states last until the next tick of mUpdateTimeTask, which turns
	 * them into the matching RUNNING state.
	 */
	private static final int STATE_NONE = -1;
	private static final int STATE_RUNNING = 0;
	private static final int STATE_STOPPED = 1;
	private static final int STATE_STARTING = 2;
	private static final int STATE_CANCELLED = 3;
	private static final int STATE_STARTING_PRE = 4;
	private static final int STATE_RUNNING_PRE = 5;

	private Animation mAnimFadeIn;
	private Animation mAnimFadeOut;

	public static final String TAG = "22ZenTimer";

	/**
	 * Milliseconds the stop and pause controls stay visible after showControls before
	 * mShowControlsTask fades them out.
	 */
	public static final int TOUCH_SHOW_DURATION = 3800;

	/**
	 * Gap in milliseconds between strikes of one bell, used when no "strike_interval" preference
	 * is stored.
	 */
	public static final int DEFAULT_STRIKE_INTERVAL = 2000;

	private ImageView mImage;
	private Button mPause;
	private Button mStop;
	private Button mStart;
	private TextView mMessage = null;
	private TextView mTimeDisp = null;
	private Button mHomeBtn;
	private Button mProfileBtn;

	private TextView mBbLabel = null;
	private TextView mBbValue = null;
	private TextView mStrikeOne = null;
	private TextView mStrikeTwo = null;
	private TextView mStrikeThree = null;
	private TextView mIntLabel = null;
	private TextView mIntValue = null;

	private TextView mBlank = null;

	private View mTitleLite;

	private View mBbSection;
	private View mTimeSection;
	private View mIntSection;
	private View mConfigSection;
	private LinearLayout mOptionsLayout;

	private ImageView mMute;
	private TextView mConfigSoundText;
	private BellGallery mBellGallery;
	private View mDurationSection;
	private TextView mDurationValue;
	private View mTitleTxt;

	private String mDoneMessage;

	private boolean mLogIncomplete;
	private boolean mAirplaneMode;
	private boolean mVibrate;
	private String mActivity;

	/**
	 * mIntervalList holds the active interval alerts from the database, without the beginning
	 * bell. mIntervalPlayList is the per-run list built from it in startCore: sorted by offset in
	 * seconds from the start of the main countdown, with no two entries at the same offset.
	 */
	private ArrayList mIntervalList;
	private ArrayList mIntervalPlayList;

	/**
	 * mPauseTime is non-null only while paused. mEndTime is the end of the whole run, including
	 * any beginning delay. mPreEndTime is the end of that delay. mCurrentEndTime refers to the
	 * same Calendar object as one of the two, so shifting those also shifts it.
	 */
	private Calendar mPauseTime = null;
	private Calendar mEndTime = null;
	private Calendar mPreEndTime = null;
	private Calendar mCurrentEndTime = null;

	private boolean mRepeat;
	private boolean mDim;
	private boolean mHideControls;
	private int mSound;
	private int mStrikes;

	/**
	 * Index of the first entry in mIntervalPlayList not yet handled; saved as "next_int".
	 */
	private int mNextInterval;

	/**
	 * Main countdown length in seconds; the beginning delay is not included.
	 */
	private int mTime;

	private int mState;

	private Handler mUpdateHandler = new Handler();

	/**
	 * With dimming on, a true value leaves the screen dark when the timer finishes on its own. A
	 * cancel, or the return from the done dialog, still restores brightness.
	 */
	private boolean mDarkUntilTouch = true;

	private boolean mNoSample;
	
	private boolean mInitialSoundSelect = true;
	private boolean mInitialStrikesSelect = true;

	private AlertDialog mSplash = null;

	private ZtDbAdapter mDbHelper = null;

	private IntervalAlertData mBeginningAlert = null;

	private boolean mHasImage = false;

	private AlertDialog mAlertDialogProfileName;

	private ZtSoundManager mSoundManager = null;
	private PowerManager.WakeLock mWakeLock = null;
	
	private String mPresetNameForLog;

	private Uri mImageUri = null;

	/**
	 * Posted one second after startTimer when the airplane preference is on.
	 */
	private Runnable mTurnOnAirplaneModeTask = new Runnable() {
		public void run() {
			turnOnAirplaneMode();
		}
	};

	private ZtSendDataUtil mSendDataUtil = null;
	
	/**
	 * Posted two seconds after brightenScreen. It checks the state again because the timer may
	 * have stopped in the meantime.
	 */
	private Runnable mDimTask = new Runnable() {
		public void run() {
			Log.i(TAG, "in mDimTask");

			if (mState == STATE_RUNNING || mState == STATE_RUNNING_PRE) {
				setBrightness(.01f);
			}
		}
	};

	/**
	 * Runs TOUCH_SHOW_DURATION after showControls. It does nothing once stopped, because
	 * changeState has already laid out the stopped screen. The time section is hidden only when
	 * mHideControls is set; otherwise only the buttons fade.
	 */
	private Runnable mShowControlsTask = new Runnable() {
		public void run() {

			if (mState != STATE_STOPPED) {
				if (mHideControls)
					mTimeSection.startAnimation(mAnimFadeOut);
				mStop.startAnimation(mAnimFadeOut);
				mPause.startAnimation(mAnimFadeOut);

				if (mHideControls)
					mTimeSection.setVisibility(View.GONE);
				mStop.setVisibility(View.GONE);
				mPause.setVisibility(View.GONE);

				if (mDim)
					setBrightness(.01f);

			}
		}
	};

	/**
	 * Main tick. It recomputes everything from the wall clock on each run, so a missed or delayed
	 * tick does not make the count drift.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			if (mState != STATE_STOPPED) {

				// The first tick after startTimer settles the STARTING states here and chooses
				// which end time the countdown targets.
				if (mState == STATE_STARTING_PRE) {
					mCurrentEndTime = mPreEndTime;
					setState(STATE_RUNNING_PRE);
				}
				if (mState == STATE_STARTING) {
					mCurrentEndTime = mEndTime;
					setState(STATE_RUNNING);
				}

				Calendar cTime = Calendar.getInstance();

				// While paused, the time since the pause began is added back, so the remainder
				// holds still. For example, if the end is 60 s away when paused, then 10 s later
				// it is 50 s away, plus 10 s gives 60 again.
				long ms = mCurrentEndTime.getTimeInMillis() - cTime.getTimeInMillis();
				if (mPauseTime != null) {
					ms += (cTime.getTimeInMillis() - mPauseTime
							.getTimeInMillis());
				}
				long seconds = ms / 1000;
				long secondsLeft = seconds;

				// Interval bells are checked only in the main phase because their offsets count
				// from the main start. For example, mTime 600 with 450 s left gives 150 s elapsed.
				if (mState == STATE_RUNNING) {
					long secondsElapsed = mTime - seconds;
					int intervalCount = mIntervalPlayList.size() - mNextInterval;
					if (intervalCount > 0) {
						String s = intervalCount == 1 ? "Bell" : "Bells";
						mMessage.setText("" + (intervalCount)
								+ " Interval " + s + " Remaining");
						IntervalAlertData ni = (IntervalAlertData) mIntervalPlayList.get(mNextInterval);
						// The comparison is strict. A bell plays only if its offset was passed
						// less than 2 s ago. An older one, such as after a resume, is skipped
						// silently, but the index still moves on, one bell per tick.
						if (secondsElapsed > ni.offset) {
							if(secondsElapsed - ni.offset < 2) {
								playSound(ni.sound, false, ni.volume,
										ni.strikes);
							}
							mNextInterval++;
							if(mNextInterval == mIntervalPlayList.size()) {
								mMessage.setText("");
							}
						}
					}
				}

				// The message row is hidden once the last bell has cleared its text, and while it
				// is empty.
				if (mMessage.getText().length() == 0) {
					mMessage.setVisibility(View.GONE);
				}
				// Adding one rounds the display up. With 59400 ms left, seconds is 59, which
				// becomes 60 and shows "01:00". The last second shows "00:01".
				seconds++;

				// Split into hours, minutes and seconds. Hours appear only when non-zero: 3725 s
				// gives 1 h, 125 left, 2 min, 5 s, so "1:02:05".
				long hours = seconds / 3600;
				seconds -= (hours * 3600);
				long minutes = seconds / 60;
				seconds %= 60;

				StringBuffer outStr = new StringBuffer();
				NumberFormat formatter = new DecimalFormat("00");

				if (hours > 0) {
					outStr.append("" + hours);
					outStr.append(":");
				}

				outStr.append(formatter.format(minutes));
				outStr.append(":");
				outStr.append(formatter.format(seconds));

				// secondsLeft is taken before the round-up. When it reads 5, in either phase,
				// wireless is restored ahead of the bell. About ten ticks see this value, but
				// checkAirplaneMode changes the setting only while airplane mode is on.
				if (mAirplaneMode && secondsLeft == 5) {
					checkAirplaneMode(false);
				}

				// At zero in the main phase, the run finishes and the return stops the loop
				// without re-posting. At zero in the delay phase, the beginning bell plays and
				// STATE_STARTING makes the next tick switch to mEndTime.
				if (ms <= 0) {
					mTimeDisp.setText("00:00");
					if (mState == STATE_RUNNING) {
						timerDone();
						return;
					}
					beginningTimerDone();
					setState(STATE_STARTING);
				}

				// White digits in the delay phase, gold in the main countdown.
				if (mState == STATE_RUNNING_PRE) {
					mTimeDisp.setTextColor(Color.WHITE);
				} else {
					mTimeDisp.setTextColor(Color.rgb(232, 195, 75));
				}

				// While paused, the display alternates "Paused" and the frozen time on even and
				// odd wall-clock seconds.
				if (mPauseTime != null && cTime.get(Calendar.SECOND) % 2 == 0) {
					mTimeDisp.setText("Paused");
				} else {
					mTimeDisp.setText(outStr);
				}

				// Re-posts itself every 100 ms. The loop ends once the state is STOPPED or the
				// callbacks are removed.
				mUpdateHandler.postDelayed(this, 100);
			}
		}
	};

	private Runnable mClearSplashTask = new Runnable() {
		public void run() {
			try {
				mSplash.dismiss();
			} catch (Exception ex) {
			}
		}
	};

	/**
	 * Sets defaults before onCreate, which replaces mTime and the others from preferences. mPlayer
	 * is created here so that loadOptionPreferences in onCreate can configure it.
	 */
	public ZenTimer() {

		mActivity = "Meditation";
		mPresetNameForLog = "";
		mTime = 30;
		mState = STATE_STOPPED;

		mNoSample = false;
		mIntervalList = new ArrayList();

		mSendDataUtil = new ZtSendDataUtil();

		mPlayer = new ZtSoundPlayer(this, this);
		mSoundManager = new ZtSoundManager();

	}

	public static final boolean LITE_VERSION = true;

	private static final String PAID_PACKAGE_NAME = "com.dortevik.zentimerlite2";

	public static final int MENU_ITEM_OPTIONS = 1;

	private final int MENU_OPTIONS = 0;

	private final int MENU_HELP = 1;

	public static final String PREFS_NAME = "ZenTimerPrefs";

	public static final int NUM_SOUNDS = 6;

	private ZtSoundPlayer mPlayer;

	/**
	 * Hides the mute icon that playSample shows.
	 */
	private void hideSilence() {
		mMute.setVisibility(View.INVISIBLE);
	}

	/**
	 * Player delegate callback when playback ends, so the mute icon disappears with the sound.
	 */
	@Override
	public void soundPlayerFinishedPlaying() {
		hideSilence();
	}

	/**
	 * Logs a finished run with the full mTime. The start is mEndTime minus mTime, which is the
	 * start of the main countdown. For example, started at T with a 15 s delay and mTime 600:
	 * mEndTime is T+615 s and the logged start is T+15 s. Pauses push mEndTime later, so they push
	 * the logged start later too.
	 */
	private void createLogRecord() {
		LogRecordData lr = new LogRecordData();

		lr.duration = mTime;

		long endMs = mEndTime.getTimeInMillis();
		endMs -= mTime * 1000;

		Calendar tmp = Calendar.getInstance();
		tmp.setTimeInMillis(endMs);
		lr.startTime = tmp.getTime();

		lr.notes = "";
		lr.flags = "";

		lr.profileName = mPresetNameForLog;
		lr.activity = mActivity;

		Log.i(TAG, "Profile: " + lr.profileName);

		mDbHelper.createLogRecord(lr);

		sendPendingData();

	}

	/**
	 * Hands the database to ZtSendDataUtil to send records not yet sent; called after each new log
	 * record and on Connect and create.
	 */
	private void sendPendingData() {
		mSendDataUtil.sendPendingData(ZenTimer.this, mDbHelper);
	}

	private void goToStartPage() {
		int sp = ZtUtil.getStartPage();

		Intent i = null;

		// start page 0: home, 1: timer (stay here), 2: presets, which the lite version denies on
		// the home
		switch (sp) {
		case 2:
			i = new Intent(ZenTimer.this, ZtHome.class);
			i.putExtra("start_page", sp);
			break;
		case 1:
			break;
		case 0:
			i = new Intent(ZenTimer.this, ZtHome.class);
			break;
		}

		// For any value but 1, this activity finishes. A value other than 0 or 2 finishes without
		// opening another screen.
		if (sp != 1) {
			if (i != null) {
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
			}

			finish();
		}
		
	}

	private void createIncompleteLogRecord() {

		Calendar cTime = Calendar.getInstance();

		// Only called in STATE_RUNNING, so mCurrentEndTime is mEndTime here. The remainder uses
		// the same pause adjustment as the update loop.
		long ms = mCurrentEndTime.getTimeInMillis() - cTime.getTimeInMillis();
		if (mPauseTime != null) {
			ms += (cTime.getTimeInMillis() - mPauseTime.getTimeInMillis());
		}

		long seconds = ms / 1000;
		long secondsElapsed = mTime - seconds;

		LogRecordData lr = new LogRecordData();

		// An incomplete record logs only the seconds actually elapsed, and carries flag "A". For
		// example, mTime 600 with 200 s left logs 400. The start is the planned end minus the
		// whole duration, as in createLogRecord: the time the sitting began.
		lr.duration = (int)secondsElapsed;

		long endMs = mCurrentEndTime.getTimeInMillis();
		endMs -= mTime * 1000;

		Calendar tmp = Calendar.getInstance();
		tmp.setTimeInMillis(endMs);
		lr.startTime = tmp.getTime();

		lr.notes = "";
		lr.flags = "A";
		lr.activity = mActivity;
		lr.profileName = mPresetNameForLog;

		mDbHelper.createLogRecord(lr);

		sendPendingData();

	}

	/**
	 * Order at zero: final bell (repeated if the preference says so), brightness, done dialog,
	 * then the log. mState stays RUNNING until the dialog returns to onActivityResult.
	 */
	private void timerDone() {
		playSound(mSound, mRepeat, 100, mStrikes);

		if (mDim && !mDarkUntilTouch) {
			setBrightness(-1f);
		}

		Intent i = new Intent(this, ZtDoneDialog.class);
		i.putExtra("MSG", mDoneMessage);
		startActivityForResult(i, ACTIVITY_DONE_DIALOG);
		
		
		createLogRecord();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		// The return from the done dialog is what stops the run. It restores brightness, lets the
		// screen sleep, stops the bell, sets STOPPED and may leave for the start page.
		case ACTIVITY_DONE_DIALOG:
			setBrightness(-1f);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			stopSound();
			setState(STATE_STOPPED);
			
			goToStartPage();

			break;
		// Falls through into the interval refresh. Options are reloaded only when the result
		// carries an intent.
		case ACTIVITY_OPTIONS:

			if (intent != null) {
				loadOptionPreferences();
			}

		case ACTIVITY_INTERVALS:
		case ACTIVITY_BEGINNING:

			getActiveIntervalList();

			setBellText();

			break;
		case ACTIVITY_FUNCTIONS:

			loadOptionPreferences();

			break;
		// The config screen returns the chosen sound reference id and strike count; nothing
		// changes on cancel.
		case ACTIVITY_CONFIG:

			if (resultCode == RESULT_OK) {
				Bundle extras = intent.getExtras();

				mSound = extras.getInt("sound_ref_id");
				mStrikes = extras.getInt("num_strikes");

				setBellText();

			}

			break;
		// The duration prompt returns seconds under "offset", the same key it was given.
		case ACTIVITY_DURATION:

			if (resultCode == RESULT_OK) {
				Bundle extras = intent.getExtras();
				mTime = extras.getInt("offset");

				setBellText();
			}

			break;
		// A save only happens when the result carries a non-null name.
		case ACTIVITY_SAVE_PRESET:
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = intent.getExtras();
				String saveName = extras.getString("name");
				if (saveName != null)
					savePreset(saveName);
			}
			break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private void confirmDone() {
		stopSound();
	}

	private void stopSound() {
		mPlayer.stopSound();
	}

	private void showDone() {

		TextView msg = new TextView(this);
		msg.setText("Timer Done");
		msg.setPadding(72, 20, 72, 20);
		msg.setTextSize(18);

		new AlertDialog.Builder(this).setView(msg).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						confirmDone();
					}
				}).show();
	}

	/**
	 * Brightens if dimming, shows time, stop and pause with a fade-in, and posts the hide task.
	 * Each call posts a new task on a new Handler; earlier pending ones are not removed.
	 */
	private void showControls() {

		Log.i(TAG, "^^^^^^^^ in showControls()");

		if (mDim) {
			setBrightness(-1f);
		}

		mTimeSection.setVisibility(View.VISIBLE);
		mStop.setVisibility(View.VISIBLE);
		mPause.setVisibility(View.VISIBLE);

		mStop.startAnimation(mAnimFadeIn);
		mPause.startAnimation(mAnimFadeIn);

		if (mHideControls)
			mTimeSection.startAnimation(mAnimFadeIn);

		Handler h1 = new Handler();
		h1.postDelayed(mShowControlsTask, TOUCH_SHOW_DURATION);
	}

	private void turnOnAirplaneMode() {
		checkAirplaneMode(true);
	}

	/**
	 * mBeginningAlert is set in startTimer, or in onCreate on restore; when it is null, the delay
	 * ends without a bell.
	 */
	private void beginningTimerDone() {
		if (mBeginningAlert != null) {
			playSound(mBeginningAlert.sound, false, mBeginningAlert.volume,
					mBeginningAlert.strikes);
		}
	}

	/**
	 * Per-window brightness. Per WindowManager.LayoutParams, -1 returns control to the system
	 * setting; the callers use .01f for near-dark.
	 */
	private void setBrightness(float val) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = val;
		getWindow().setAttributes(lp);
	}

	/**
	 * Does nothing unless the airplane preference is on. true turns airplane mode on if it is off
	 * and shows a toast; false turns it off if it is on.
	 */
	private void checkAirplaneMode(boolean timerRunning) {

		if (timerRunning)
			Log.i(TAG, "!!!!!! calling checkAirplaneMode: ON");
		else
			Log.i(TAG, "!!!!!! calling checkAirplaneMode: OFF");

		if (mAirplaneMode) {
			if (timerRunning) {
				if (!ZtUtil.isAirplaneModeOn(this)) {
					ZtUtil.setAirplaneMode(this, true);
					Toast.makeText(this, "Wireless connections disabled",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				if (ZtUtil.isAirplaneModeOn(this)) {
					ZtUtil.setAirplaneMode(this, false);
				}
			}
		}

	}

	/**
	 * Acts only on a real change. Entering a running state takes the wake lock and keeps the
	 * screen on. Stopping releases them and locks portrait. Airplane mode is turned on only when
	 * entering STATE_RUNNING, not the delay phase. changeState runs last so that it sees the new
	 * mState.
	 */
	private void setState(int newState) {

		if (mState != newState) {

			if (newState == STATE_RUNNING || newState == STATE_RUNNING_PRE) {
				if (mWakeLock != null && !mWakeLock.isHeld()) {
					mWakeLock.acquire();
					Log.i(TAG, "GOT WL");
				}
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}

			// A cancel restores brightness and lets the screen sleep even when mDarkUntilTouch is
			// set; a natural finish leaves that to the done dialog's return.
			boolean wasCancelled = false;
			if (newState == STATE_CANCELLED) {
				wasCancelled = true;
				newState = STATE_STOPPED;
			}

			if (newState == STATE_STOPPED) {

				if (mWakeLock != null && mWakeLock.isHeld()) {
					mWakeLock.release();
					Log.i(TAG, "RELEASED WL");
				}

				if (mDim) {
					if (!mDarkUntilTouch || wasCancelled) {
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						setBrightness(-1f);
					}

				}

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				checkAirplaneMode(false);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				if (newState == STATE_RUNNING) {
					checkAirplaneMode(true);
				}
			}
			mState = newState;
			changeState();
		}
	}

	private IntervalAlertData getBeginningAlert() {
		return mDbHelper.getBeginningInterval();
	}

	/**
	 * Copies a stored profile into the fields and replaces the beginning bell and the interval
	 * alerts in the database with the profile's. It then rebuilds mIntervalList, sets the log name
	 * and refreshes the labels. It returns false and changes nothing when the id has no profile.
	 */
	private boolean loadPreset(int profileId) {

		ProfileData pd = mDbHelper.getProfile(profileId);
		if (pd != null) {
			mNoSample = true;
			mTime = pd.duration;
			mSound = pd.sound;
			mStrikes = pd.strikes;
			mNoSample = false;
			mDbHelper.deleteBeginningBell();
			if (pd.bbOn) {
				IntervalAlertData ia = new IntervalAlertData();
				ia.offset = 0;
				ia.delay = pd.bbDelay;
				ia.sound = pd.bbSound;
				ia.flags = "";
				// type 3: beginning bell
				ia.type = 3;
				ia.volume = pd.bbVolume;
				ia.strikes = pd.bbStrikes;
				mDbHelper.createIntervalAlert(ia);
			}
			mDbHelper.deleteAllIntervalAlerts();

			Iterator i = pd.intervals.iterator();
			while (i.hasNext()) {
				ProfileIntervalData pid = (ProfileIntervalData) i.next();
				IntervalAlertData iad = new IntervalAlertData();
				iad.offset = pid.offset;
				iad.sound = pid.sound;
				iad.volume = pid.volume;
				iad.strikes = pid.strikes;
				iad.type = pid.type;
				iad.flags = pid.flags;
				mDbHelper.createIntervalAlert(iad);
			}

			getActiveIntervalList();
			mPresetNameForLog = pd.name;
			setBellText();
			
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Skips silently when no "sk_token" is stored. The start time is sent in whole seconds since
	 * the epoch. Any exception is logged and swallowed, so starting the timer does not depend on
	 * the upload.
	 */
	private void sendConnectStartMessage(int duration, int bbDelay) {
		try {
			SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, 0);
			String refId = settings.getString("sk_token", "");
			if (refId.length() == 0) {
				return;
			}

			Calendar startTime = Calendar.getInstance();

			ZtConnect.uploadStartData(refId, startTime.getTimeInMillis() / 1000, duration, bbDelay, mActivity, "");

		} catch (Exception ex) {
			Log.i(TAG, "sendPendingDataDone exception: " + ex);
		}
	}

	/**
	 * A start from the button clears the preset name so the log isn't tied to a preset; loadPreset
	 * sets it for preset starts.
	 */
	private void startTimerButtonPressed() {
		mPresetNameForLog = "";
		startTimer();
	}

	/**
	 * Only works from STOPPED. With a beginning alert, the delay ends delay seconds from now and
	 * the run ends delay plus mTime from now. For example, with a 15 s delay and 600 s, the ends
	 * are 15 s and 615 s away. Without an alert, preDelay stays 0.
	 */
	private void startTimer() {

		if (mState == STATE_STOPPED) {

			int preDelay = 0;

			IntervalAlertData ba = getBeginningAlert();
			if (ba != null) {
				mPreEndTime = Calendar.getInstance();
				long msPre = mPreEndTime.getTimeInMillis();
				msPre += ba.delay * 1000;
				mPreEndTime.setTimeInMillis(msPre);
				preDelay = ba.delay;
				setState(STATE_STARTING_PRE);
				mBeginningAlert = ba;
			} else {
				mPreEndTime = null;
				setState(STATE_STARTING);
				mBeginningAlert = null;
			}

			mEndTime = Calendar.getInstance();
			long ms = mEndTime.getTimeInMillis();
			ms += ((mTime + preDelay) * 1000);
			mEndTime.setTimeInMillis(ms);

			sendConnectStartMessage(mTime, preDelay);

			Handler h1 = new Handler();
			if (mAirplaneMode) {
				h1.postDelayed(mTurnOnAirplaneModeTask, 1000);
			}
			startCore();
		}

	}

	/**
	 * In this build, interval and preset editing only show a denial message.
	 */
	private void onIntervals() {
    	ZtUtil.denyAccess(this, "Interval Bells are only available in the full version of Insight Timer");
	}

	private void onHelp() {
		stopSound();
		hideSilence();

		Intent i = new Intent(this, ZtHelp.class);
		startActivity(i);
	}

	private void onProfiles() {
    	ZtUtil.denyAccess(this, "Presets are only available in the full version of Insight Timer");
	}

	/**
	 * Returns one more than the highest stored sequence, or 1 when there are no profiles, so a new
	 * preset sorts last.
	 */
	@SuppressWarnings("unchecked")
	private int getNextProfileSequence() {
		int last = 0;
		ArrayList list = mDbHelper.getAllProfiles();
		Iterator i = list.iterator();
		while (i.hasNext()) {
			ProfileData pd = (ProfileData) i.next();
			if (pd.sequence > last) {
				last = pd.sequence;
			}
		}
		return last + 1;
	}

	/**
	 * Looks up by name so saving under an existing name overwrites that profile. A positive id
	 * means it came from the database; otherwise it gets the next sequence and is created.
	 */
	private void savePreset(String name) {

		Log.i(TAG, "in savePreset");

		ProfileData prof = mDbHelper.getProfileByName(name);

		if (prof == null) {
			prof = new ProfileData();
		}

		prof.duration = mTime;
		prof.sound = mSound;
		prof.strikes = mStrikes;
		prof.name = name;

		// The beginning-bell fields are copied only when one exists; with bbOn false, the bb*
		// values of a reused profile are left as they were.
		IntervalAlertData ba = getBeginningAlert();
		if (ba == null) {
			prof.bbOn = false;
		} else {
			prof.bbOn = true;
			prof.bbDelay = ba.delay;
			prof.bbSound = ba.sound;
			prof.bbVolume = ba.volume;
			prof.bbStrikes = ba.strikes;

		}

		ArrayList list = mDbHelper.getAllIntervalAlerts();

		prof.intervals = new ArrayList();

		Iterator i1 = list.iterator();
		while (i1.hasNext()) {
			IntervalAlertData iad = (IntervalAlertData) i1.next();
			ProfileIntervalData pid = new ProfileIntervalData();
			pid.offset = iad.offset;
			pid.sound = iad.sound;
			pid.strikes = iad.strikes;
			pid.volume = iad.volume;
			pid.flags = iad.flags;
			pid.type = iad.type;
			prof.intervals.add(pid);
		}

		if (prof.id > 0) {
			mDbHelper.updateProfile(prof);
			Toast.makeText(this, "Preset Updated", Toast.LENGTH_SHORT).show();
		} else {
			prof.sequence = getNextProfileSequence();
			mDbHelper.createProfile(prof);
			Toast.makeText(this, "Preset Created", Toast.LENGTH_SHORT).show();
		}
		
		ZtUtil.setLastPreset(prof.name);

	}

	private void onConnect() {
		stopSound();
		hideSilence();
		sendPendingData();
		Intent i = new Intent(this, ZtConnect.class);
		startActivityForResult(i, ACTIVITY_CONNECT);
	}

	private void onConfig() {
		stopSound();
		hideSilence();

		Intent i = new Intent(this, ZtTimerConfig.class);
		i.putExtra("sound_ref_id", mSound);
		i.putExtra("num_strikes", mStrikes);
		startActivityForResult(i, ACTIVITY_CONFIG);
	}

	private void onDuration() {
		stopSound();
		hideSilence();

		Intent i = new Intent(this, ZtTimePrompt.class);
		i.putExtra("offset", mTime);
		i.putExtra("title", "Timer Duration");
		startActivityForResult(i, ACTIVITY_DURATION);

	}

	private void onHome() {
		stopSound();
		hideSilence();
		Intent i = new Intent(this, ZtHome.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
		finish();
	}

	/**
	 * Builds the play list for the current duration and restarts the loop. removeCallbacks first
	 * keeps two loops from running at once. mNextInterval is reset to 0 even on restore, so bells
	 * already passed are skipped by the 2-second rule in the loop rather than by the saved index.
	 */
	private void startCore() {

		mIntervalPlayList = buildIntervalPlayList(mIntervalList, mTime);

		mNextInterval = 0;

		mUpdateHandler.removeCallbacks(mUpdateTimeTask);
		mUpdateHandler.post(mUpdateTimeTask);

		mMessage.setText("");

		stopSound();

		if (mHideControls || mDim) {
			showControls();
		}

	}

	/**
	 * Three passes, one per type. insertIntoIntervalPlayList keeps the first bell at a given
	 * offset, so a from-start bell wins over a before-end or repeating bell at the same second.
	 */
	private ArrayList buildIntervalPlayList(ArrayList intervalList, int duration) {

		ArrayList rval = new ArrayList();

		// types: 0 = from start, 1 = before end, 2 = repeating
		buildIntervalPlayListCore(rval, intervalList, duration, 0);
		buildIntervalPlayListCore(rval, intervalList, duration, 1);
		buildIntervalPlayListCore(rval, intervalList, duration, 2);

		return rval;

	}

	/**
	 * Scans from the end of the list, so within one type a later entry wins a tie on offset.
	 */
	private void buildIntervalPlayListCore(ArrayList playList,
			ArrayList intervalList, int duration, int type) {

		for (int i = intervalList.size() - 1; i >= 0; i--) {

			IntervalAlertData ia = (IntervalAlertData) intervalList.get(i);

			if (ia.isActive() && ia.type == type) {

				if (ia.type == 0) {
					IntervalAlertData pli = new IntervalAlertData();
					pli.offset = ia.offset;
					pli.sound = ia.sound;
					pli.volume = ia.volume;
					pli.strikes = ia.strikes;
					insertIntoIntervalPlayList(playList, pli);
				} else if (ia.type == 1) {
					IntervalAlertData pli = new IntervalAlertData();
					// Converts a before-end offset to seconds from the start: duration 600 with 60
					// before end gives 540.
					pli.offset = duration - ia.offset;
					pli.sound = ia.sound;
					pli.volume = ia.volume;
					pli.strikes = ia.strikes;
					insertIntoIntervalPlayList(playList, pli);
				} else if (ia.type == 2) {
					// Adds every multiple of the offset below the duration: offset 240 with
					// duration 600 gives 240 and 480; 600 itself is left out.
					int t1 = ia.offset;
					while (t1 < duration) {
						IntervalAlertData pli = new IntervalAlertData();
						pli.offset = t1;
						pli.sound = ia.sound;
						pli.volume = ia.volume;
						pli.strikes = ia.strikes;
						insertIntoIntervalPlayList(playList, pli);
						t1 += ia.offset;
					}
				}
			}
		}

	}

	/**
	 * Inserts into the list, kept sorted by offset, before the first entry with a greater offset.
	 * For example, inserting 120 into [60, 300] stops at index 1. An equal offset drops the new
	 * entry.
	 */
	private void insertIntoIntervalPlayList(ArrayList intList,
			IntervalAlertData ia) {
		int i = 0;

		for (i = 0; i < intList.size(); i++) {
			IntervalAlertData cia = (IntervalAlertData) intList.get(i);
			if (cia.offset > ia.offset) {
				break;
			} else {
				if (cia.offset == ia.offset) {
					// this is a dup.. just discard
					Log.i(TAG, "Got a dup interval - discarding...");
					return;
				}
			}
		}

		intList.add(i, ia);

	}

	private void playSound(int sound, boolean repeat, int volume, int strikes) {
		mPlayer.playSound(sound, repeat, volume, strikes);
	}

	/**
	 * The incomplete log is written only in the main phase, when the preference is on.
	 * STATE_CANCELLED makes setState restore brightness at once.
	 */
	private void stopTimer() {
		if (mLogIncomplete && mState == STATE_RUNNING) {
			createIncompleteLogRecord();
		}
		mEndTime = null;
		mPreEndTime = null;
		cancelPause();
		setState(STATE_CANCELLED);
		mTimeDisp.setText("");
		stopSound();
	}

	private void imageTouched() {
		Log.i(TAG, "^^^^^^^^ in imageTouched()");

		// A touch only reveals the controls when they are hidden, so repeated touches don't stack
		// fades.
		if (mStop.getVisibility() != View.VISIBLE) {
			showControls();
		}
	}

	/**
	 * Swaps the whole layout for running or stopped. While running, the time shows unless controls
	 * hide. Pause and stop show only when neither hiding nor dimming is set; otherwise a touch on
	 * the image brings them up. The bell message shows only when the run has interval bells.
	 */
	private void changeState() {

		if (mState != STATE_STOPPED) {

			mImage.setVisibility(View.VISIBLE);
			if (!mHideControls) {
				mTimeSection.setVisibility(View.VISIBLE);

				if (!mDim) {
					mPause.setVisibility(View.VISIBLE);
					mStop.setVisibility(View.VISIBLE);
				}
			}
			mPause.setText(mPauseTime == null ? "Pause" : "Resume");

			mTitleTxt.setVisibility(View.GONE);
			mTitleLite.setVisibility(View.GONE);
			mTimeDisp.setVisibility(View.VISIBLE);
			mBlank.setVisibility(View.VISIBLE);
			mStart.setVisibility(View.GONE);
			mOptionsLayout.setVisibility(View.GONE);

			if (mIntervalPlayList != null && mIntervalPlayList.size() > 0) {
				mMessage.setVisibility(View.VISIBLE);
			}
			mBbSection.setVisibility(View.GONE);
			mIntSection.setVisibility(View.GONE);
			mConfigSection.setVisibility(View.GONE);
			mDurationSection.setVisibility(View.GONE);

		} else {

			mBlank.setVisibility(View.GONE);

			mTimeSection.setVisibility(View.GONE);
			mBbSection.setVisibility(View.VISIBLE);
			mIntSection.setVisibility(View.VISIBLE);
			mConfigSection.setVisibility(View.VISIBLE);
			mDurationSection.setVisibility(View.VISIBLE);

			if (ZenTimer.LITE_VERSION) {
				mTitleTxt.setVisibility(View.GONE);
				mTitleLite.setVisibility(View.VISIBLE);
			}

			mImage.setVisibility(View.INVISIBLE);

			mTimeDisp.setVisibility(View.GONE);
			mStart.setVisibility(View.VISIBLE);
			mStop.setVisibility(View.GONE);
			mPause.setVisibility(View.GONE);
			mOptionsLayout.setVisibility(View.VISIBLE);

			mMessage.setVisibility(View.GONE);

		}

	}

	/**
	 * onCreate resumes from the SharedPreferences written in onStop, not from these values. A
	 * non-null bundle only makes onCreate skip the launch intent's preset.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isRestart", true);
		outState.putInt("mTime", mTime);
		outState.putInt("mState", mState);

		if (mEndTime != null) {
			outState.putLong("endTime", mEndTime.getTimeInMillis());
		}
		if (mPauseTime != null) {
			outState.putLong("pauseTime", mPauseTime.getTimeInMillis());
		}

	}

	/**
	 * Releases the wake lock if still held and closes the database. Errors on close are ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.i(TAG, "&&&&&&&&& onDestroy");

		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		try {
			mDbHelper.close();
			mDbHelper = null;
		} catch (Exception ex) {
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "&&&&&&&&& onStart");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(TAG, "QQQ height: " + mBellGallery.getHeight());
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.i(TAG, "&&&&&&&&& onPause");
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// On return, a run whose mEndTime has passed and is not paused just stops, without the
		// final bell or a log. Otherwise the wake lock, the loop and airplane mode come back.
		if (mState == STATE_RUNNING || mState == STATE_RUNNING_PRE) {

			Calendar cTime = Calendar.getInstance();

			long endMs = mEndTime.getTimeInMillis();
			long pauseMs = mPauseTime == null ? 0 : mPauseTime
					.getTimeInMillis();

			if (pauseMs <= 0 && cTime.getTimeInMillis() >= endMs) {
				setState(STATE_STOPPED);
			} else {
				if (mWakeLock != null && !mWakeLock.isHeld()) {
					mWakeLock.acquire();
				}
				mUpdateHandler.removeCallbacks(mUpdateTimeTask);
				mUpdateHandler.post(mUpdateTimeTask);
				checkAirplaneMode(true);
			}
		}

		Log.i(TAG, "&&&&&&&&& onRestart");

		// onStop recycled the bitmap, so it is decoded again from the saved URI.
		if (mImageUri != null) {
			setBackgroundImage(mImageUri);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "&&&&&&&&& onResume");
	}

	/**
	 * Saves settings and the run timing on every stop. Zero stands for "not set", and onCreate
	 * treats only values above zero as present.
	 */
	@Override
	public void onStop() {
		super.onStop();

		Log.i(TAG, "&&&&&&&&& onStop");

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("num_strikes", mStrikes);
		editor.putInt("duration", mTime);
		editor.putInt("sound_ref_id", mSound);

		editor.putLong(
				"act_end",
				(mEndTime == null ? 0l : mEndTime.getTimeInMillis()));
		editor.putLong(
				"act_pause",
				(mPauseTime == null ? 0l : mPauseTime.getTimeInMillis()));
		editor.putLong(
				"act_end_pre",
				(mPreEndTime == null ? 0l : mPreEndTime.getTimeInMillis()));

		editor.putInt("next_int", mNextInterval);

		editor.putString("active_preset", mPresetNameForLog);

		editor.commit();

		// The update loop, wake lock, sound, bitmap and wireless setting are all released whenever
		// the activity is no longer visible. onRestart brings back the loop, wake lock, wireless
		// and image.
		mUpdateHandler.removeCallbacks(mUpdateTimeTask);

		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		stopSound();
		
		releaseBackgroundImage();
		
		checkAirplaneMode(false);

	}

	/**
	 * Recycles the shown bitmap and clears the view. The drawable is assumed to be a
	 * BitmapDrawable; any exception, such as a failed cast, is logged. mHasImage ends false in
	 * every case.
	 */
	private void releaseBackgroundImage() {

		try {
			if (mImage != null) {
				BitmapDrawable bd = (BitmapDrawable) mImage.getDrawable();
				if (bd != null) {
					Bitmap btm = bd.getBitmap();
					if (btm != null) {
						btm.recycle();
						Log.i(TAG, "$$$$$ Recycled background image");
						mImage.setImageBitmap(null);

					}
				}
				mImage.setImageDrawable(null);
			}
		} catch (Exception ex) {
			Log.e(TAG, "Exception in releaseBackgroundImage: " + ex);
		}
		
		mHasImage = false;
	}

	public void launchMarketForPaidApp() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri
				.parse("market://search?q=pname:" + PAID_PACKAGE_NAME));
		startActivity(intent);
	}

	/**
	 * Brightens now and schedules mDimTask to darken again 2 s later, only when dimming is on.
	 */
	public void brightenScreen() {
		if (mDim) {
			setBrightness(-1f);
			Handler h = new Handler();
			h.postDelayed(mDimTask, 2000);
		}
	}

	/**
	 * Rebuilds mIntervalList from the database with active alerts of types 0 to 2; setBellText and
	 * startCore read it afterwards.
	 */
	private void getActiveIntervalList() {

		ArrayList list = mDbHelper.getAllIntervalAlerts();

		mIntervalList = new ArrayList();

		Iterator i = list.iterator();
		while (i.hasNext()) {
			IntervalAlertData ia = (IntervalAlertData) i.next();
			// skip the beginning bell (type 3)
			if (ia.isActive()
					&& ia.type != 3) {
				mIntervalList.add(ia);
			}
		}

	}

	private void onChangeBeginning() {
		stopSound();
		hideSilence();

		Intent i = new Intent(this, ZtNewBeginning.class);
		startActivityForResult(i, ACTIVITY_BEGINNING);
	}

	private void setBellImage(int refId) {
		getResources().getDrawable(
				mSoundManager.getImageFdFromRefId(refId));
	}

	/**
	 * Refreshes every stopped-screen label from the fields and the database, and reloads
	 * mBeginningAlert. The final onStrikesSelected(mStrikes) passes the current count, so it only
	 * redraws the highlight and plays no sample.
	 */
	private void setBellText() {

		mDurationValue.setText(ZtUtil.getOffsetString(mTime));

		mConfigSoundText.setText(mSoundManager.soundNameForRefId(mSound));

		int index = mSoundManager.listIndexForRefId(ZtSoundManager.LIST_ALL, mSound);

		mBellGallery.setSelection(index, false);

		mBeginningAlert = getBeginningAlert();

		IntervalAlertData ia = mBeginningAlert;
		if (ia == null) {
			mBbLabel.setText("Beginning Bell:");
			mBbValue.setText("Off");
		} else {
			mBbLabel.setText("Beginning Bell:");
			mSoundManager.soundNameForRefId(ia.sound);
			String s1 = ia.strikes == 1 ? "Bell" : "Bells";
			mBbValue.setText("" + ia.strikes + " " + s1 + " : " + ia.delay
					+ " Second Delay");
		}

		// Exactly one bell is described in full; zero or several get a summary.
		int intCount = mIntervalList.size();

		mIntLabel.setText(intCount == 1 ? "Interval Bell:" : "Interval Bells:");

		if (intCount == 0) {
			mIntValue.setText("None");
		} else if (intCount > 1) {
			mIntValue.setText("" + intCount + " Interval Bells Defined");
		} else {
			IntervalAlertData item = (IntervalAlertData) mIntervalList.get(0);
			String timeString = ZtUtil.getTimeStringFromSeconds(item.offset);
			String label = "1 Interval Bell Defined";
			if (item.type == 0) {
				label = timeString + " From Start";
			} else if (item.type == 1) {
				label = timeString + " Before End";
			} else if (item.type == 2) {
				label = "Repeat Every " + timeString;
			}

			mIntValue.setText(label);

		}

		onStrikesSelected(mStrikes);

	}

	/**
	 * Reads every option into the fields and configures the player, so mPlayer must exist. A
	 * stored image that fails to load, or throws, is cleared from the preferences so later loads
	 * don't retry it. No image means releasing any shown one.
	 */
	public void loadOptionPreferences() {

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

		mAirplaneMode = settings.getBoolean("sk_airplane", false);
		mLogIncomplete = settings.getBoolean("sk_always_log", false);
		mVibrate = settings.getBoolean("sk_vibrate", false);
		mActivity = settings.getString("sk_activity", "Meditation");

		mRepeat = settings.getBoolean("repeat", false);
		mDim = settings.getBoolean("dim", false);
		mDarkUntilTouch = settings.getBoolean("keepdark", false);
		mHideControls = settings.getBoolean("hidecontrols", false);

		mDoneMessage = settings.getString("msg", "Timer Done");
		mPlayer.setStrikeInterval(
				settings.getInt("strike_interval", DEFAULT_STRIKE_INTERVAL));
		mPlayer.setVibrate(mVibrate);

		String imageUriStr = settings.getString("image", null);

		boolean resetImage = false;

		if (imageUriStr != null && imageUriStr.length() > 0) {
			Log.i(TAG, "&&&&&&&&& image: " + imageUriStr);

			try {
				mImageUri = Uri.parse(imageUriStr);
				if (setBackgroundImage(mImageUri) == false) {
					// don't continue to have problems
					// with this image
					resetImage = true;
				} else {
					mHasImage = true;
				}
			} catch (Exception ex) {
				Log.e(TAG, "Exception: " + ex);
				resetImage = true;
			}

		} else {
			releaseBackgroundImage();
			mHasImage = false;
			mImageUri = null;
		}

		if (resetImage)
			resetImage();

	}

	/**
	 * Ends a pause without moving end times; stopTimer uses it when cancelling.
	 */
	private void cancelPause() {
		if (mPauseTime != null) {
			mPauseTime = null;
			mPause.setText("Pause");
		}
	}

	/**
	 * The first press records the pause start. The second moves both end times later by the pause
	 * length, so pausing 30 s moves each end 30 s. mCurrentEndTime shares the Calendar object and
	 * moves with them.
	 */
	private void onPauseButtonPressed() {
		if (mPauseTime == null) {
			mPauseTime = Calendar.getInstance();
			mPause.setText("Resume");
		} else {
			Calendar cTime = Calendar.getInstance();
			long offset = cTime.getTimeInMillis()
					- mPauseTime.getTimeInMillis();

			if (mPreEndTime != null) {
				long orig = mPreEndTime.getTimeInMillis();
				mPreEndTime.setTimeInMillis(orig + offset);
			}
			if (mEndTime != null) {
				long orig = mEndTime.getTimeInMillis();
				mEndTime.setTimeInMillis(orig + offset);
			}

			cancelPause();
		}
	}

	private void resetImage() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("image", "");
		editor.commit();
	}

	/**
	 * Highlights one of three strike labels for 1, 2 or 3; other values leave the highlight as it
	 * was. A sample plays only when the count actually changes, which keeps setBellText quiet.
	 */
	private void onStrikesSelected(int numStrikes) {

		int color = Color.rgb(232, 195, 75);
		int colorOff = Color.rgb(204, 204, 204);

		if (numStrikes == 1) {
			mStrikeOne.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.frame9));
			mStrikeTwo.setBackgroundDrawable(null);
			mStrikeThree.setBackgroundDrawable(null);

			mStrikeOne.setTextColor(color);
			mStrikeTwo.setTextColor(colorOff);
			mStrikeThree.setTextColor(colorOff);

		} else if (numStrikes == 2) {
			mStrikeTwo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.frame9));
			mStrikeOne.setBackgroundDrawable(null);
			mStrikeThree.setBackgroundDrawable(null);

			mStrikeTwo.setTextColor(color);
			mStrikeOne.setTextColor(colorOff);
			mStrikeThree.setTextColor(colorOff);

		} else if (numStrikes == 3) {
			mStrikeThree.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.frame9));
			mStrikeTwo.setBackgroundDrawable(null);
			mStrikeOne.setBackgroundDrawable(null);

			mStrikeThree.setTextColor(color);
			mStrikeTwo.setTextColor(colorOff);
			mStrikeOne.setTextColor(colorOff);
		}

		if (numStrikes != mStrikes) {
			mStrikes = numStrikes;
			playSample();
		}

	}

	/**
	 * The mute icon shows while the sample plays; it hides on the finish callback or on a touch.
	 */
	private void playSample() {
		playSound(mSound, false, 100, mStrikes);
		mMute.setVisibility(View.VISIBLE);
	}

	/**
	 * Gallery delegate: maps the gallery position to a sound reference id, refreshes the labels
	 * and plays a sample.
	 */
	@Override
	public void onBellSelected(int index) {
		mSound = mSoundManager.refIdForIndex(ZtSoundManager.LIST_ALL, index);

		setBellText();

		playSample();
	}

	/**
	 * Reads the image's stored rotation, decodes its bounds only, picks a power-of-two sample
	 * size, decodes, rotates, then replaces the shown bitmap. It returns false on any exception,
	 * including a failed query.
	 */
	private boolean setBackgroundImage(Uri imageUri) {
		boolean rval = false;

		try {
			Cursor cursor = getContentResolver()
					.query(imageUri,
							new String[] { android.provider.MediaStore.Images.ImageColumns.ORIENTATION },
							null, null, null);
			int imageRotation;
			try {
				cursor.moveToFirst();
				imageRotation = cursor.getInt(0);
			} finally {
				cursor.close();
			}
			InputStream is = getContentResolver().openInputStream(imageUri);

			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			int dh = display.getHeight();
			int dw = display.getWidth();
			// Uses the larger display side as the limit, so the scale is the same in either
			// orientation.
			dh = dh > dw ? dh : dw;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(is, null, opts);

			Log.i(TAG, "QQQ&&&&&&&&& height: " + opts.outHeight);
			Log.i(TAG, "QQQ&&&&&&&&& width: " + opts.outWidth);

			int scale = 1;

			// Scale is 2 raised to the rounded log base one-half of limit over the larger image
			// side. With a limit of 800, a 3200 image gives 2, so 4; a 1200 image gives 0.585,
			// rounded to 1, so 2.
			if (opts.outHeight > dh || opts.outWidth > dh) {
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(dh
								/ (double) Math.max(opts.outHeight,
										opts.outWidth))
								/ Math.log(0.5)));
			}

			// now decode the full size
			opts = new BitmapFactory.Options();
			opts.inSampleSize = scale;

			is.close();

			is = getContentResolver().openInputStream(imageUri);

			Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);

			// Rotates by the stored degrees; the unrotated bitmap is recycled once the copy
			// exists.
			if (imageRotation != 0) {
				Matrix mx = new Matrix();
				mx.postRotate(imageRotation);
				Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), mx, false);
				bitmap.recycle();
				bitmap = newBitmap;
			}

			is.close();

			Log.i(TAG, "Image Rotation: " + imageRotation);
			Log.i(TAG, "QQQ### bitmap width: " + bitmap.getWidth());
			Log.i(TAG, "QQQ### bitmap height: " + bitmap.getHeight());

			// Frees the old bitmap before showing the new one; that clears mHasImage, which is set
			// again below.
			releaseBackgroundImage();

			mImage.setImageBitmap(bitmap);

			mHasImage = true;

			rval = true;
		} catch (Exception ex) {
			Log.i(TAG, "QQQ Exception: " + ex);
			ex.printStackTrace();
		}

		return rval;
	}

	/**
	 * Order matters. Views are looked up before getActiveIntervalList and loadOptionPreferences,
	 * which set images and the player, and before the saved run is restored. setBellText needs
	 * mIntervalList and the restored fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "in OnCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		mDbHelper = new ZtDbAdapter(this);
		mDbHelper.open();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mAnimFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		mAnimFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (pm != null) {
			// A partial wake lock keeps the CPU running through a sitting with the screen off;
			// setState and the lifecycle methods take and release it.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"FenbeVo");
		}

		mStart = (Button) findViewById(R.id.start);
		mStop = (Button) findViewById(R.id.stop);
		mPause = (Button) findViewById(R.id.pause);
		mHomeBtn = (Button) findViewById(R.id.home_button);
		mProfileBtn = (Button) findViewById(R.id.profile_button);
		mTimeDisp = (TextView) findViewById(R.id.time);
		mBlank = (TextView) findViewById(R.id.blank);
		mMessage = (TextView) findViewById(R.id.message);
		mBbLabel = (TextView) findViewById(R.id.bb_label);
		mBbValue = (TextView) findViewById(R.id.bb_value);
		mIntValue = (TextView) findViewById(R.id.int_value);
		mIntLabel = (TextView) findViewById(R.id.int_label);
		mImage = (ImageView) findViewById(R.id.zt_image);
		mTitleTxt = findViewById(R.id.zt_title);
		mTitleLite = findViewById(R.id.zt_title_lite);

		mOptionsLayout = (LinearLayout) findViewById(R.id.options);

		mBbSection = findViewById(R.id.bb_section);
		mIntSection = findViewById(R.id.int_section);
		mTimeSection = findViewById(R.id.time_section);
		mMute = (ImageView) findViewById(R.id.config_mute);
		mConfigSection = findViewById(R.id.config_section);
		mDurationSection = findViewById(R.id.duration_section);
		mDurationValue = (TextView) findViewById(R.id.duration_value);
		mConfigSoundText = (TextView) findViewById(R.id.config_sound);
		mBellGallery = (BellGallery) findViewById(R.id.bell_gallery);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int dh = display.getHeight();
		Log.i(TAG, "QQQ Height: " + dh);

		// Each gallery item is a tenth of the screen height tall.
		mBellGallery.setAdapter(new BellImageAdapter(this, dh / 10));

		mStrikeOne = (TextView) findViewById(R.id.strike_one);
		mStrikeTwo = (TextView) findViewById(R.id.strike_two);
		mStrikeThree = (TextView) findViewById(R.id.strike_three);

    	mMute.setVisibility(View.INVISIBLE);

		getActiveIntervalList();

		loadOptionPreferences();

		mBellGallery.setCallbackDuringFling(false);
		mBellGallery.setDelegate(this);

		// These touch listeners return false and run on every MotionEvent, not just a finished
		// tap, so one tap may call the handler more than once.
		mMute.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				stopSound();
				hideSilence();
				return false;
			}

		});

		mStrikeOne.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				onStrikesSelected(1);
				return false;
			}
		});

		mStrikeTwo.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				onStrikesSelected(2);
				return false;
			}
		});

		mStrikeThree.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				onStrikesSelected(3);
				return false;
			}
		});

		mImage.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				imageTouched();
				return false;
			}

		});

		mDurationSection.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				onDuration();
				return false;
			}
		});

		mHomeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onHome();
			}
		});

		mProfileBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onProfiles();
			}
		});

		mBbSection.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				onChangeBeginning();
				return false;
			}
		});

		mIntSection.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				onIntervals();
				return false;
			}

		});

		mPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onPauseButtonPressed();
			}
		});

		mStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startTimerButtonPressed();
			}
		});

		mStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				stopTimer();
			}
		});

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

		boolean pr = settings.getBoolean("repeat", false);
		boolean pd = settings.getBoolean("dim", false);

		long actEnd = settings.getLong("act_end", 0l);
		long actEndPre = settings.getLong("act_end_pre", 0l);
		long actPause = settings.getLong("act_pause", 0l);
		mNextInterval = settings.getInt("next_int", 0);
		mPresetNameForLog = settings.getString("active_preset", "");

		// Defaults when nothing is saved: 600 s, one strike, sound reference 4.
		mTime = settings.getInt("duration", 600);
		mStrikes = settings.getInt("num_strikes", 1);
		mSound = settings.getInt("sound_ref_id", 4);

		mRepeat = pr;
		mDim = pd;

		boolean restored = false;

		// Resumes the delay phase when it was paused or its end is still in the future. Otherwise
		// the main-phase check below runs.
		if (actEndPre > 0) {
			mPreEndTime = Calendar.getInstance();
			if (actPause > 0 || mPreEndTime.getTimeInMillis() < actEndPre) {
				mPreEndTime.setTimeInMillis(actEndPre);
				mEndTime = Calendar.getInstance();
				mEndTime.setTimeInMillis(actEnd);
				mCurrentEndTime = mPreEndTime;
				mBeginningAlert = getBeginningAlert();
				mState = STATE_RUNNING_PRE;
				if (actPause > 0) {
					mPauseTime = Calendar.getInstance();
					mPauseTime.setTimeInMillis(actPause);
				}
				startCore();
				restored = true;

				Log.i(TAG, "^^^ C1");
			}
		}

		// Resumes the main phase under the same rule: paused, or the end time still ahead.
		if (!restored && actEnd > 0) {

			Log.i(TAG, "&&&&&&&&& got actEnd");
			mEndTime = Calendar.getInstance();
			if (actPause > 0 || mEndTime.getTimeInMillis() < actEnd) {

				Log.i(TAG, "&&&&&&&&& got ACTIVE actEnd");

				mEndTime.setTimeInMillis(actEnd);
				mCurrentEndTime = mEndTime;
				mState = STATE_RUNNING;
				if (actPause > 0) {
					mPauseTime = Calendar.getInstance();
					mPauseTime.setTimeInMillis(actPause);
				}
				startCore();

				Log.i(TAG, "^^^ C2");

			}
		}

		setBellText();

		int newState = mState;
		// mState is set to STATE_NONE so that setState sees a change even when the restored state
		// is STOPPED, and runs its wake lock, orientation and layout work.
		mState = STATE_NONE;
		setState(newState);

		sendPendingData();

		if (!"https://timer.example".contains("timer.example")) {
			ZtUtil.showMessage(this, "WARNING: Insight Connect using LOCAL SERVER");
		}

		mPlayer.playSound(0, false, 0, 0);

		Bundle extras = getIntent().getExtras();
		// A preset id in the launch extras is applied only on a fresh create. The timer starts
		// right away only when "start_timer" is also true and the profile... is loaded; startTimer
		// itself requires STOPPED.
		if (extras != null && savedInstanceState == null) {
			Log.i(TAG, "^^^Processesing the intent!");
			int loadID = extras.getInt("load_preset_id", -1);
			if (loadID != -1) {
				loadPreset(loadID);
				if (extras.getBoolean("start_timer", false)) {
					startTimer();
				}
			}
		}

		setIntent(null);

	}

	/**
	 * Gallery adapter with one image per sound in LIST_ALL. Items are 3.3 times as wide as they
	 * are tall and centered inside that box.
	 */
	private class BellImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		private int mHeight;

		public BellImageAdapter(Context c, int height) {
			mContext = c;
			mHeight = height;
		}

		public int getCount() {
			return mSoundManager.numSounds(ZtSoundManager.LIST_ALL);
		}

		/**
		 * Position is used as both item and id; onBellSelected maps it back through refIdForIndex.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView i = new ImageView(mContext);

			int refId = mSoundManager.refIdForIndex(ZtSoundManager.LIST_ALL, position);

			i.setImageResource(mSoundManager.getImageFdFromRefId(refId));
			i.setLayoutParams(new Gallery.LayoutParams((int) (mHeight * 3.3), mHeight));
			i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			return i;

		}

	}

}
