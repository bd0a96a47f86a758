package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** A fragment hosted by one kind of screen. */
public class HostedFragment<A extends FragmentActivity> extends Fragment {
}
