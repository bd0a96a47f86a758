package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import co.welvotro.android.analytics.mparticle.MParticleLogger;
import io.reactivex.disposables.Disposable;

/**
 * The base of the old settings screens: the app's base fragment, with the session repository and
 * the analytics logger as fields, a way to replace itself with the next screen, subscriptions kept
 * until it is destroyed, and runtime permission requests.
 */
public class BaseSettingsFragment extends BaseFragment {
    public final String TAG = getClass().getName();

    protected LoggedInUserRepository loggedInUserRepository;
    protected MParticleLogger mParticleLogger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loggedInUserRepository = getLoggedInUserRepository();
        mParticleLogger = getMParticleLogger();
    }

    /** Shows the fragment in this one's place; with addToBackStack, back returns here. */
    public void replaceSelf(androidx.fragment.app.Fragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            pushView(fragment);
        } else {
            getParentFragmentManager().beginTransaction().replace(getId(), fragment).commit();
        }
    }

    /** Keeps a subscription until this fragment is destroyed. */
    public void composeSubscription(Disposable disposable) {
        compositeSubscription.add(disposable);
    }

    /** Asks for the permissions not granted yet; false when all are granted (nothing asked). */
    public boolean checkPermissions(int requestCode, String... permissions) {
        return requestPermissions(requestCode, permissions);
    }

    public boolean requestPermissions(int requestCode, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) return false;
        requestPermissions(denied.toArray(new String[0]), requestCode);
        return true;
    }

    /** The reason shown when a permission was refused; none by default. */
    public String getPermissionRationale(String permission) {
        return null;
    }
}
