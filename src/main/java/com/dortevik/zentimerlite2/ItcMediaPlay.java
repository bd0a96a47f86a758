/*
 * Full-screen player that streams one media item, located by the MediaRefId and MediaType extras,
 * through a MediaPlayer prepared asynchronously. Listener objects call back into the static
 * helpers. onPrepared starts playback, shows the controls, starts the tick runnable and records
 * the start time. togglePlayPause switches between playing and paused. onPlaybackComplete and
 * stopAndFinish return the ref id, the start time in seconds and the elapsed seconds as the
 * activity result; -1 elapsed means the item played to the end. When the "sk_airplane" preference
 * is set, airplane mode is requested on at playback start and off on pause, stop and completion.
 */
package com.dortevik.zentimerlite2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import co.welvotro.ga.GaScreen;

import java.util.Date;

import unnamed.PlayPauseClickListener;
import unnamed.PlaybackCompletionListener;
import unnamed.PlaybackErrorListener;
import unnamed.PlaybackPreparedListener;
import unnamed.PlaybackTimeUpdater;
import unnamed.ServerConfig;
import unnamed.StopClickListener;

public class ItcMediaPlay extends BaseActivity {
   private MediaPlayer mediaPlayer;
   /**
    * Created on the thread that constructs the activity; it runs the tick runnable and is cleared
    * on stop.
    */
   private Handler handler = new Handler();
   private View stopButton;
   private View playButton;
   private View pauseButton;
   private View actionView;
   private TextView timeText;
   private TextView loadingText;
   /**
    * Starts false, so the first toggle pauses.
    */
   private boolean paused;
   /**
    * Set true on completion and false once prepared; exposed through isFinished.
    */
   private boolean finished;
   private String refId;
   private String mediaType;
   /**
    * First taken from the extra (0 when absent), then replaced by the player's own duration,
    * rounded up, once prepared.
    */
   private int durationSeconds;
   /**
    * Stays null until preparation succeeds; the finish paths use this to decide whether a result
    * with data is returned.
    */
   private Date startTime;
   private PendingIntent alarmIntent = null;
   private boolean airplaneMode;
   private Runnable tickRunnable = new PlaybackTimeUpdater(this);
   MediaPlayer.OnErrorListener errorListener = new PlaybackErrorListener(this);
   MediaPlayer.OnPreparedListener preparedListener = new PlaybackPreparedListener(this);
   MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.prepareWindow();
      setContentView(R.layout.media_play);
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      Window window = this.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.stopButton = this.findViewById(R.id.buttonStop);
      this.actionView = this.findViewById(R.id.action);
      this.playButton = this.actionView.findViewById(R.id.buttonPlay);
      this.pauseButton = this.actionView.findViewById(R.id.buttonPause);
      this.timeText = (TextView)this.findViewById(R.id.mp_time);
      this.loadingText = (TextView)this.findViewById(R.id.mp_loading);
      SharedPreferences prefs = this.getSharedPreferences("ZenTimerPrefs", 0);
      this.airplaneMode = prefs.getBoolean("sk_airplane", false);
      this.stopButton.setOnClickListener(new StopClickListener(this));
      this.actionView.setOnClickListener(new PlayPauseClickListener(this));
      this.actionView.setVisibility(View.INVISIBLE);
      this.timeText.setText("");
      // The extras bundle must be present, or the next line throws.
      Bundle extras = this.getIntent().getExtras();
      this.refId = extras.getString("MediaRefId");
      this.mediaType = extras.getString("MediaType");
      this.durationSeconds = extras.getInt("MediaDuration");
      this.mediaPlayer = new MediaPlayer();
      this.mediaPlayer.setOnCompletionListener(this.completionListener);
      this.mediaPlayer.setOnPreparedListener(this.preparedListener);
      this.mediaPlayer.setOnErrorListener(this.errorListener);
      this.mediaPlayer.setWakeMode(this, 1);
      String filePath = ServerConfig.getMediaUrl(this.refId, this.mediaType);

      // If the source cannot be set or preparation cannot start, the activity finishes
      // immediately.
      try {
         this.mediaPlayer.setDataSource(filePath);
         this.mediaPlayer.prepareAsync();
      } catch (Exception e) {
         new StringBuilder().append("Exception in onCreate: ").append(e);
         this.finish();
      }

      // The loading text stays visible until onPrepared swaps it for the time.
      this.timeText.setVisibility(View.INVISIBLE);
      this.loadingText.setVisibility(View.VISIBLE);
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      this.alarmIntent = null;
      GaScreen.MEDIA_PLAY.hit(this);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Cancelled only when one was stored; the field is cleared either way.
      if (this.alarmIntent != null) {
         try {
            AlarmManager ex = (AlarmManager)this.getSystemService("alarm");
            ex.cancel(this.alarmIntent);
         } catch (Exception e) {
            new StringBuilder().append("Unable to cancel pending intent: ").append(e);
         }
      }

