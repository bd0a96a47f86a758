/*
 * Base screen for settings that can cover its controls with a blurred overlay holding a button bar
 * and a label field. showBlur snapshots the controls view, blurs it and fades the overlay in;
 * back, a tap on the overlay or cancel fade it out, and save first calls dismissHandler. Volume
 * levels reach volumeListener by two paths: volume key events, and a content observer on system
 * settings that is registered in onStart and removed in onStop. Subclasses supply the layout,
 * which must contain every view id looked up in onCreate.
 */
package co.welvotro.timer2.timer.ui.configuration;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;

import unnamed.AppUtils;
import unnamed.VolumeHelper;

public abstract class BlurActivity extends BaseActivity implements View.OnClickListener {

    public interface DismissHandler {
        /**
         * Called from the button bar before the blur overlay is hidden.
         */
        boolean onDismiss();
    }

    public interface VolumeListener {
        void onVolumeChanged(int level);
    }

    /**
     * blurSource is the view that gets captured and blurred; blurOverlay covers it, shows the
     * blurred copy and contains the button bar.
     */
    View blurSource, blurOverlay;
    protected DismissHandler dismissHandler;

    private EditText editText;
    /**
     * Created in onCreate; the observer checks it for null because a change can arrive before it
     * exists.
     */
    VolumeHelper volumeHelper;
    /**
     * Optional; when null, neither the observer nor the key handlers report volume.
     */
    VolumeListener volumeListener;

    private View buttonBar;
    /**
     * True from showBlur until hideBlur; onBackPressed uses it to close the overlay instead of
     * leaving the screen.
     */
    private boolean blurring;
    private SettingsObserver volumeObserver;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(getLayoutResId());
        volumeHelper = new VolumeHelper(this);
        blurSource = findViewById(R.id.settings_controls);
        blurOverlay = findViewById(R.id.blur_overlay);
        blurOverlay.setOnClickListener(this);
        buttonBar = blurOverlay.findViewById(R.id.button_bar);
        buttonBar.findViewById(R.id.cancel_button).setOnClickListener(this);
        buttonBar.findViewById(R.id.save_button).setOnClickListener(this);
        editText = (EditText) buttonBar.findViewById(R.id.label_edit);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The null check and the reset in onStop keep exactly one observer registered per
        // start/stop cycle.
        if (volumeObserver == null) {
            volumeObserver = new SettingsObserver(new Handler());
            // Observing all of Settings.System with descendants means any system setting change,
            // not only volume, triggers onChange.
            getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (volumeObserver != null) {
            getContentResolver().unregisterContentObserver(volumeObserver);
            volumeObserver = null;
        }
    }

    public final class SettingsObserver extends ContentObserver {

        public SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Reports the current volume level whatever setting changed; it runs on the Handler's
            // thread, here the one that called onStart.
            if (volumeListener != null && volumeHelper != null) {
                volumeListener.onVolumeChanged(volumeHelper.getVolume());
            }
        }
    }


    protected abstract int getLayoutResId();

    public final void showBlur() {
        blurring = true;
        buttonBar.setVisibility(View.VISIBLE);
        // Hides the keyboard before capture so it is not part of the snapshot.
        AppUtils.hideKeyboard(editText);

        // Radius depends on screen density: a density of 3.0 gives 25 and 1.5 gives 15.
        float radius = getResources().getDisplayMetrics().density >= 2 ? 25 : 15;
        Bitmap background = AppUtils.captureView(blurSource);
        Bitmap blurBlurBG = AppUtils.blurBitmap(background, radius);
        BitmapDrawable dBlur = new BitmapDrawable(getResources(), blurBlurBG);

        blurOverlay.setBackgroundDrawable(dBlur);
        // The fade runs from the current alpha, which is 0 after a hideBlur, and the overlay turns
        // visible as the fade starts.
        blurOverlay.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                blurOverlay.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideBlur() {
        blurring = false;
        AppUtils.clearBlurFlags(getWindow());
        blurOverlay.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Turning the overlay INVISIBLE once the fade ends stops it from taking taps.
                blurOverlay.setVisibility(View.INVISIBLE);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reported on both key down and key up, so the listener also gets a reading after the key
        // is released.
        boolean isConsumed = super.onKeyDown(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            if (volumeListener != null) {
                volumeListener.onVolumeChanged(volumeHelper.getVolume());
            }
        }
        return isConsumed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isConsumed = super.onKeyUp(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            if (volumeListener != null) {
                volumeListener.onVolumeChanged(volumeHelper.getVolume());
            }
        }
        return isConsumed;
    }

    @Override
    public void onBackPressed() {
        if (blurring) {
            hideBlur();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the overlay itself dismisses it the same way as cancel, without calling
        // dismissHandler.
        switch (view.getId()) {
            case R.id.blur_overlay:
            case R.id.cancel_button:
                hideBlur();
                break;
            case R.id.save_button:
                // Without a dismissHandler, save does nothing and the overlay stays. The result
                // of onDismiss is ignored.
                if (dismissHandler == null) {
                    return;
                }
                dismissHandler.onDismiss();
                hideBlur();
                break;
        }
    }

    protected String getText() {
        Editable text = editText.getText();
        return text == null ? null : String.valueOf(text);
    }

    protected void setText(String str) {
        editText.setText(str);
    }

    protected final String getHint() {
        CharSequence hint = editText.getHint();
        return hint == null ? null : String.valueOf(hint);
    }

    protected void setHint(String str) {
        editText.setHint(str);
    }
}
