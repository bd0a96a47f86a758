package unnamed;

import com.dortevik.zentimerlite2.BaseActivity;

/** A G2 fragment that reaches its activity as the activity's own type. */
public class BaseFragment3<T extends BaseActivity> extends BaseFragment2 {
    /** The hosting activity; null while the fragment is not attached. */
    @SuppressWarnings("unchecked")
    public T getBaseActivity() {
        return (T) getActivity();
    }
}
