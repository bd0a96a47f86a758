/*
 * Builds one list page for a given request type. The factory stores the type, start time and
 * duration in the arguments. The view reads the type back and fills a RecyclerView with that
 * type's meditators, taken from the list screen's shared store.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsRequestType;
import co.welvotro.timer2.timer.ui.post_meditation.MeditatingFriendsActivity;

/** One page of the list screen: the meditators of its type. */
public class MeditatorListFragment extends Fragment {
    /**
     * Values go into the arguments Bundle so that they survive the system recreating the fragment;
     * only the type is read back in this class.
     */
    public static MeditatorListFragment newInstance(MeditatingFriendsRequestType type, long startTime, int duration) {
        Bundle args = new Bundle();
        args.putSerializable("arg_meditators_type", type);
        args.putLong("arg_start_time", startTime);
        args.putInt("arg_duration", duration);
        MeditatorListFragment fragment = new MeditatorListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resolves a string resource through the application context, so it works even when this
     * fragment is not attached.
     */
    static String title(int resId) {
        return InsightApplication.appContext.getString(resId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        MeditatingFriendsRequestType type = (MeditatingFriendsRequestType) requireArguments().getSerializable("arg_meditators_type");
        list.setAdapter(new MeditatorListAdapter(MeditatingFriendsActivity.getMeditators(type)));
        return list;
    }
}
