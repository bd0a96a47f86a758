/*
 * A Runnable that reports one frame outcome to the listener of the target's owner, which it casts
 * to FrameSink: kind 0 reports a rendered frame, and any other kind reports a dropped one.
 */
package unnamed;

public final class FrameCallbackRunnable implements Runnable {
   public final int __kind;
   public final FrameTarget __target;

   public FrameCallbackRunnable(FrameTarget target, int kind) {
      this.__kind = kind;
      this.__target = target;
   }

   @Override
   public final void run() {
      int kind = this.__kind;
      FrameTarget target = this.__target;
      switch (kind) {
         case 0:
            ((FrameSink)target.owner).listener.onFrameRendered();
            break;
         default:
            ((FrameSink)target.owner).listener.onFrameDropped();
      }
   }
}
