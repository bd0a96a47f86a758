/*
 * Foreground service that owns one meditation timer. onStartCommand builds the Timer from intent
 * extras, only while timer is null, and registers a timer-event receiver and a battery receiver.
 * The timer's broadcasts then drive the rest through timerEventReceiver: they count preparation,
 * execution and overtime ticks, mute or unmute through wakeLock when autoMute is on, post start
 * and stop activities through insightService, and save a Session on completion. TimerActivity
 * reads the public timer and soundPlayer fields through the binder. onDestroy tears down the
 * receivers, observer, timer, sounds, notification and pending tasks.
 */
package co.welvotro.timer2.timer.ui.timer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import co.welvotro.common.model.activity.Activity;
import co.welvotro.timer.data.InsightService;
import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.backend.sync.Synchronizer;
import co.welvotro.timer2.db.model.Preset;
import co.welvotro.timer2.db.model.Session;
import co.welvotro.timer2.model.Marker;
import co.welvotro.timer2.model.MeditationType;
import co.welvotro.timer2.model.Ring;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.timer.backend.Timer;
import co.welvotro.ui.settings.TimerSettingsFragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.ActivityFactory;
import unnamed.AppUtils;
import unnamed.BackendClient;
import unnamed.DatabaseHelper;
import unnamed.Logger2;
import unnamed.MuteService;
import unnamed.PendingTask;
import unnamed.SettingsObserver;
import unnamed.StrikeSoundPlayer;
import unnamed.TimerBinder;
import androidx.core.app.NotificationCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TimerService extends Service {

	/**
	 * Static so isRunning can answer without binding; set in onCreate and cleared in onDestroy.
	 */
	private static boolean running;

	/** Whether automute is set on. */
	boolean autoMute;
	/**
	 * Mute and unmute calls go through this object with no null check, gated by autoMute
	 * everywhere except onTaskRemoved.
	 */
	public MuteService wakeLock;

	/** Whether the battery is at critical level. */
	boolean lowBattery;

	public InsightService insightService;
	public BackendClient backendClient;

	Gson gson;
	public DatabaseHelper databaseHelper;
	/**
	 * Takes the value of databaseHelper on the first low-battery broadcast and is reused after
	 * that.
	 */
	DatabaseHelper cachedDatabaseHelper;

	/** Tasks released when the service is destroyed. */
	private final List<PendingTask> pendingTasks = new ArrayList<>();

	/** Listen for settings changes. */
	private SettingsObserver settingsObserver;

	public static boolean isRunning() {
		return running;
	}

	/* ********************************************************************************************/
	/** Settings and dependencies. */
	/* ********************************************************************************************/

	public Timer timer;
	public StrikeSoundPlayer soundPlayer;
	public MeditationType meditationType;
	public String presetName;
	public String sessionId;
	/**
	 * Tick counters grow by one per tick broadcast and are compared with durations in whole
	 * seconds, so each tick counts as one second.
	 */
	public int preparationTicks;
	long presetId;
	public int executionTicks;
	long executionStartTime;
	public int overtimeTicks;
	/**
	 * Bell rings still expected, or -1 when an endlessly repeating marker has no execution
	 * duration to bound it; set in onStartCommand and lowered as ring markers fire.
	 */
	public int repeatCount;
	public boolean includeOvertime;
	public Session session;
	/**
	 * prepDuration and execDuration hold milliseconds; the get...Seconds methods convert them.
	 */
	private long prepDuration;
	long execDuration;

	@Override
	public void onCreate() {
		super.onCreate();

		InsightApplication.Companion.getComponentLegacy().inject(this);

		soundPlayer = new StrikeSoundPlayer(this, TimerSettingsFragment.getStrikeInterval(this));
		autoMute = TimerSettingsFragment.isAutoMute(this);
		running = true;
		// Set foreground notification
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			CharSequence _name = getString(2131886944);
			String id = "timer_channel";
			String _description = getString(2131887487);
			int importance = NotificationManager.IMPORTANCE_LOW;
			NotificationChannel _channel = new NotificationChannel(id, _name, importance);
			_channel.setDescription(_description);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(_channel);
			}
		}

		Intent intent = new Intent(this, TimerActivity.class);
		// CLEAR_TOP brings an existing TimerActivity forward instead of stacking a new one, and
		// FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
		);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "timer_channel")
				.setSmallIcon(2131230831)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), 2131230830))
				.setContentText(getString(2131887491));
		notificationBuilder.setContentIntent(pendingIntent);
		// An ongoing foreground notification keeps the service running while the timer counts;
		// stopForeground in onDestroy removes it.
		startForeground(101, notificationBuilder.setOngoing(true).build());

		// Observe changes to the system settings
		settingsObserver = new SettingsObserver(this, new Handler());
		// With descendants set to true, a change under any system settings URI reaches
		// settingsObserver until onDestroy unregisters it.
		getApplicationContext().getContentResolver()
				.registerContentObserver(
						Settings.System.CONTENT_URI,
						true,
						settingsObserver);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Logger2.debug("onTaskRemoved: " + rootIntent);
		// Unmutes whatever autoMute says, so removing the app's task does not leave the device
		// muted.
		wakeLock.unmute();
		super.onTaskRemoved(rootIntent);
	}

	/**
	 * One flag guards both receivers: they are registered together in onStartCommand and
	 * unregistered together in onDestroy, because unregistering a receiver that was never
	 * registered throws.
	 */
	private boolean receiversRegistered;

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		if (receiversRegistered) {
			unregisterReceiver(timerEventReceiver);
			unregisterReceiver(batteryReceiver);
			receiversRegistered = false;
		}
		InsightApplication.Companion.deletePreparedLog(this);

		getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);

		if (timer != null) {
			timer.cancel();
		}
		if (soundPlayer != null) {
			soundPlayer.stop();
		}
		// Reset the ongoing notification
		stopForeground(true);

		// Flush all remaining tasks
		for (PendingTask task : pendingTasks) {
			task.cancel();
		}
		pendingTasks.clear();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only a start that carries all four required extras while no timer exists builds one; any
		// other start goes straight to the default handling.
		if (intent != null && timer == null && intent.hasExtra("arg_prep_duration")
				&& intent.hasExtra("arg_exec_duration") && intent.hasExtra("arg_markers")
				&& intent.hasExtra("arg_meditation_type")) {

			// Initialize variables from arguments
			prepDuration = intent.getLongExtra("arg_prep_duration", 0);
			execDuration = intent.getLongExtra("arg_exec_duration", 0);
			presetName = intent.getStringExtra("arg_preset_name");
			meditationType = (MeditationType) intent.getSerializableExtra("arg_meditation_type");
			presetId = intent.getLongExtra("arg_preset_id", 0);
			List<Marker> markers = intent.getParcelableArrayListExtra("arg_markers");

			// Calculate the repeat count
			long executionDuration = execDuration;
			// Example: with execDuration 600000, a non-ambient marker with mRepeatCount 0 at start
			// 0 adds 1, one at start 600000 adds nothing, and a repeating marker adds
			// computeRepeatIndex(600000) + 1.
			for (Marker marker : markers) {
				// Sound markers are not counted
				if (marker.isAmbient()) {
					continue;
				}
				// If the marker has zero repeats
				if (marker.mRepeatCount == 0) {
					// Add 1 if it's not the end marker
					if (marker.mStartTime != executionDuration) {
						repeatCount++;
					}
					continue;
				}
				// If the marker repeats more than zero times
				if (marker.mRepeatCount >= 0) {
					// If execution duration has been set
					if (executionDuration > 0) {
						repeatCount += marker.computeRepeatIndex(executionDuration) + 1;
					} else {
						repeatCount += marker.mRepeatCount + 1;
					}
					continue;
				}
				// If the marker repeats infinitely

				// If execution duration has not been set
				if (executionDuration <= 0) {
					// The repeat count is infinite
					repeatCount = -1;
					// -1 marks the total as unbounded, and the break keeps later markers from
					// adding to it.
					break;
				}
				// If execution duration has been set, the repeat count should be calculated
				repeatCount += marker.computeRepeatIndex(executionDuration) + 1;
			}

			// Add a new timer
			Timer.Settings settings = new Timer.Settings();
			settings.preparationTime = prepDuration;
			settings.executionTime = execDuration;
			if (markers != null) {
				settings.markers.addAll(markers);
			}
			// Settings only carries the values here; the Timer is built from its three fields.
			timer = new Timer(settings.preparationTime, settings.executionTime, settings.markers);

			if (!receiversRegistered) {
				// RECEIVER_NOT_EXPORTED exists from Android 13 and keeps other apps from
				// delivering the timer action.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(timerEventReceiver, new IntentFilter("co.welvotro.timer2.timer.intent"),
							Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(timerEventReceiver, new IntentFilter("co.welvotro.timer2.timer.intent"));
				}
				// ACTION_BATTERY_CHANGED is sticky, so the current level is delivered as soon as
				// the receiver is registered.
				registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				receiversRegistered = true;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override public IBinder onBind(Intent intent) {
		return binder;
	}

	private final IBinder binder = new TimerBinder() {
		@Override public final Service getService() { return TimerService.this; }
		// Clients may bind before the start command arrives; isReady tells them whether a timer
		// exists yet.
		@Override public final boolean isReady() { return timer != null; }
	};

	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override public final void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			// Only a reported level of exactly 1 counts as low; -1, returned when the extra is
			// missing, does not.
			lowBattery = level == 1;
		}
	};

	private final BroadcastReceiver timerEventReceiver = new BroadcastReceiver() {
		@Override public final void onReceive(Context context, Intent intent) {
			// Before each event is handled, the low-battery snapshot below is written again.
			Timer.Event event = (Timer.Event) intent.getSerializableExtra("broadcast_event");
			// When the battery is at critical level, store the session in progress so that it
			// can be logged later.
			if (lowBattery) {
				SQLiteDatabase rdb;
				if (gson == null) {
					gson = new Gson();
				}
				if (cachedDatabaseHelper == null) {
					cachedDatabaseHelper = databaseHelper;
				}
				rdb = cachedDatabaseHelper.getReadableDatabase();
				if (rdb != null) {
					// Load the preset for the duration
					Preset preset = null;
					if (presetId != 0) {
						preset = Preset.findById(presetId, Preset.class, rdb);
					}
					// The database is closed as soon as the preset is read; the rest builds the
					// snapshot in memory.
					rdb.close();
					Session preparedSession = new Session();
					// Overtime is always counted in the snapshot, unlike saveSession, which adds
					// it only when includeOvertime is set.
					preparedSession.duration = executionTicks + overtimeTicks;
					preparedSession.startTime = executionStartTime;
					preparedSession.notes = "";
					// Flagged when fewer execution ticks than planned seconds have passed, e.g.
					// 300 ticks of a 600-second session.
					Session mSession = preparedSession.setFlagged(executionTicks < getExecutionDurationSeconds());
					if (preset != null) {
						mSession.meditationType = preset.duration.meditationType.toString();
						mSession.presetName = preset.name != null ? preset.name : "";
					}
					// Saved as JSON under PREF_PREPARED_TIMER_LOG, and overwritten by every later
					// broadcast while the battery stays low.
					PreferenceManager.getDefaultSharedPreferences(TimerService.this)
							.edit()
							.putString(
									InsightApplication.PREF_PREPARED_TIMER_LOG,
									gson.toJson(mSession))
							.apply();
				}
			}
			switch (event) {
				case PREPARING:
					// Start muting
					if (autoMute) {
						wakeLock.mute();
					}
					break;
				case EXECUTING:
					// Start muting if the duration for preparation is skipped
					if (getPrepDurationSeconds() == 0 && autoMute) {
						wakeLock.mute();
					}
					// Begin session
					executionStartTime = System.currentTimeMillis();
					sessionId = UUID.randomUUID().toString();
					// The duration goes out in seconds, e.g. 600000 ms becomes 600.
					uploadActivity(ActivityFactory.create(
							sessionId,
							meditationType.from(0),
							execDuration / 1000L));
					break;
				case PREPARATION_STOPPED:
				case CANCELLED:
					// Stop muting if session is cancelled
					if (autoMute) {
						wakeLock.unmute();
					}
					break;
				case EXECUTION_STOPPED:
					// Stop muting if the execution has been stopped partway through
					if (autoMute) {
						wakeLock.unmute();
					}
					// Stop session
					uploadActivity(ActivityFactory.create(
							sessionId,
							meditationType.from(1),
							executionTicks));
					break;
				case COMPLETED:
					// Save the session
					DatabaseHelper dbh = databaseHelper;
					SQLiteDatabase wdb = dbh.getWritableDatabase();
					// false saves only locally, without calling Synchronizer.syncSessions.
					saveSession(wdb, false);
					wdb.close();
					dbh.close();
					// Stop session
					uploadActivity(ActivityFactory.create(
							sessionId,
							meditationType.from(-1),
							execDuration / 1000));
					break;
				case PAUSED:
					// Stop muting if session is paused
					if (autoMute) {
						wakeLock.unmute();
					}
					break;
				case RESUMED:
					// Resume muting if session is resumed
					if (autoMute) {
						wakeLock.mute();
					}
					break;
				case PREPARATION_TICK:
					preparationTicks++;
					break;
				case EXECUTION_TICK:
					executionTicks++;
					if (executionTicks == (int) (getExecutionDurationSeconds() * 0.75)) {
						return;
					}
					break;
				case OVERTIME_TICK:
					overtimeTicks++;
					// After an hour of overtime (3600 ticks) the sounds stop, but counting goes
					// on.
					if (overtimeTicks == 60 * 60) {
						soundPlayer.stop();
					}
					// Upload activity at specific points of overtime
					if (overtimeTicks == 60) {
						uploadActivity(ActivityFactory.create(
								sessionId,
								meditationType.from(-1),
								execDuration / 1000));
					} else if (overtimeTicks > 60 && (overtimeTicks - 60 - 1) == 0) {
						uploadActivity(ActivityFactory.create(
								sessionId,
								meditationType.from(-1),
								execDuration / 1000));
					}
					break;
				case MARKER:
					Marker marker = intent.getParcelableExtra("marker_key");
					// The tag is required because it is cast to Sound or Ring below.
					if (marker.mTag == null) {
						Log.w(className, "Broadcast marker with a null tag!");
						return;
					}
					// A marker plays when there is no execution duration, when its last time falls
					// within the duration, or when it is ambient.
					if (execDuration <= 0 || marker.getLastTime(execDuration) <= execDuration || marker.isAmbient()) {
						if (marker.isAmbient()) {
							// Play sound
							Sound sound = (Sound) marker.mTag;
							// Up to the first execution tick the sound uses the shorter play call;
							// later ticks use the call with the extra true argument.
							if (executionTicks <= 1) {
								soundPlayer.play(sound, marker.mVolume);
							} else {
								soundPlayer.play(sound, true, marker.mVolume);
							}
						} else {
							// Ring the bell
							Ring ring = (Ring) marker.mTag;
							// Do not ring but vibrate
							if (ring.mVibrate) {
								AppUtils.vibrate();
							} else {
								soundPlayer.playRepeated(ring.mSound, ring.mCount - 1, marker.mVolume);
							}
							// Subtract from repeat count
							if (marker.mStartTime != execDuration && ((marker.mRepeatCount < 0 && execDuration > 0) || marker.mRepeatCount >= 0)) {
								repeatCount--;
							}
						}
					}
					break;
			}
		}
	};

	/**
	 * Builds the session or updates the one already in the session field, so repeated calls reuse
	 * the same Session object. Its duration is executionTicks, plus overtimeTicks only when
	 * includeOvertime is set. It closes wdb itself, passes the session to
	 * Synchronizer.syncSessions when asked, and returns what session.save gives back.
	 */
	public final Session saveSession(SQLiteDatabase wdb, boolean uploadSession) {
		int duration = executionTicks;
		if (includeOvertime) {
			duration += overtimeTicks;
		}
		// A presetId of 0 means no preset, so no lookup is made and presetName keeps its previous
		// value.
		Preset preset = presetId != 0 ? Preset.findById(presetId, Preset.class, wdb) : null;
		// Create a session if it hasn't been created already
		if (session == null) {
			session = new Session();
		}
		session.notes = null;
		session.duration = duration;
		session.startTime = executionStartTime;
		session.setFlagged(executionTicks < getExecutionDurationSeconds())
				.meditationType = meditationType.toString();
		if (preset != null) {
			session.presetName = preset.name;
		}
		Session mSession = session.save(wdb);
		wdb.close();
		if (uploadSession) {
			Synchronizer.syncSessions(session);
		}
		return mSession;
	}

	/**
	 * Used as the log tag; set per instance, so it names the runtime class.
	 */
	final String className = getClass().getName();

	public final int getPrepDurationSeconds() {
		// Integer division truncates, e.g. 1500 ms gives 1 second.
		return (int) (prepDuration / 1000L);
	}

	public final int getExecutionDurationSeconds() {
		return (int) (execDuration / 1000L);
	}

	/**
	 * The request runs on the io scheduler and its result is handled on the main thread; both
	 * success and failure are only logged, so a failed post is not tried again.
	 */
	public final void uploadActivity(Activity activity) {
		insightService.postActivity(activity)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(
						new Action() {
							@Override
							public final void run() throws Exception {
								Logger2.info("timer post activity success");
							}
						},
						new Consumer<Throwable>() {
							@Override
							public final void accept(Throwable throwable) throws Exception {
								Logger2.log(throwable, "timer post activity failed");
							}
						}
				);
	}
}
