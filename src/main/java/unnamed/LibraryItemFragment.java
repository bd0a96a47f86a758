package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** A screen that BaseActivity.onUriClick opens; a plain view until its screen is written. */
public class LibraryItemFragment extends Fragment {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Bundle createArguments(String itemId) {
            Bundle args = new Bundle();
            args.putString("library_item_id", itemId);
            return args;
        }
    }
    /** part: pages: the page of a library item (search opens it in its own place). */
    public static LibraryItemFragment create(String itemId, boolean modal) {
        LibraryItemFragment fragment = new LibraryItemFragment();
        Bundle args = Companion.createArguments(itemId);
        args.putBoolean("modal", modal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
