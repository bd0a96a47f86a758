/*
 * Shows a fading volume overlay driven by hardware volume keys and a seek bar, reading and writing
 * levels through a VolumeManager. Each volume change ends in updateVolumeDisplay, which syncs the
 * icon level and the seek bar position. A key press fades the view in, and when the fade ends a
 * Handler posts a delayed hide. Touching the seek bar cancels that timer and releasing it restarts
 * it, while disabling or tapping the view fades it out at once.
 */
package co.welvotro.android.ui.module.volume;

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

import unnamed.R;
import unnamed.VolumeManager;

public class VolumeController extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = VolumeController.class.getName();
    /**
     * Milliseconds without interaction before the posted hide runs, added to
     * SystemClock.uptimeMillis.
     */
    private static final long AUTO_HIDE_DELAY = 1500;
    private static final String TIMEOUT_TOKEN = "volume_controller_timeout";

    private final Handler handler = new Handler();
    private ImageView icon;
    private SeekBar seekBar;
    private VolumeManager volumeManager;

    public VolumeController(Context context) {
        super(context);
        initView();
    }

    public VolumeController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VolumeController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public VolumeController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Starts hidden and fully transparent so the first volume key press fades in from alpha 0.
        setVisibility(INVISIBLE);
        setAlpha(0f);

        LayoutInflater.from(getContext()).inflate(R.layout.it_ui_volume_controller, this, true);
        icon = findViewById(R.id.image);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        volumeManager = new VolumeManager(getContext());

        setOnClickListener(this);

        updateVolumeDisplay();
    }

    private void updateVolumeDisplay() {
        float percentVolume = volumeManager.getVolume() / 100f;
        // Icon drawable levels: 0 = muted, 1-2 = partial, 3 = full volume
        int level;
        if (percentVolume == 0) {
            level = 0;
        } else if (percentVolume == 1) {
            level = 3;
        } else {
            // Worked example: a getVolume() of 40 gives 0.4, and (int) 0.8 is 0, so level 1; 50
            // gives (int) 1.0 + 1 = level 2; 99 gives (int) 1.98 + 1 = level 2.
            level = (int) (percentVolume * 2) + 1;
        }
        // Skips only the level update when the ImageView has no drawable, so the seek bar is still
        // synced.
        if (icon.getDrawable() != null) {
            icon.getDrawable().setLevel(level);
        }
        seekBar.setProgress(volumeManager.getVolume());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isEnabled()) {
            // A disabled controller leaves the volume alone and hands the key to the default
            // handling.
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Steps the stream volume by one, stopping at the maximum here and at zero below,
                // so the value stays in range.
                if (volumeManager.getStreamVolume() != volumeManager.getMaxStreamVolume()) {
                    volumeManager.setStreamVolume(volumeManager.getStreamVolume() + 1);
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (volumeManager.getStreamVolume() != 0) {
                    volumeManager.setStreamVolume(volumeManager.getStreamVolume() - 1);
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_MUTE:
                volumeManager.setVolume(0);
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        // Drops any pending hide so it cannot cut the fade-in short; the view becomes visible as
        // the fade starts, and the timeout restarts only when it ends.
        cancelAutoHide();
        animate().alpha(1f).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animator) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                scheduleAutoHide();
            }
        });
        updateVolumeDisplay();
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
        cancelAutoHide();

        animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(INVISIBLE);
            }
        });
    }

    // Hides the controller after a short period without interaction
    final void scheduleAutoHide() {
        // Clearing first keeps at most one pending hide, so each call restarts the full delay.
        cancelAutoHide();
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, TIMEOUT_TOKEN, SystemClock.uptimeMillis() + AUTO_HIDE_DELAY);
    }

    private void cancelAutoHide() {
        // A null token removes every callback and message on this handler, not only those posted
        // with TIMEOUT_TOKEN.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for both drags and programmatic progress changes, since fromUser is not checked.
        volumeManager.setVolume(progress);
        updateVolumeDisplay();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the overlay up while the thumb is dragged; onStopTrackingTouch starts the timeout
        // again.
        cancelAutoHide();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        scheduleAutoHide();
    }

    @Override
    public void onClick(View view) {
        hide();
    }
}
