package unnamed;

import co.welvotro.timer2.timer.ui.guided.GuidedService;

/**
 * Each second while a guided meditation plays: tells the screen the position (a PLAYING broadcast)
 * and completes the session once the position passes its length.
 */
public final class ProgressTicker implements Runnable {
    private final GuidedService service;

    public ProgressTicker(GuidedService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.broadcastState(GuidedState.PLAYING);
        GuidedService.completeIfFinished(service);
        if (service.state == GuidedState.PLAYING) GuidedService.getHandler(service).postDelayed(this, 1000);
    }
}
