package unnamed;

import androidx.fragment.app.Fragment;

/** A tab of the old home: a fragment the home adds once, then shows and hides. */
public abstract class HomeTabFragment extends Fragment {
}
