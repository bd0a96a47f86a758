// Stand-in for ExoPlayer's cast extension (extension-cast, not served from Maven Central here; the
// Cast SDK it needs is not served either), a device/host service: the Player of a cast session.
// No cast device is reachable, so no session is ever available: the player stays idle with no
// available commands and ignores every control call, as the real CastPlayer does without a session.
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.gms.cast.framework.CastContext;

public final class CastPlayer extends SimpleBasePlayer {
    public CastPlayer(CastContext castContext, MediaItemConverter mediaItemConverter) {
        super(Looper.getMainLooper());
    }

    public boolean isCastSessionAvailable() {
        return false;
    }

    @Override
    protected State getState() {
        return new State.Builder().build();
    }
}
