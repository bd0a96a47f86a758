package unnamed;

import android.app.Service;

import co.welvotro.timer2.timer.ui.guided.GuidedService;

/** The guided service's binder: ready once it has a meditation to play. */
public class GuidedBinder extends MeditationBinder {
    private final GuidedService service;

    public GuidedBinder(GuidedService service) {
        this.service = service;
    }

    @Override
    public Service getService() {
        return service;
    }

    @Override
    public boolean isReady() {
        return service.state != GuidedState.NONE;
    }
}
