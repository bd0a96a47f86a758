/*
 * Shows the guided service's progress only while the fragment is started: onStart registers a
 * receiver for GuidedService.ACTION and paints the current state, and onStop unregisters it. Each
 * broadcast carries only a GuidedState, so position, duration and error message are read back from
 * the service the activity holds, not from the intent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.welvotro.timer2.timer.ui.guided.GuidedActivity;
import co.welvotro.timer2.timer.ui.guided.GuidedService;

import com.dortevik.zentimerlite2.R;

/**
 * The guided player: the position and length (m:ss) on each of the service's broadcasts, the error
 * when playing fails, and the end once it completed; "done" ends the service and the screen.
 */
public class GuidedPlayerFragment extends BaseFragment3<GuidedActivity> {
    private TextView progress;
    /**
     * This receiver is built once with the fragment and registered again on each start, so one
     * instance serves every start/stop cycle.
     */
    private final BroadcastReceiver states = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the state extra gives null, which is neither COMPLETED nor ERROR,
            // so the time is shown.
            GuidedState state = (GuidedState) intent.getSerializableExtra(GuidedService.KEY_STATE);
            if (state == GuidedState.COMPLETED) showCompleted();
            else update(state);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guided_player, container, false);
        progress = view.findViewById(R.id.guided_progress);
        view.findViewById(R.id.guided_done).setOnClickListener(v -> {
            getBaseActivity().stopMeditationService();
            getBaseActivity().finish();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(GuidedService.ACTION);
        // From Android 13 the receiver is registered as not exported, so only broadcasts from
        // within the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(states, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(states, filter);
        }
        GuidedService service = getBaseActivity().service;
        // Broadcasts sent while the fragment was stopped are lost, so the current state is shown
        // at once instead of waiting for the next one.
        if (service != null) update(service.state);
    }

    @Override
    public void onStop() {
        super.onStop();
        requireContext().unregisterReceiver(states);
    }

    private void update(GuidedState state) {
        GuidedService service = getBaseActivity() == null ? null : getBaseActivity().service;
        if (service == null || progress == null) return;
        progress.setText(state == GuidedState.ERROR ? service.errorMessage
                : AppUtils.formatSeconds(service.getPosition()) + " / " + AppUtils.formatSeconds(service.getDuration()));
    }

    /** Shows the meditation as done. */
    public final void showCompleted() {
        if (progress != null) progress.setText(R.string.guided_completed);
    }
}
