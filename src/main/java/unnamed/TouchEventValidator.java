/*
 * A stateless singleton that checks that a touch pointer's raw screen coordinates are usable
 * numbers.
 */
package unnamed;

import android.view.MotionEvent;

import org.jetbrains.annotations.NotNull;

public final class TouchEventValidator {
   public static final TouchEventValidator INSTANCE = new TouchEventValidator();

   // True when both raw coordinates are finite (neither NaN nor infinite).
   public final boolean isRawPointerFinite(@NotNull MotionEvent event, int pointerIndex) {
      boolean result;
      check: {
         int finite;
         // Clearing the sign bit and comparing with 0x7F800000, the bit pattern of positive
         // infinity, accepts every finite float. For example, 1.0f is 0x3F800000 and passes, while
         // NaN and both infinities fail.
         if ((Float.floatToRawIntBits(event.getRawX(pointerIndex)) & Integer.MAX_VALUE) < 2139095040) {
            finite = 1;
         } else {
            finite = 0;
         }

         // Y is read only if X passed.
         if (finite != 0 && (Float.floatToRawIntBits(event.getRawY(pointerIndex)) & Integer.MAX_VALUE) < 2139095040) {
            finite = 1;
         } else {
            finite = 0;
         }

         if (finite != 0) {
            result = true;
            break check;
         }

         result = false;
      }

      return result;
   }
}
