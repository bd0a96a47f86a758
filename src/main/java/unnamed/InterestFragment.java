package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** A screen that BaseActivity.onUriClick opens; a plain view until its screen is written. */
public class InterestFragment extends Fragment {
    public static Bundle createArguments(String interestId) {
        Bundle args = new Bundle();
        args.putString("interest_id", interestId);
        return args;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
