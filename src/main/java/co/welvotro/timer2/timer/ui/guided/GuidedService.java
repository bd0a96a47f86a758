package co.welvotro.timer2.timer.ui.guided;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import co.welvotro.timer2.backend.models.StartSessionRequest;
import co.welvotro.timer2.backend.models.StopSessionRequest;
import co.welvotro.timer2.backend.sync.Synchronizer;
import co.welvotro.timer2.db.model.Session;

import com.dortevik.zentimerlite2.R;

import java.io.IOException;

import unnamed.AnalyticsEvent;
import unnamed.DatabaseHelper;
import unnamed.GuidedBinder;
import unnamed.GuidedState;
import unnamed.ProgressTicker;
import unnamed.SettingsObserver;
import unnamed.MuteService;

import androidx.core.app.NotificationCompat;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.timer.player.StatefulPlayer;
import co.welvotro.ui.settings.TimerSettingsFragment;

/**
 * Service that plays back audio meditations and backs up progress in a
 * {@link Session}.
 * 
 */
public class GuidedService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener {

	/**
	 * Tag for logging.
	 */
	private final String className = getClass().getName();

	/**
	 * Prefix of the broadcast action.
	 */
	public static final String CHANNEL_NAME = "co.welvotro.timer2.guided";

	/**
	 * Arguments passes through intent.
	 */
	public static final String KEY_DURATION = "arg_duration";
	public static final String KEY_TITLE = "arg_title";
	public static final String KEY_MEDIA_ID = "arg_media_id";
	public static final String KEY_MEDIA_URL = "arg_media_url";
	public static final String KEY_BG_IMAGE_URL = "arg_background_image_url";
	public static final String KEY_BACKEND_START_TIME = "arg_backend_start_time";

	/**
	 * For Intent that receive the state of the {@link GuidedService}.
	 */
	public static final String ACTION = CHANNEL_NAME + ".intent";
	public static final String KEY_STATE = "guided_broadcast_event";

	/**
	 * Used to bind to this service.
	 */
	private final IBinder binder = new GuidedBinder(this);

	/**
	 * Current page in meditation lifecycle.
	 */
	public GuidedState state = GuidedState.NONE;

	/**
	 * Media info about the current meditation.
	 */
	public int durationSeconds;
	public String mediaId;
	public String title;
	public String backgroundImageUrl;
	public String errorMessage;
	private String mediaUrl;

	/**
	 * Backs up progress and constructs server request.
	 */
	public Session session;
	public boolean notificationsMuted;
	public Long backendStartTime;
	public long startTimeSeconds;
	public boolean usingTimer;
	public int offsetSeconds;
	public boolean resumed;

	/**
	 * Audio playback.
	 */
	public final StatefulPlayer player = new StatefulPlayer();
	private Handler handler;
	private final Runnable progressTicker = new ProgressTicker(this);
	private SettingsObserver settingsObserver;

	/**
	 * Whether the service is running.
	 */
	private static boolean running;

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		handler = new Handler();
		notificationsMuted = TimerSettingsFragment.isAutoMute(this);

