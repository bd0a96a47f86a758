package unnamed;

import android.app.Service;

import co.welvotro.timer2.timer.ui.guided.GuidedService;

/** The guided service's binder. */
public class GuidedBinder extends MeditationBinder {
    private final GuidedService service;

    public GuidedBinder(GuidedService service) {
        this.service = service;
    }

    @Override
    public Service getService() {
        return service;
    }

    /**
     * The screen starts the service before it binds, and the service takes a start without a media
     * by holding none (NONE): it is ready with or without one, and the screen answers a missing one.
     */
    @Override
    public boolean isReady() {
        return true;
    }
}
