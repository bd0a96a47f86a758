/*
 * Builds the completion page, fills its summary from the bound TimerService's tick counters, and
 * wires the done button. update is public so the summary can be refreshed while the page is shown.
 * It does nothing until the activity, its service and the summary view all exist.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.welvotro.timer2.timer.ui.timer.TimerActivity;
import co.welvotro.timer2.timer.ui.timer.TimerService;

import com.dortevik.zentimerlite2.R;

/**
 * The session's end: shows the minutes and seconds sat; "done" saves the session and syncs it
 * (TimerService.saveSession), then ends the service and the screen.
 */
public class CompletionFragment extends BaseFragment3<TimerActivity> {
    private TextView summary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_completion, container, false);
        summary = view.findViewById(R.id.completion_summary);
        view.findViewById(R.id.completion_done).setOnClickListener(v -> {
            TimerActivity activity = getBaseActivity();
            TimerService service = activity.service;
            // Without a bound service nothing is saved, but the service is still stopped and the
            // screen closed.
            if (service != null) {
                SQLiteDatabase db = service.databaseHelper.getWritableDatabase();
                service.saveSession(db, true);
            }
            activity.stopMeditationService();
            activity.finish();
        });
        update();
        return view;
    }

    /** Shows the time sat so far. */
    public final void update() {
        TimerActivity activity = getBaseActivity();
        if (activity == null || activity.service == null || summary == null) return;
        // Ticks are shown as seconds. For example, 125 execution ticks plus 10 overtime ticks give
        // 135, shown as 02:15. Minutes aren't capped, so 6000 shows as 100:00.
        int seconds = activity.service.executionTicks + activity.service.overtimeTicks;
        // Locale.ROOT keeps ASCII digits whatever the device locale is.
        summary.setText(String.format(java.util.Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
