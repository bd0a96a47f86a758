/*
 * Runs a real timer with one marker and collects its broadcast events through a registered
 * receiver. The timer works on its own threads in real time, so the test polls the collected
 * events while idling the main looper, which delivers the broadcasts. It checks the event order
 * through start, pause, resume and completion, and that cancelling releases the wake lock.
 */
package co.welvotro.timer2.timer.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class TimerTest {
    /**
     * Filled by the receiver, each intent's event read from its "broadcast_event" extra.
     */
    private final List<Timer.Event> events = new ArrayList<>();

    /** The events once there are this many: the timer runs on its own threads, in real time. */
    private List<Timer.Event> until(int count) throws InterruptedException {
        // Polls every 10 ms for at most 10 s; on timeout it still returns, and the caller's
        // assertion fails on the short list.
        for (long end = System.currentTimeMillis() + 10_000; events.size() < count && System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Broadcasts are delivered on the main looper, so idling it is what lets the receiver
            // add events.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void countsDownWithMarkerAndHoldsWhilePaused() throws Exception {
        InsightApplication.instance.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add((Timer.Event) intent.getSerializableExtra("broadcast_event"));
            }
        }, new IntentFilter("co.welvotro.timer2.timer.intent"), Context.RECEIVER_EXPORTED);
        Marker bell = new Marker("bell", 100, 200, false, null, 0, 0);
        Timer timer = new Timer(0, 2000, Collections.singleton(bell));

        timer.start();
        // Starting emits STARTED, then EXECUTING, then the marker's event straight after.
        assertEquals(List.of(Timer.Event.STARTED, Timer.Event.EXECUTING, Timer.Event.MARKER), until(3));
        timer.pause();
        // the first tick was due at 1000 ms; the paused clock holds it
        Thread.sleep(1300);
        // Holding for 1300 ms, past the 1000 ms tick, must add only PAUSED.
        assertEquals(List.of(Timer.Event.PAUSED), until(4).subList(3, 4));
        // Exactly 4 shows no tick slipped in while paused.
        assertEquals(4, events.size());
        timer.resume();
        // After resuming, two execution ticks come before COMPLETED.
        assertEquals(List.of(Timer.Event.RESUMED, Timer.Event.EXECUTION_TICK, Timer.Event.EXECUTION_TICK, Timer.Event.COMPLETED),
                until(8).subList(4, 8));
        assertEquals(Timer.State.COMPLETED, timer.getState());
        timer.cancel();
        // Cancelling after completion leaves the wake lock released.
        assertFalse(timer.wakeLock.isHeld());
    }
}
