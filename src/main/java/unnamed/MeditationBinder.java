package unnamed;

import android.app.Service;
import android.os.Binder;

/** A meditation service's binder: the service, once it holds its session. */
public abstract class MeditationBinder extends Binder {
    public abstract Service getService();

    public abstract boolean isReady();
}
