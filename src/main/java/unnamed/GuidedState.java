package unnamed;

/** Where a guided meditation is: nothing yet, its audio loading or loaded, playing, completed, failed. */
public enum GuidedState {
    NONE, LOADING, LOADED, PLAYING, COMPLETED, ERROR
}
