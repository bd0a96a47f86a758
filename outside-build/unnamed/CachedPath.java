/*
 * Wraps an android.graphics.Path and lazily allocates one RectF and one radii array, which are
 * reused across calls. addRoundRect and getBounds share the same RectF, so each call overwrites
 * what the other left there. opPaths combines two wrapped paths and writes the result into this
 * instance's path.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public final class CachedPath {
    public RectF bounds;
    public float[] radii;
    public Matrix matrix;
    public final Path path;

    public CachedPath(Path path) {
        this.path = path;
    }

    /**
     * Both offsets are built from zero bit patterns, which are 0.0f, so the other path is appended
     * without any translation.
     */
    public static void addPathStatic(CachedPath thisPath, CachedPath other) {
        thisPath.path.addPath(other.path, Float.intBitsToFloat(0), Float.intBitsToFloat(0));
    }

    public static void addRoundRect(CachedPath thisPath, RoundRectParams params) {
        PathDirection direction = PathDirection.CounterClockwise;
        // The RectF is allocated once and then reused, so repeated round rects allocate nothing
        // new.
        if (thisPath.bounds == null) {
            thisPath.bounds = new RectF();
        }

        RectF rectF = thisPath.bounds;
        rectF.getClass();
        float left = params.left;
        float top = params.top;
        float right = params.right;
        float bottom = params.bottom;
        long topLeft = params.topLeftRadius;
        long topRight = params.topRightRadius;
        long bottomRight = params.bottomRightRadius;
        long bottomLeft = params.bottomLeftRadius;

        rectF.set(left, top, right, bottom);

        if (thisPath.radii == null) {
            thisPath.radii = new float[8];
        }

        float[] radiiArray = thisPath.radii;
        radiiArray.getClass();

        // Each corner radius is packed in a long, with x as float bits in the high 32 bits and y
        // in the low 32 bits. For example, a high word holding 4.0f and a low word holding 2.0f
        // give an elliptical corner of 4 by 2. The pairs are stored in the order Path expects:
        // top-left, top-right, bottom-right, bottom-left.
        float radiusTopLeftX = Float.intBitsToFloat((int) (topLeft >> 32));
        float radiusTopLeftY = Float.intBitsToFloat((int) (topLeft & 0xFFFFFFFFL));
        radiiArray[0] = radiusTopLeftX;
        radiiArray[1] = radiusTopLeftY;

        float radiusTopRightX = Float.intBitsToFloat((int) (topRight >> 32));
        float radiusTopRightY = Float.intBitsToFloat((int) (topRight & 0xFFFFFFFFL));
        radiiArray[2] = radiusTopRightX;
        radiiArray[3] = radiusTopRightY;

        float radiusBottomRightX = Float.intBitsToFloat((int) (bottomRight >> 32));
        float radiusBottomRightY = Float.intBitsToFloat((int) (bottomRight & 0xFFFFFFFFL));
        radiiArray[4] = radiusBottomRightX;
        radiiArray[5] = radiusBottomRightY;

        float radiusBottomLeftX = Float.intBitsToFloat((int) (bottomLeft >> 32));
        float radiusBottomLeftY = Float.intBitsToFloat((int) (bottomLeft & 0xFFFFFFFFL));
        radiiArray[6] = radiusBottomLeftX;
        radiiArray[7] = radiusBottomLeftY;

        Path androidPath = thisPath.path;
        RectF androidRectF = thisPath.bounds;
        androidRectF.getClass();

        float[] androidRadii = thisPath.radii;
        androidRadii.getClass();

        // The direction is always counter-clockwise, because it is fixed at the top of this
        // method.
        Path.Direction direction2 = PathDirectionMapper.toAndroid(direction);

        androidPath.addRoundRect(androidRectF, androidRadii, direction2);
    }

    /**
     * Computes the exact bounds into the shared RectF, then copies the four edges into a new
     * SelectionRange, so callers never hold the reused RectF.
     */
    public final SelectionRange getBounds() {
        if (this.bounds == null) {
            this.bounds = new RectF();
        }
        RectF rectF = this.bounds;
        rectF.getClass();
        this.path.computeBounds(rectF, true);
        return new SelectionRange(rectF.left, rectF.top, rectF.right, rectF.bottom);
    }

    public final void lineTo(float x, float y) {
        this.path.lineTo(x, y);
    }

    /**
     * Type codes map as 0 difference, 1 intersect, 2 union and 4 reverse difference; any other
     * value, including 3, means XOR. Path.op replaces this path's contents and returns whether the
     * operation succeeded.
     */
    public final boolean opPaths(CachedPath thisPath, CachedPath other, int type) {
        Path.Op op;
        if (type == 0) {
            op = Path.Op.DIFFERENCE;
        } else if (type == 1) {
            op = Path.Op.INTERSECT;
        } else if (type == 4) {
            op = Path.Op.REVERSE_DIFFERENCE;
        } else if (type == 2) {
            op = Path.Op.UNION;
        } else {
            op = Path.Op.XOR;
        }

        // instanceof is false for null, so a null argument reports the error and returns false
        // without touching this path.
        if (!(thisPath instanceof CachedPath)) {
            Diagnostics.reportError("Unable to obtain android.graphics.Path");
            return false;
        }
        Path thisAndroidPath = thisPath.path;

        if (!(other instanceof CachedPath)) {
            Diagnostics.reportError("Unable to obtain android.graphics.Path");
            return false;
        }
        Path otherAndroidPath = other.path;

        return this.path.op(thisAndroidPath, otherAndroidPath, op);
    }

    public final void reset() {
        this.path.reset();
    }
}
