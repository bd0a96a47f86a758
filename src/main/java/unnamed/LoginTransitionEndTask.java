package unnamed;

import co.welvotro.ui.ActivityWelcome;

/** Ends the welcome screen's slide to the login card: tab clicks work again. */
public final class LoginTransitionEndTask implements Runnable {
    private final ActivityWelcome welcome;

    public LoginTransitionEndTask(ActivityWelcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
        ActivityWelcome.clearTransitioning(welcome);
    }
}
