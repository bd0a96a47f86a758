package unnamed;

import android.net.Uri;

import androidx.fragment.app.Fragment;

/** Opens the screen an in-app link or a fragment stands for. */
public interface NavigationListener {
    void onUriClick(Uri url);

    void onStartFragment(Fragment fragment);
}
