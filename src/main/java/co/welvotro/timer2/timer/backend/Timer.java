/*
 * Callers run start, then pause and resume any number of times, and finally cancel; start moves
 * the state from IDLE through STARTED into PREPARING, or straight to EXECUTING. All timed work
 * runs on one PausableScheduledExecutor, so pause and resume act on that scheduler rather than on
 * each task, and cancel shuts it down. State goes through synchronized accessors, while the
 * preparing and executing flags mirror the active phase. A partial wake lock is held while the
 * timer runs and released on pause or cancel.
 */
package co.welvotro.timer2.timer.backend;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.model.Marker;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.CountdownTask;
import unnamed.Logger2;
import unnamed.PausableScheduledExecutor;

/**
 * Runs an optional preparation countdown, then an execution countdown with marker broadcasts, then
 * overtime ticks. Every event goes out as a broadcast intent with the action
 * "co.welvotro.timer2.timer.intent".
 */
public final class Timer {

    private final String tag = getClass().getName();

    private final long preparationMillis;
    final long executionMillis;
    /**
     * Whole seconds by truncation: 2500 ms gives 2 countdown ticks, and 800 ms of preparation
     * gives 0, which skips preparation.
     */
    private final int preparationSeconds, executionSeconds;

    private final PausableScheduledExecutor scheduler = new PausableScheduledExecutor(8);

    private Set<Marker> markers;

    private volatile State state = State.IDLE;
    /**
     * The phase in force when pause was called; resume restores it.
     */
    private State pausedState;
    public final PowerManager.WakeLock wakeLock;

    public boolean preparing, executing;

