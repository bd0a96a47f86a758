package app.dispatch2;

import android.os.Handler;

import java.util.concurrent.Executor;

import androidx.media3.common.util.Util;

public final class HandlerExecutor implements Executor {
    public final int mode;
    public final Handler handler;

    public HandlerExecutor(int mode, Handler handler) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        // Mode 0 always posts, even when already on the handler's thread. Every other mode
        // delegates to Util.postOrRun.
        switch (mode) {
            case 0:
                {
                    handler.post(runnable);
                    return;
                }
            default:
                Util.postOrRun(handler, runnable);
                return;
        }
    }
}
