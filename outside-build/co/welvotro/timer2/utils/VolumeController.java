/*
 * Shows a transient volume overlay with an icon and a seek bar, which starts invisible and fully
 * transparent. Volume key presses and seek bar drags both change the level through VolumeHelper,
 * and refreshVolume then syncs the icon and bar to the helper's value. A key press fades the
 * overlay in, and when the fade ends scheduleHide posts a hide 1.5 seconds later on the shared
 * Handler. cancelHide drops that pending hide whenever the overlay is used again, dragged or
 * hidden directly. Clicking the overlay or disabling it fades it out.
 */
package co.welvotro.timer2.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.material.R;

import unnamed.AppUtils;
import unnamed.VolumeHelper;

public class VolumeController extends RelativeLayout implements View.OnClickListener,
                                                                SeekBar.OnSeekBarChangeListener {
  private static final String TAG = VolumeController.class.getName();

  public VolumeController(Context context) {
    super(context);

    initViews();
  }

  public VolumeController(Context context, AttributeSet attrs) {
    super(context, attrs);

    initViews();
  }

  public VolumeController(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initViews();
  }

  public VolumeController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    initViews();
  }

  private ImageView icon;
  private SeekBar volumeSeekBar;
  private VolumeHelper volumeHelper;

  /**
   * Inflates the layout and hooks up the listeners; starts hidden.
   */
  private void initViews() {
    setVisibility(INVISIBLE);
    setAlpha(0);

    LayoutInflater.from(getContext()).inflate(2131559078, this, true);

    icon = (ImageView) findViewById(R.id.image);
    volumeSeekBar = (SeekBar) findViewById(2131363850);
    volumeSeekBar.setOnSeekBarChangeListener(this);

    volumeHelper = new VolumeHelper(getContext());

    setOnClickListener(this);

    refreshVolume();
  }

  private void refreshVolume() {
    // Maps the 0–100 volume to one of four icon levels: 0 gives 0, exactly 100 gives 3, and
    // anything between gives (int)(level*2)+1. For example, 40 gives 0.8 → 1 and 60 gives 1.2 → 2.
    float level = volumeHelper.getVolume() / 100f;
    int progress;

    if (level == 0f) {
      progress = 0;
    } else {
      if (level == 1f) {
        progress = 3;
      } else {
        progress = (int) (level * 2) + 1;
      }
    }

    AppUtils.setVolumeIcon(icon, progress);

    volumeSeekBar.setProgress(volumeHelper.getVolume());
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // When the view is disabled, every key gets the default handling, so volume keys act as they
    // would without this view.
    if (!isEnabled()) {
      return super.onKeyDown(keyCode, event);
    }

    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        volumeHelper.decreaseVolume();

        break;
      case KeyEvent.KEYCODE_VOLUME_UP:
        volumeHelper.increaseVolume();

        break;
      case KeyEvent.KEYCODE_VOLUME_MUTE:
        volumeHelper.setVolume(0);

        break;
      default:
        return super.onKeyDown(keyCode, event);
    }

    // Any pending hide is dropped before fading in; a new one is scheduled only when this fade-in
    // ends, so the overlay stays up for the full timeout after the latest press.
    cancelHide();
    animate().alpha(1).setListener(new AnimatorListenerAdapter() {
      @Override
      public final void onAnimationStart(Animator animation) {
        setVisibility(VISIBLE);
      }

      @Override
      public final void onAnimationEnd(Animator animation) {
        scheduleHide();
      }
    });

    refreshVolume();
    return true;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);

    if (!enabled) {
      hide();
    }
  }

  public final void hide() {
    // Cancelling first keeps a pending timeout from calling hide again after this fade-out has
    // started.
    cancelHide();

    animate().alpha(0).setListener(new AnimatorListenerAdapter() {
      @Override
      public final void onAnimationEnd(Animator animation) {
        setVisibility(INVISIBLE);
      }
    });
  }

  final void scheduleHide() {
    cancelHide();

    handler.postAtTime(new Runnable() {
      @Override
      public final void run() {
        hide();
      }
    }, "volume_controller_timeout", SystemClock.uptimeMillis() + 1500);
  }

  /**
   * The no-argument Handler uses the Looper of the thread that constructs the view, so the timed
   * hide runs on that thread.
   */
  private final Handler handler = new Handler();

  private void cancelHide() {
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * OnSeekBarChangeListener
   */

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // This also runs for programmatic changes, because fromUser is not checked; that includes the
    // setProgress call inside refreshVolume.
    volumeHelper.setVolume(progress);

    refreshVolume();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // No hide is pending while the user drags, and releasing the thumb restarts the 1.5 second
    // timeout.
    cancelHide();
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    scheduleHide();
  }

  /**
   * View.OnClickListener
   */

  @Override
  public void onClick(View view) {
    hide();
  }
}
