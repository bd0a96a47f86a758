/*
 * Holds one snapshot of a cloud sync's three counts, fixed when it is built, and applies that
 * snapshot to the home's progress label each time it runs.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import co.welvotro.ui.ActivityHome;

/** Shows a cloud sync's progress on the old home ("sent/all") while items are left, and hides it after. */
public final class SyncProgressUpdater implements Runnable {
    private final ActivityHome home;
    private final int completed;
    private final int totalCount;
    private final int queueCount;

    public SyncProgressUpdater(ActivityHome home, int completed, int totalCount, int queueCount) {
        this.home = home;
        this.completed = completed;
        this.totalCount = totalCount;
        this.queueCount = queueCount;
    }

    @Override
    public void run() {
        TextView progress = home.findViewById(co.welvotro.insight_timer_prod_flutter.R.id.sync_progress);
        // If the home's layout has no such view, nothing is changed.
        if (progress == null) return;
        // The sync still counts as running while fewer items are sent than exist, or any are
        // queued. For example, 5/5 with 2 queued stays visible, while 5/5 with 0 queued hides the
        // label.
        boolean running = completed < totalCount || queueCount > 0;
        progress.setVisibility(running ? View.VISIBLE : View.GONE);
        progress.setText(completed + "/" + totalCount);
    }
}
