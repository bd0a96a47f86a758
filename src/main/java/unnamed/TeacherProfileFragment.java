package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** A screen that BaseActivity.onUriClick opens; a plain view until its screen is written. */
public class TeacherProfileFragment extends Fragment {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Bundle createArguments(String teacherId) {
            Bundle args = new Bundle();
            args.putString("teacher_id", teacherId);
            return args;
        }
    }

    /** part: home: the profile of a teacher, shown over another page (modal) or as a page of its own. */
    public static TeacherProfileFragment newInstance(String teacherId, boolean modal) {
        TeacherProfileFragment fragment = new TeacherProfileFragment();
        Bundle args = Companion.createArguments(teacherId);
        args.putBoolean("modal", modal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
