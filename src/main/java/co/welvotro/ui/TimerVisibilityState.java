package co.welvotro.ui;

/**
 * States of the timer UI's dimming and preview.
 */
public enum TimerVisibilityState {

    /**
     * Starting state
     */
    INITIAL,

    /**
     * Timer dim has been requested, but not yet accomplished
     */
    DIM_REQUESTED,

    /**
     * UI is currently dimmed
     */
    DIM,

    /**
     * Timer is in preview state
     */
    PREVIEW
}
