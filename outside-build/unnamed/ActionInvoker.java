/*
 * Holds a Target and an integer kind, and on invoke casts the handler to Handler2 and calls one of
 * its callbacks with the stored target. Kind 0 calls onStart, 1 onStop, 2 onResume, 3 onCreate and
 * 4 onPause. Any other value, negatives included, reaches onDestroy. Both constructors set the
 * same two fields.
 */
package unnamed;

public final class ActionInvoker implements ActionCallback {
   public final int kind;
   public final Target target;

   public ActionInvoker(Target target, int kind) {
      super();
      this.kind = kind;
      this.target = target;
   }

   // Forwards the target to the handler callback selected by kind.
   @Override
   public final void invoke(Object handler) {
      switch (this.kind) {
         case 0:
            Target startTarget = this.target;
            Handler2 startHandler = (Handler2)handler;
            startHandler.onStart(startTarget);
            break;
         case 1:
            Target stopTarget = this.target;
            Handler2 stopHandler = (Handler2)handler;
            stopHandler.onStop(stopTarget);
            break;
         case 2:
            Target resumeTarget = this.target;
            Handler2 resumeHandler = (Handler2)handler;
            resumeHandler.onResume(resumeTarget);
            break;
         // The first getClass call throws NullPointerException on a null handler before onCreate
         // runs; the cast throws ClassCastException for a non-Handler2 handler.
         case 3:
            ((Handler2)handler).getClass();
            ((Handler2)handler).onCreate(this.target);
            break;
         case 4:
            Target pauseTarget = this.target;
            Handler2 pauseHandler = (Handler2)handler;
            pauseHandler.onPause(pauseTarget);
            break;
         // Catches every kind outside 0 to 4, so an unexpected value still dispatches to onDestroy
         // and is never rejected.
         default:
            Target destroyTarget = this.target;
            Handler2 destroyHandler = (Handler2)handler;
            destroyHandler.onDestroy(destroyTarget);
      }
   }

   /**
    * The middle argument is never read, so this builds the same invoker as the two-argument form.
    */
   public ActionInvoker(Target target, Object ignored, int kind) {
      super();
      this.kind = kind;
      this.target = target;
   }
}
