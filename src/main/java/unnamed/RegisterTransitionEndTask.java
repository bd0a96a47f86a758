package unnamed;

import co.welvotro.ui.ActivityWelcome;

/** Ends the welcome screen's slide to the register card: tab clicks work again. */
public final class RegisterTransitionEndTask implements Runnable {
    private final ActivityWelcome welcome;

    public RegisterTransitionEndTask(ActivityWelcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
        ActivityWelcome.clearTransitioning(welcome);
    }
}
