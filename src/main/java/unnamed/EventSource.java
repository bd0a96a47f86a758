package unnamed;

/** Where an analytics event comes from. */
public enum EventSource {
    TIMER
}
