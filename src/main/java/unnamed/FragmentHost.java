package unnamed;

import androidx.fragment.app.Fragment;

/** A screen that shows the fragments its content asks for. */
public interface FragmentHost {
    void onStartFragment(Fragment fragment);
}
