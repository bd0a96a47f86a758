package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** The old app's base of content fragments: the page a fragment shows comes under {@link #getContentKey()}. */
public class BaseFragment extends Fragment {
    private static final String CONTENT_KEY = "fragment_content";

    public static String getContentKey() {
        return CONTENT_KEY;
    }

    /** Arguments that hold the page's address under the content key. */
    public static Bundle createArguments(String href) {
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_KEY, href);
        return bundle;
    }

    /** The page this fragment shows, or null. */
    public String getContentHref() {
        Bundle args = getArguments();
        return args != null ? args.getString(CONTENT_KEY) : null;
    }
}
