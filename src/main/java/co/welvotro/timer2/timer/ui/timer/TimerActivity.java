/*
 * Timer screen bound to TimerService. It lends the service's Timer and sound player to its
 * fragments, and both are null until bound. It swaps the content container between a TimerFragment
 * while the timer runs and a CompletionFragment once it is completed or stopped. The swap happens
 * when the timer fragment signals NEXT or when a new intent arrives; switching to completion this
 * way also turns off volumeControl.
 */
package co.welvotro.timer2.timer.ui.timer;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import co.welvotro.timer2.timer.backend.Timer;
import co.welvotro.timer2.timer.ui.MeditationActivity;

import com.dortevik.zentimerlite2.BaseActivity;

import unnamed.BaseFragment3;
import unnamed.CompletionFragment;
import unnamed.StrikeSoundPlayer;
import unnamed.TimerFragment;

public class TimerActivity extends MeditationActivity<TimerService> {

    @Override public final Class<TimerService> getServiceClass() {
        return TimerService.class;
    }

    /**
     * Null while no service is bound, so callers must check the result.
     */
    public final Timer bindToService() {
        return service == null ? null : service.timer;
    }

    public final StrikeSoundPlayer getSoundPlayer() { return service == null ? null : service.soundPlayer; }

    @Override
    public void receive(BaseActivity.Signal signal, BaseFragment3 sender) {
        // Only NEXT from a TimerFragment is accepted; any other signal or sender throws
        // IllegalStateException.
        if (signal == BaseActivity.Signal.NEXT && sender instanceof TimerFragment) {
            CompletionFragment dialogFragment = new CompletionFragment();
            // The timer fragment is hidden rather than removed, and the completion fragment is
            // added over it in the same container.
            getSupportFragmentManager()
                    .beginTransaction().setCustomAnimations(com.dortevik.zentimerlite2.R.anim.fade_in, com.dortevik.zentimerlite2.R.anim.fade_out, 0, com.dortevik.zentimerlite2.R.anim.fade_out)
                    .hide(sender).add(2131362827, dialogFragment).show(dialogFragment).commit();
            volumeControl.setEnabled(false);
        } else {
            throw new IllegalStateException("Unexpected signal: " + signal + " from: " + sender + " received!");
        }
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without a bound service there is no timer state to choose a fragment from, so the intent
        // is ignored.
        if (service == null) return;
        Fragment fragment = getSupportFragmentManager().findFragmentById(2131362827);
        switch (service.timer.getState()) {
            case COMPLETED:
            case STOPPED:
                // An existing fragment of the right type is refreshed in place instead of being
                // replaced.
                if (fragment instanceof CompletionFragment) {
                    ((CompletionFragment) fragment).update();
                } else {
                    getSupportFragmentManager()
                            .beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                            .replace(2131362827, new CompletionFragment()).commit();
                    volumeControl.setEnabled(false);
                }
                break;
            default:
                if (fragment instanceof TimerFragment) {
                    ((TimerFragment) fragment).update();
                } else {
                    getSupportFragmentManager()
                            .beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                            .replace(2131362827, new TimerFragment()).commit();
                }
        }
    }
}
