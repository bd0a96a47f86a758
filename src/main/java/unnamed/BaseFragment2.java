package unnamed;

import androidx.fragment.app.Fragment;

/** A fragment that can take the back press before its activity does. */
public class BaseFragment2 extends Fragment {
    /** True when the fragment handled the back press. */
    public boolean onBackPressed() {
        return false;
    }
}