		// Return to activity when notification is tapped
		Intent i = new Intent(this, GuidedActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// CLEAR_TOP removes activities stacked above an existing GuidedActivity when the
		// notification is tapped.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Construct notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "timer_channel").setSmallIcon(R.drawable.app_notif);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
		builder = builder.setContentText(getString(R.string.timer_running));
		builder.setContentIntent(contentIntent);

		// Continue in background while notification is ongoing
		startForeground(101, builder.setOngoing(true).build());

		// Register to listen for settings changes
		settingsObserver = new SettingsObserver(this, new Handler());
		getApplicationContext().getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, settingsObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		player.release();
		usingTimer = false;
		state = GuidedState.NONE;

		// End foreground service
		stopForeground(true);

		// Stop listening for setting changes
		getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Prevent service from re-launching with previous commands
		if (intent != null && state == GuidedState.NONE) {

			// Both extras are required. Without them nothing is loaded and the state stays NONE.
			if (intent.hasExtra(KEY_DURATION) && intent.hasExtra(KEY_MEDIA_ID)) {
				AnalyticsEvent.MEDIA_PLAY.log(getApplication());

				// Collect media info
				durationSeconds = intent.getIntExtra(KEY_DURATION, 0);
				title = intent.getStringExtra(KEY_TITLE);
				mediaId = intent.getStringExtra(KEY_MEDIA_ID);
				mediaUrl = intent.getStringExtra(KEY_MEDIA_URL);
				backgroundImageUrl = intent.getStringExtra(KEY_BG_IMAGE_URL);
				backendStartTime = (Long) intent.getSerializableExtra(KEY_BACKEND_START_TIME);

				// Begin loading the mediaUrl
				prepare();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Broadcast current meditation state.
	 */
	public final void broadcastState(GuidedState state) {
		Intent i = new Intent();
		i.putExtra(KEY_STATE, state);
		i.setAction(ACTION);
		sendBroadcast(i);
	}

	/**
	 * @return Duration of the meditation.
	 */
	public final int getDuration() {
		// The result is in seconds; for example, 125400 ms gives 125. In timer mode
		// durationSeconds is used. A player in an invalid state gives 0.
		int r = 0;
		if (usingTimer) {
			r = durationSeconds;
		} else {
			try {
				r = player.getDuration() / 1000;
			} catch (IllegalStateException e) {
				r = 0;
			}
		}
		return r;
	}

	/**
	 * @return Playback position of the meditation.
	 */
	public final int getPosition() {
		int r = 0;
		if (usingTimer) {
			// In timer mode the position equals the full duration, so saveSession never marks the
			// session incomplete.
			r = durationSeconds;
		} else {
			try {
				r = player.getCurrentPosition() / 1000;
			} catch (IllegalStateException e) {
				r = 0;
			}
		}
		return r;
	}

	/**
	 * Starts the player and updates progress.
	 */
	public final void startPlayback(boolean started) {
		try {
			player.start();
			state = GuidedState.PLAYING;
			// Pending ticks are cancelled before posting, so only one progress ticker runs.
			cancelTicks();
			handler.post(progressTicker);
		} catch (IllegalStateException e) {
		}

		// Upload start time
		StartSessionRequest.send(this, startTimeSeconds, getDuration(), getPosition(), 0, null, started);

		// Mute notifications while timer is running
		if (notificationsMuted) {
			InsightApplication.appComponent().get(MuteService.class).mute();
		}
	}

	/**
	 * Sets the state to COMPLETED, and sends the completion message to the
	 * server.
	 */
	private void complete() {
		// Reset player
		cancelTicks();
		player.reset();
		// The player has just been reset, so later position and duration reads come from
		// durationSeconds instead of the player.
		usingTimer = true;

		// Save session
		DatabaseHelper helper = new DatabaseHelper(this);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Guided sessions have no bell URI and are not synced here. stopSession reports the end
		// instead.
		saveSession(null, db, false);
		db.close();
		helper.close();

		// Update server
		state = GuidedState.COMPLETED;
		broadcastState(state);
		stopSession(true);
	}

	/**
	 * Prepares the mediaUrl given in {@link Intent#putExtra(String, String)}
	 * with {@link #KEY_MEDIA_URL}. This method manages state and initializes
	 * event listeners for {@link #player}.
	 */
	public final void prepare() {
		if (!TextUtils.isEmpty(mediaUrl)) {
			usingTimer = false;

			// Set up player for loading
			state = GuidedState.LOADING;
			broadcastState(state);
			// The player must be reset before a new data source is set, or setDataSource fails on
			// a used player.
			player.reset();
			cancelTicks();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			player.setOnErrorListener(this);
			player.setOnCompletionListener(this);
			try {
				player.setDataSource(mediaUrl);
				player.prepareAsync();
			} catch (IOException e) {
				errorMessage = getString(R.string.format_guided_player_error, MediaPlayer.MEDIA_ERROR_UNKNOWN,
						MediaPlayer.MEDIA_ERROR_IO);
				state = GuidedState.ERROR;

				// Inform UI of error
				broadcastState(state);
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer p) {
		startTimeSeconds = System.currentTimeMillis() / 1000;
		// This runs once per prepare(), and prepare() sets the listener again.
		player.setOnPreparedListener(null);
		startPlayback(true);
		// The state is forced to PLAYING even if start threw. The UI is told LOADED while the
		// state is PLAYING.
		state = GuidedState.PLAYING;
		broadcastState(GuidedState.LOADED);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		cancelTicks();
		// Returning false makes MediaPlayer call the completion listener. Clearing it first keeps
		// an error from being saved as a completed session.
		player.setOnCompletionListener(null);
		errorMessage = getString(R.string.format_guided_player_error, what, extra);
		state = GuidedState.ERROR;

		// Inform UI of error
		broadcastState(state);
		return false;
	}

	/**
	 * Creates a Session object based on the current meditation.
	 * 
	 * @param bellUriString
	 *            Null for guided meditations.
	 */
	public final void saveSession(String bellUriString, SQLiteDatabase db, boolean startedOnline) {
		// For example, position 300 with offset 120 on a resumed session gives 420 seconds.
		int resumeSeconds = getPosition();
		if (resumed) {
			resumeSeconds += offsetSeconds;
		}

		// Save session to database
		if (session == null) {
			session = new Session();
		}
		session.bellUri = bellUriString;
		session.duration = resumeSeconds;
		// startTimeSeconds is stored in milliseconds here.
		session.startTime = startTimeSeconds * 1000;
		session.mediaId = mediaId;
		Session stat = session.setFlagged(getPosition() < getDuration());
		stat.meditationType = "Guided Meditation";
		stat.save(db);

		// Upload the session if requested
		if (startedOnline) {
			Synchronizer.syncSessions(session);
		}
	}

	/**
	 * Sets the state to COMPLETED, and sends the completion message to the
	 * server.
	 */
	@Override
	public void onCompletion(MediaPlayer p) {
		complete();
	}

	/**
	 * Removes all pending callbacks and messages from the {@link #handler}.
	 */
	public final void cancelTicks() {
		// A null token removes every callback and message, including the progress ticker.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Reports the stopped session to the server.
	 */
	public final void stopSession(boolean buildOrigin) {
		StopSessionRequest.send(this, startTimeSeconds, durationSeconds, getPosition(), buildOrigin);
	}

	/**
	 * Returns the handler of the given service.
	 */
	public static Handler getHandler(GuidedService service) {
		return service.handler;
	}

	/**
	 * Completes the meditation once the position has passed its duration.
	 */
	public static void completeIfFinished(GuidedService t) {
		// There is one second of slack: with a duration of 600, completion happens once the
		// position reaches 602.
		if (t.getPosition() > t.durationSeconds + 1) {
			t.complete();
		}
	}

}
