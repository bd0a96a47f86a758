/*
 * Shows a platform Magnifier from packed position values. Each long holds two floats, with x in
 * its upper 32 bits and y in its lower 32 bits.
 */
package unnamed;

import android.widget.Magnifier;

public final class MagnifierShowHandler extends MagnifierBase {

    public MagnifierShowHandler(Magnifier magnifier) {
        super(magnifier);
    }

    @Override // unnamed.MagnifierBase
    public final void show(long sourceCenter, long magnifierCenter) {
        if (!Float.isNaN(Float.NaN)) {
            this.magnifier.setZoom(Float.NaN);
        }

        Magnifier magnifier = this.magnifier;
        // An unspecified magnifier center leaves its placement to the platform.
        if ((9223372034707292159L & magnifierCenter) != 9205357640488583168L) {
            // Both the source point and the magnifier center are given here, so the magnifier is
            // placed explicitly.
            float sourceX = Float.intBitsToFloat((int) (sourceCenter >> 32));
            float sourceY = Float.intBitsToFloat((int) (sourceCenter & 0xFFFFFFFFL));
            float magnifierX = Float.intBitsToFloat((int) (magnifierCenter >> 32));
            float magnifierY = Float.intBitsToFloat((int) (magnifierCenter & 0xFFFFFFFFL));

            magnifier.show(sourceX, sourceY, magnifierX, magnifierY);

        } else {
            // The magnifier center is not unpacked in this branch, and only the source coordinates
            // are used.
            magnifier.show(Float.intBitsToFloat((int) (sourceCenter >> 32)), Float.intBitsToFloat((int) (sourceCenter & 0xFFFFFFFFL)));
        }
    }
}
