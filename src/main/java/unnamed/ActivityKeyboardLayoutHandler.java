package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/** Gives the activity's fragments that the keyboard events go to. */
public class ActivityKeyboardLayoutHandler {
    private final FragmentActivity activity;

    public ActivityKeyboardLayoutHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    public List<Fragment> getFragments() {
        return activity.getSupportFragmentManager().getFragments();
    }
}
