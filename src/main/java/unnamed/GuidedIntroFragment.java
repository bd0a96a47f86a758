package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.welvotro.timer2.timer.ui.guided.GuidedActivity;
import co.welvotro.timer2.timer.ui.guided.GuidedService;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;

/** The guided meditation's first page: its title; "begin" goes on to the player (Signal.NEXT). */
public class GuidedIntroFragment extends BaseFragment3<GuidedActivity> {
    private TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guided_intro, container, false);
        title = view.findViewById(R.id.guided_title);
        view.findViewById(R.id.guided_begin).setOnClickListener(v -> getBaseActivity().receive(BaseActivity.Signal.NEXT, this));
        reset();
        return view;
    }

    /** Shows the meditation the service holds now, or the error when it holds none; the error's close ends the screen. */
    public final void reset() {
        GuidedActivity activity = getBaseActivity();
        if (title == null || activity == null || activity.service == null) return;
        GuidedService service = activity.service;
        title.setText(service.title);
        // Started without a media (a media id and address), the service holds nothing to play.
        if (service.state == GuidedState.NONE) {
            activity.showError(R.string.failed_to_play_media, false, dialog -> {
                activity.stopMeditationService();
                activity.finish();
            });
        }
    }
}
