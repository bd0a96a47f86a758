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

import co.welvotro.timer2.timer.backend.Timer;
import co.welvotro.timer2.timer.ui.timer.TimerActivity;
import co.welvotro.timer2.timer.ui.timer.TimerService;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;

/**
 * The running timer: starts the service's timer when it is still idle, shows the time left of the
 * preparation or session (or the overtime) on each of the timer's events, and hands over to the
 * completion page (Signal.NEXT) when the session completes or "end" is tapped.
 */
public class TimerFragment extends BaseFragment3<TimerActivity> {
    private TextView timeView;
    private final BroadcastReceiver events = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
            if (intent.getSerializableExtra("broadcast_event") == Timer.Event.COMPLETED) next();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer, container, false);
        timeView = view.findViewById(R.id.timer_time);
        view.findViewById(R.id.timer_end).setOnClickListener(v -> {
            Timer timer = getBaseActivity().bindToService();
            if (timer != null) {
                timer.setState(Timer.State.STOPPED);
                timer.cancel();
            }
            next();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("co.welvotro.timer2.timer.intent");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(events, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(events, filter);
        }
        Timer timer = getBaseActivity().bindToService();
        if (timer != null && timer.getState() == Timer.State.IDLE) timer.start();
        update();
    }

    @Override
    public void onStop() {
        super.onStop();
        requireContext().unregisterReceiver(events);
    }

    private void next() {
        if (getBaseActivity() != null && isAdded()) getBaseActivity().receive(BaseActivity.Signal.NEXT, this);
    }

    /**
     * Shows the time left (mm:ss), counting the preparation first and the overtime after; an
     * open-ended sitting (no execution length) shows the time sat, counting up.
     */
    public final void update() {
        TimerActivity activity = getBaseActivity();
        if (activity == null || activity.service == null || timeView == null) return;
        TimerService service = activity.service;
        int seconds;
        if (service.timer.getState() == Timer.State.PREPARING) {
            seconds = service.getPrepDurationSeconds() - service.preparationTicks;
        } else if (service.timer.getState() == Timer.State.COMPLETED) {
            seconds = service.overtimeTicks;
        } else if (service.getExecutionDurationSeconds() <= 0) {
            seconds = service.executionTicks;
        } else {
            seconds = Math.max(service.getExecutionDurationSeconds() - service.executionTicks, 0);
        }
        timeView.setText(String.format(java.util.Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
