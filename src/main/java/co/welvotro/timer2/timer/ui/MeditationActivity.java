/*
 * Hosts a meditation session screen that works with a started and bound service of type T, which
 * the subclass names in getServiceClass. onCreate starts the service with the launch intent's
 * extras, onStart binds and onStop unbinds, and the bound flag keeps those calls paired. When a
 * ready binder connects, the service is stored, the launch intent is replayed through onNewIntent
 * and the session tracker starts; unbinding stops the tracker. Dimming turns off screen brightness
 * and shows an overlay, and the next touch undims unless the volume control is showing.
 */
package co.welvotro.timer2.timer.ui;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import co.welvotro.android.ui.module.volume.VolumeController;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;

import unnamed.MeditationBinder;
import unnamed.SessionTracker;

public abstract class MeditationActivity<T extends Service> extends BaseActivity {

    /**
     * True from bindService until unbindService; both helpers check it, so a second bind is
     * skipped and an unbind without a bind never reaches unbindService.
     */
    private boolean bound;
    private View dimOverlay;
    /**
     * Last dim state applied by setDimmed; dispatchTouchEvent reads it to decide whether a touch
     * should undim.
     */
    private boolean dimmed;
    protected VolumeController volumeControl;

    /** Whether the session is onboarding */
    protected boolean isOnboarding = false;

    /**
     * Null until a ready binder connects and again after a disconnect, so subclasses must check it
     * before use.
     */
    public T service;
    /**
     * Runs only while this activity is bound to a ready service: started in onServiceConnected,
     * stopped in unbindFromService.
     */
    public final SessionTracker sessionTracker = new SessionTracker();
    private final ServiceConnection serviceConnection = new ServiceConnection() {


        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            MeditationBinder b = (MeditationBinder) binder;

            // Unbinding first clears the bound flag, which is what lets the following
            // bindToService pass its guard and bind again.
            if (!b.isReady()) {
                // service not ready yet: drop the binding and bind again
                unbindFromService();
                bindToService();
                return;
            }

            //noinspection unchecked
            service = (T) b.getService();
            // Replays the launch intent now that the service exists, so a subclass's onNewIntent
            // can hand its arguments to the service.
            onNewIntent(getIntent());
            sessionTracker.start();
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    public void onCreate(Bundle b) {
        // Lets the window draw past the screen edges; the flag is set on the window before any
        // content view is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        super.onCreate(b);
        isOnboarding = getIntent().getBooleanExtra("agr_is_onboarding", false);
        new StringBuilder("isOnboarding = ").append(isOnboarding);

        setStatusBarColor(R.color.med_background);

        // Copies every launch extra, including the onboarding flag, so the service gets the same
        // arguments as this screen.
        Intent service = new Intent(this, getServiceClass());
        if (getIntent().getExtras() != null) {
            service.putExtras(getIntent().getExtras());
        }

        // From Android O, a service started this way must call startForeground shortly after, or
        // the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        } else {
            startService(service);
        }
        setContentView(R.layout.activity_meditation);
        dimOverlay = findViewById(R.id.dim_overlay);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        volumeControl = (VolumeController) findViewById(R.id.volume_control);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Binding here and unbinding in onStop ties the connection to visibility, while the
        // service keeps running because it was also started.
        bindToService();
    }

    @Override
    public void onStop() {
        super.onStop();

        unbindFromService();
    }

    /** Binds to the service. The client must eventually unbind. */
    private void bindToService() {
        // Guard against rebinding
        if (bound) return;

        bindService(new Intent(this, getServiceClass()), serviceConnection, BIND_AUTO_CREATE);
        bound = true;
    }

    /** Unbinds from the service, stops tracking the session. */
    final void unbindFromService() {
        if (!bound) return;

        unbindService(serviceConnection);
        bound = false;
        // Also runs on the not-ready rebind path, where the tracker had not been started yet.
        sessionTracker.stop();
    }

    /**
     * Unbinds before stopService, since a bound service is not destroyed while a connection
     * remains.
     */
    public final void stopMeditationService() {
        unbindFromService();
        stopService(new Intent(this, getServiceClass()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While dimmed, the first touch only undims and is consumed, so it never reaches a view
        // underneath.
        if (dimmed && !volumeControl.isShown()) {
            // touches resurface the UI if it's dimmed
            setDimmed(false);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void setDimmed(boolean dim) {
        // While the volume control is visible, neither the flag, the brightness nor the overlay
        // changes.
        if (volumeControl.isShown()) {
            return;
        }
        dimmed = dim;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_OFF drops this window's backlight to minimum;
        // BRIGHTNESS_OVERRIDE_NONE hands it back to the user's setting.
        lp.screenBrightness = dim ?
                WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF :
                WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);

        dimOverlay.setVisibility(dim ? View.VISIBLE : View.INVISIBLE);

        if (dimmed) {
            mParticleLogger.logMeditationScreenDimmed();
        } else {
            mParticleLogger.logMeditationScreenUndimmed();
        }
    }

    protected abstract Class<T> getServiceClass();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume control gets each key first; the default handling runs only if it returns
        // false.
        return volumeControl.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
