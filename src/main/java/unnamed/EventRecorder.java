/*
 * Receives named timing records, either as plain durations or as typed events with attached data.
 */
package unnamed;

public interface EventRecorder {
    void recordDuration(String name, long time, long start, long end);

    void recordEvent(String name, long time, int type, Object data, long start, long end);
}
