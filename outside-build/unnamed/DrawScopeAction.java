/*
 * Builds a draw step from a cache scope. It sizes a shape from half the cached width, captures the
 * timestamp, and passes these, the block and the enabled flag into drawWith. No state is kept
 * between calls.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DrawScopeAction implements Function1 {
    public final long timestamp;
    public final Function0 block;
    public final boolean enabled;

    public DrawScopeAction(long timestamp, Function0 block, boolean enabled) {
        this.timestamp = timestamp;
        this.block = block;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object value) {
        DrawCacheScope drawScope = (DrawCacheScope) value;
        // The size packs the width as float bits in the high 32 bits, so a width of 200 gives a
        // radius of 100.
        long size = drawScope.cacheParams.getSize();

        // Half of the packed width is used as the radius.
        ScopedShape center = ScopeShapes.forRadius(drawScope, Float.intBitsToFloat((int) (size >> 32)) / 2.0f);
        LongCapture capture = new LongCapture(this.timestamp, 5);

        return drawScope.drawWith(new DrawContentBlock(this.block, this.enabled, center, capture, 0));
    }
}