    public Timer(long preparationMillis, long executionMillis, Set<Marker> markers) {
        this.markers = markers;

        this.preparationMillis = preparationMillis;
        this.executionMillis = executionMillis;

        this.preparationSeconds = (int) (preparationMillis / 1000);
        this.executionSeconds = (int) (executionMillis / 1000);

        wakeLock = ((PowerManager) InsightApplication.instance.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TimerWakeLock");
        // Not reference counted, so one release undoes any number of acquire calls made by start
        // and resume.
        wakeLock.setReferenceCounted(false);

    }

    public final boolean start() {
        // The lock is taken before the state check, so it is held even when start returns false.
        wakeLock.acquire();
        if (state == State.IDLE) {
            setState(State.STARTED);
            broadcast(Event.STARTED);
            if (preparationSeconds > 0) {
                prepare();
            } else {
                execute();
            }
            return true;
        } else {
            // The message is built but never logged or thrown.
            new StringBuilder("Tried to start in an illegal state: ").append(getState());
            return false;
        }
    }

    private synchronized void prepare() {
        executing = false;
        preparing = true;

        setState(State.PREPARING);
        broadcast(Event.PREPARING);
        scheduleRepeating(new CountdownTask(preparationSeconds) {
            @Override
            public final void onTick() {
                broadcast(Event.PREPARATION_TICK);
            }

            @Override
            public final void onFinish() {
                // Execution is handed to the scheduler as its own task instead of being run inside
                // the finishing countdown.
                schedule(new Runnable() {
                    @Override
                    public final void run() {
                        execute();
                    }
                }, 0);
            }
        }, 1000, 1000);
    }

    final synchronized void execute() {
        preparing = false;
        executing = true;

        setState(State.EXECUTING);
        broadcast(Event.EXECUTING);

        // mRepeatCount picks the schedule: 0 sends one broadcast at the marker's start offset, a
        // negative value repeats every mRepeatDelay without a set limit, and a positive n allows n
        // + 1 runs, the first plus n repeats.
        for (final Marker marker : markers) {
            if (marker.mRepeatCount == 0) {
                // The one-shot path has no end-of-session check, so a marker whose offset equals
                // executionMillis is still announced.
                schedule(new Runnable() {
                    @Override
                    public final void run() {
                        Intent intent = new Intent();
                        intent.putExtra("marker_key", marker);
                        intent.putExtra("broadcast_event", Event.MARKER);

                        intent.setAction("co.welvotro.timer2.timer.intent");
                        InsightApplication.instance.sendBroadcast(intent);
                    }
                }, marker.computeStartOffset(executionMillis));
            } else if (marker.mRepeatCount < 0) {
                scheduleRepeating(new CountdownTask(Integer.MAX_VALUE) {
                    @Override
                    public final void onTick() {
                        // A repetition landing exactly on the end of the session is not announced
                        if (marker.computeStartOffset(executionMillis) + marker.mRepeatDelay * (runCount - 1) == executionMillis) return;

                        Intent intent = new Intent();
                        intent.putExtra("marker_key", marker);
                        intent.putExtra("broadcast_event", Event.MARKER);

                        intent.setAction("co.welvotro.timer2.timer.intent");
                        InsightApplication.instance.sendBroadcast(intent);
                    }
                }, marker.computeStartOffset(executionMillis), marker.mRepeatDelay);
            } else {
                scheduleRepeating(new CountdownTask(marker.mRepeatCount + 1) {
                    @Override
                    public final void onTick() {
                        // Example: offset 0, mRepeatDelay 30000 and executionMillis 60000 give 0 +
                        // 30000 * (runCount - 1) = 60000 when runCount is 3, so that run is
                        // silent.
                        if (marker.computeStartOffset(executionMillis) + marker.mRepeatDelay * (runCount - 1) == executionMillis) return;
                        Intent intent = new Intent();
                        intent.putExtra("marker_key", marker);
                        intent.putExtra("broadcast_event", Event.MARKER);

                        intent.setAction("co.welvotro.timer2.timer.intent");
                        InsightApplication.instance.sendBroadcast(intent);
                    }
                }, marker.computeStartOffset(executionMillis), marker.mRepeatDelay);
            }
        }

        // With no execution length the tick runs with no countdown, so the session never reaches
        // COMPLETED and only cancel ends it.
        Runnable task = executionSeconds <= 0 ? new Runnable() {
            @Override
            public final void run() {
                broadcast(Event.EXECUTION_TICK);
            }
        } : new CountdownTask(executionSeconds) {
            @Override
            public final void onTick() {
                broadcast(Event.EXECUTION_TICK);
            }

            @Override
            public final void onFinish() {
                schedule(new Runnable() {
                    @Override
                    public final void run() {
                        executing = false;
                        preparing = false;
                        // Completion is applied only if the state is still EXECUTING when this
                        // task runs.
                        switch (getState()) {
                            case EXECUTING:
                                setState(State.COMPLETED);
                                Timer.broadcast(Event.COMPLETED);
                                // Overtime ticks go on every second until cancel stops the
                                // scheduler.
                                scheduleRepeating(new Runnable() {
                                    @Override
                                    public final void run() {
                                        broadcast(Event.OVERTIME_TICK);
                                    }
                                }, 1000, 1000);
                                break;
                            default:
                                new StringBuilder("Tried to complete in an illegal state: ").append(getState());
                                break;
                        }
                    }
                }, 0);
            }
        };

        scheduleRepeating(task, 1000, 1000);
    }

    public final synchronized boolean pause() {
        // Released before the state check, so even a rejected pause gives up the wake lock.
        wakeLock.release();
        switch (getState()) {
            case EXECUTING:
            case PREPARING:
                pausedState = getState();
                scheduler.pause();
                setState(State.PAUSED);
                broadcast(Event.PAUSED);
                return true;
            default:
                new StringBuilder("Tried to pause in an illegal state: ").append(getState());
                return false;
        }
    }

    public final synchronized boolean resume() {
        wakeLock.acquire();
        switch (getState()) {
            case PAUSED:
                setState(pausedState);
                broadcast(Event.RESUMED);
                // A scheduler shut down by cancel cannot be resumed; the lock taken above is then
                // released, though the state and RESUMED broadcast have already been applied.
                if (!scheduler.isTerminated()) {
                    scheduler.resume();
                    return true;
                } else {
                    Logger2.e("Tried to resume but mScheduler is terminated");
                    wakeLock.release();
                    return false;
                }
            default:
                new StringBuilder("Tried to resume in an illegal state: ").append(getState());
                return false;
        }
    }

    final void scheduleRepeating(Runnable runnable, long delay, long period) {
        ScheduledFuture future = scheduler.scheduleAtFixedRate(runnable, delay, period, TimeUnit.MILLISECONDS);
        // Hands a CountdownTask its own future; plain Runnables are scheduled without one.
        if (runnable instanceof CountdownTask) ((CountdownTask) runnable).future = (RunnableScheduledFuture) future;
    }

    final void schedule(Runnable runnable, long delay) {
        scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public final void cancel() {
        // shutdownNow is final: no state change follows, and a later resume fails its termination
        // check.
        scheduler.shutdownNow();
        wakeLock.release();
        broadcast(Event.CANCELLED);
    }

    public final synchronized State getState() {
        return state;
    }

    public final synchronized void setState(State state) {
        this.state = state;
    }

    /**
     * Receivers tell events apart by the broadcast_event extra; marker broadcasts also carry the
     * Marker under marker_key.
     */
    public static void broadcast(Timer.Event event) {
        Intent intent = new Intent();
        intent.putExtra("broadcast_event", event);

        intent.setAction("co.welvotro.timer2.timer.intent");
        InsightApplication.instance.sendBroadcast(intent);
    }

    public enum State {IDLE, STARTED, PREPARING, EXECUTING, PAUSED, STOPPED, COMPLETED}

    public enum Event {STARTED, PREPARING, PREPARED, EXECUTING, PAUSED, RESUMED, COMPLETED, CANCELLED, PREPARATION_STOPPED, EXECUTION_STOPPED, PREPARATION_TICK, EXECUTION_TICK, OVERTIME_TICK, MARKER}

    public static final class Settings {
        private final String tag = getClass().getName();

        public long executionTime, preparationTime;
        /**
         * Starts empty so callers can add markers without a null check.
         */
        public Set<Marker> markers = new HashSet<>();
    }
}
