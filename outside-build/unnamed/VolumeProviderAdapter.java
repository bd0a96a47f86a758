/*
 * Bridges system VolumeProvider callbacks to a local or a remote volume controller, chosen by
 * mode. Mode 0 treats the delegate as a LocalVolumeController and passes a VolumeChangeTask for
 * its listener to HandlerUtils.postOrRun with its handler. Any other mode treats the delegate as a
 * RemoteVolumeController and posts a VolumeCommandTask to the playback thread's handler. Both
 * callbacks take this path, and the task's last argument tells them apart: 1 for a relative
 * adjustment, 0 for an absolute volume.
 */
package unnamed;

import android.media.VolumeProvider;
import android.os.Handler;

public final class VolumeProviderAdapter extends VolumeProvider {
    /**
     * Must match the delegate's type: 0 for a LocalVolumeController and any other value for a
     * RemoteVolumeController. Otherwise the casts fail.
     */
    public final int mode;
    public final Object delegate;

    public VolumeProviderAdapter(Object delegate, int volumeControl, int maxVolume, int currentVolume, int mode) {
        super(volumeControl, maxVolume, currentVolume);
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public final void onAdjustVolume(int direction) {
        int mode = this.mode;
        Object delegate = this.delegate;
        switch (mode) {
            case 0:
                LocalVolumeController localController = (LocalVolumeController) delegate;
                Handler handler = (Handler) localController.handler;
                VolumeListener callback = (VolumeListener) localController.listener;
                HandlerUtils.postOrRun(handler, new VolumeChangeTask(callback, direction, 1));
                return;
            default:
                RemoteVolumeController remoteController = (RemoteVolumeController) delegate;
                ((PlaybackThread) ((PlayerComponents) remoteController.components).playbackThread).handler.post(new VolumeCommandTask(remoteController, direction, 1));
                return;
        }
    }

    @Override
    public final void onSetVolumeTo(int volume) {
        int mode = this.mode;
        Object delegate = this.delegate;
        switch (mode) {
            case 0:
                LocalVolumeController localController = (LocalVolumeController) delegate;
                Handler handler = (Handler) localController.handler;
                VolumeListener callback = (VolumeListener) localController.listener;
                HandlerUtils.postOrRun(handler, new VolumeChangeTask(callback, volume, 0));
                return;
            default:
                RemoteVolumeController remoteController = (RemoteVolumeController) delegate;
                ((PlaybackThread) ((PlayerComponents) remoteController.components).playbackThread).handler.post(new VolumeCommandTask(remoteController, volume, 0));
                return;
        }
    }
}