      this.alarmIntent = null;
      this.mediaPlayer.release();
   }

   @Override
   public void onBackPressed() {
      this.stopAndFinish();
   }

   /**
    * Pending callbacks are removed first so the tick runnable stops using the player before it is
    * released.
    */
   private void stopAndFinish() {
      this.handler.removeCallbacksAndMessages((Object)null);
      // Stopped before preparation finished: no result data is set.
      if(this.startTime == null) {
         releasePlayer();
         finish();
      } else {
         // The position is read before releasePlayer runs; for example, 125430 ms becomes 125 s.
         int pos = mediaPlayer.getCurrentPosition() / 1000;
         // Start time in whole seconds since the epoch, since getTime is in milliseconds.
         long startOffset = startTime.getTime() / 1000;
         releasePlayer();
         Intent i = new Intent();
         i.putExtra("MediaRefId", refId);
         i.putExtra("StartOffset", startOffset);
         i.putExtra("Elapsed", pos);
         setResult(-1, i);
         finish();
      }
   }

   private void startPlayback() {
      mediaPlayer.start();
      if (airplaneMode) {
         // Airplane mode is requested only when the player reports a duration other than -1, which
         // MediaPlayer uses when no duration is available.
         if (mediaPlayer.getDuration() != -1) {
            mediaPlayer.getDuration();
            mediaPlayer.getCurrentPosition();
            ZtUtil.setAirplaneMode(this, true);
         }

      }
   }

   private void releasePlayer() {
      // Stop, reset and release happen in this order; afterwards the player cannot be used again.
      mediaPlayer.stop();
      mediaPlayer.reset();
      mediaPlayer.release();
      if(airplaneMode) {
         ZtUtil.setAirplaneMode(this, false);
      }
   }

   public static boolean isFinished(ItcMediaPlay play) {
      return play.finished;
   }

   public static TextView getTimeText(ItcMediaPlay play) {
      return play.timeText;
   }

   public static int getDurationSeconds(ItcMediaPlay play) {
      return play.durationSeconds;
   }

   public static MediaPlayer getMediaPlayer(ItcMediaPlay play) {
      return play.mediaPlayer;
   }

   public static Handler getHandler(ItcMediaPlay play) {
      return play.handler;
   }

   public static void finishActivity(ItcMediaPlay play) {
      play.finish();
   }

   public static void onStopRequested(ItcMediaPlay play) {
      play.stopAndFinish();
   }

   public static void onPrepared(ItcMediaPlay play) {
      // If starting fails, the activity finishes without showing the controls or setting
      // startTime.
      try {
         play.startPlayback();
      } catch (Exception e) {
         new StringBuilder().append("Exception after prepare: ").append(e);
         play.finish();
         return;
      }

      play.loadingText.setVisibility(View.INVISIBLE);
      play.timeText.setVisibility(View.VISIBLE);
      play.actionView.setVisibility(View.VISIBLE);
      play.finished = false;
      // Removing before posting keeps a single tick chain even if preparation is reported again.
      play.handler.removeCallbacks(play.tickRunnable);
      play.handler.post(play.tickRunnable);
      // Rounded up to whole seconds: 61500 ms gives 61.5, which becomes 62.
      play.durationSeconds = (int)Math.ceil((double)play.mediaPlayer.getDuration() / 1000.0D);
      // Set only after playback started, which marks that a result with data should be returned.
      play.startTime = new Date();
   }

   public static void onPlaybackComplete(ItcMediaPlay play) {
      play.finished = true;
      play.timeText.setText("00:00");
      if (play.airplaneMode) {
         ZtUtil.setAirplaneMode(play, false);
      }
      // Completing without a start time returns result code 0 and no data; otherwise Elapsed is -1
      // to mark a full play.
      if (play.startTime == null) {
         play.setResult(0);
         play.finish();
      } else {
         long startOffset = play.startTime.getTime() / 1000L;
         Intent i = new Intent();
         i.putExtra("MediaRefId", play.refId);
         i.putExtra("StartOffset", startOffset);
         i.putExtra("Elapsed", -1);
         play.setResult(-1, i);
         play.finish();
      }

   }

   public static void togglePlayPause(ItcMediaPlay play) {
      // The player is changed first, then the flag flips; the play button is shown while paused
      // and the pause button while playing.
      if (play.paused) {
         play.startPlayback();
      } else {
         play.mediaPlayer.pause();
         if (play.airplaneMode) {
            ZtUtil.setAirplaneMode(play, false);
         }
      }

      play.paused = !play.paused;
      if (play.paused) {
         play.playButton.setVisibility(View.VISIBLE);
         play.pauseButton.setVisibility(View.INVISIBLE);
      } else {
         play.pauseButton.setVisibility(View.VISIBLE);
         play.playButton.setVisibility(View.INVISIBLE);
      }

   }
}
