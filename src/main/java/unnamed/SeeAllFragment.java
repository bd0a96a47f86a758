package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** A screen that BaseActivity.onUriClick opens; a plain view until its screen is written. */
public class SeeAllFragment extends Fragment {
    public static Bundle createArguments(String url, boolean isInterest) {
        Bundle args = BaseFragment.createArguments(url);
        args.putBoolean("is_interest", isInterest);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
