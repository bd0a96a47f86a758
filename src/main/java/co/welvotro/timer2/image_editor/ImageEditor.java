/*
 * Provides a crop view: a child ImageView shows a bitmap through a transform matrix, and a tinted
 * overlay with a circular or rectangular hole marks the region that will be kept. setImage defers
 * its setup to the next pre-draw pass, when the view has a size, then scales and centres the
 * bitmap so it just covers the shape. This view intercepts every touch: one finger pans the
 * matrix, pinches go through ScaleGestureDetector to onScale with a floor at mMinScale, and
 * two-finger turns update the angle and focus stored on the RotationGestureTracker. draw layers
 * the mask and optional third and ninth grids over the child, and getResultImage reuses that
 * drawing with the grid off and crops it to the shape's bounds. The shape helpers read the current
 * view size and mImageType, so both must be settled before they are used.
 */
package co.welvotro.timer2.image_editor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.Geometry;
import unnamed.RotationGestureTracker;
import unnamed.Segment;
import unnamed.ShapeCorners;
import unnamed.Triangle;
import unnamed.Vertex;

public class ImageEditor extends FrameLayout
        implements ScaleGestureDetector.OnScaleGestureListener, RotationGestureTracker.Listener {
    /**
     * Shape used until setImage supplies another type.
     */
    public static final ImageType DEFAULT_IMAGE_TYPE = ImageType.CIRCLE;
    static final int OVERLAY_COLOR = Color.parseColor("#80000000");
    private static final int GRID_COLOR = Color.parseColor("#80FFFFFF");
    private static final int FINE_GRID_COLOR = Color.parseColor("#60FFFF00");
    /**
     * Shared by both grid passes; draw sets its colour before each pass. A stroke width of 0 makes
     * Android draw one-pixel hairlines whatever the canvas scale.
     */
    private final Paint GRID_PAINT = new Paint() {
        {
            setStrokeWidth(0);
        }
    };
    /**
     * Shape corners in a frame centred on the shape with y pointing up, so the top corners have
     * positive y; rebuilt in onSizeChanged and read by getAdjustedScaleFactor.
     */
    private final ShapeCorners mShapeCorners = new ShapeCorners();
    /**
     * Scratch corner sets rewritten on each pass of getAdjustedScaleFactor: the unrotated image
     * corners and the same corners turned by the image's rotation angle.
     */
    private final ShapeCorners mImageCorners = new ShapeCorners();
    private final ShapeCorners mImageRotatedCorners = new ShapeCorners();
    /**
     * Blends OVERLAY_COLOR over the image in OVERLAY mode, so the area outside the shape stays
     * visible but tinted.
     */
    private final Paint MASK_PAINT = new Paint() {
        {
            setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            setColor(OVERLAY_COLOR);
            setAntiAlias(true);
        }
    };
    private final String LOG_TAG = this.getClass().getName();
    /**
     * Last position of the primary pointer; each move translates the image by the difference from
     * it.
     */
    private final PointF LAST_TOUCH = new PointF();
    /**
     * Scratch array for Matrix.getValues shared by getScaleFactor and getRotationAngle; each call
     * overwrites it.
     */
    private final float[] mMatrixValues = new float[9];
    // Pointer tracker keeps a list of all current pointer IDs (pointers currently in contact
    // with screen).
    private final TouchPointerTracker POINTER_TRACKER = new TouchPointerTracker();
    /**
     * Filled as the whole view plus the shape; with even-odd filling the region covered twice, the
     * shape's interior, stays unfilled and becomes the hole in the overlay.
     */
    private final Path MASK_PATH = new Path() {
        {
            setFillType(FillType.EVEN_ODD);
        }
    };
    /**
     * Outline of the crop shape in view pixels, rebuilt by onSizeChanged and copied into MASK_PATH
     * on each draw.
     */
    private final Path SHAPE_PATH = new Path() {
        {
            setFillType(FillType.EVEN_ODD);
        }
    };
    /**
     * Scales the image from startScale to endScale over 300 ms about (getShapeWidth()/2,
     * getShapeHeight()/2); onTouchEvent cancels it so the user's gesture takes over.
     */
    private final ValueAnimator mAnimator = new ValueAnimator() {
        {
            setDuration(300);
            // Twenty keyframe fractions 0.05, 0.10 ... 1.0; the last is forced to exactly 1
            // because 20 * .05f in float arithmetic need not equal 1, and the final frame must
            // land on endScale.
            float[] framePercents = new float[20];
            for (int i = 0; i < 20; i++) {
                framePercents[i] = (i + 1) * .05f;
            }
            framePercents[19] = 1f;
            setFloatValues(framePercents);
            addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float percent = (Float) animation.getAnimatedValue();

                    // Each frame post-scales by the ratio of the target scale to the current one,
                    // so the result is absolute rather than compounding: current 0.5 and target
                    // 0.6 give a factor of 1.2 whatever earlier frames did.
                    double scale = startScale * (1 - percent) + endScale * percent;
                    float unadjustedScaleFactor = (float) (scale / getScaleFactor());
                    mImageMatrix.postScale(unadjustedScaleFactor, unadjustedScaleFactor,
                            getShapeWidth() / 2f, getShapeHeight() / 2f);
                    mImageView.setImageMatrix(mImageMatrix);
                }
            });
        }
    };
    /**
     * Enables the third-grid in draw; getResultImage clears it for its own draw so the grid never
     * reaches the exported bitmap.
     */
    boolean mShowGrid;
    /**
     * Set in setImage's pre-draw step only when a bitmap is present; getResultImage crops to this
     * rectangle. The outer copy is one pixel larger on each side.
     */
    RectF mShapeRect;
    RectF mShapeRectOuter;
    ImageView mImageView;
    ImageType mImageType = DEFAULT_IMAGE_TYPE;
    Matrix mImageMatrix = new Matrix();
    /**
     * Read by mAnimator on every frame, so both must be set before the animator starts.
     */
    double startScale;
    double endScale;
    /**
     * Smallest scale at which the bitmap still covers the shape plus one pixel per side; computed
     * in setImage and enforced in onScale.
     */
    float mMinScale;
    private RotationGestureTracker mGestureHandler;
    private ScaleGestureDetector mScaleDetector;
    private boolean mShowFineGrid;

    /**
     * Every constructor runs initViews, so the child ImageView and both gesture helpers exist
     * however the view is created.
     */
    public ImageEditor(final Context context) {
        super(context);
        initViews();
    }

    public ImageEditor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageEditor(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ImageEditor(final Context context, final AttributeSet attrs, final int defStyleAttr,
                       final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Update size related items on screen size change.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // w / 2 and h / 2 are integer divisions, so an odd size puts the circle centre half a
        // pixel left or up.
        super.onSizeChanged(w, h, oldw, oldh);

        SHAPE_PATH.reset();
        // The circle's radius is 37.5% of the shorter side: 1080x1920 gives (1080 - 270) / 2 =
        // 405, spanning x 135..945 and y 555..1365, the same box the getShape* helpers report.
        switch (mImageType) {
            case CIRCLE:
                if (w > h) {
                    float ratio = 0.125f;
                    SHAPE_PATH.addCircle(w / 2, h / 2, (h - h * ratio * 2) / 2, Path.Direction.CW);
                } else {
                    float ratio = 0.125f;
                    SHAPE_PATH.addCircle(w / 2, h / 2, (w - w * ratio * 2) / 2, Path.Direction.CW);
                }
                break;
            // The rectangle is inset 5% along the longer side and 12.5% along the shorter:
            // 1080x1920 gives (135, 96, 945, 1824), an 810x1728 area.
            case RECTANGLE:
                if (w > h) {
                    SHAPE_PATH.addRect(w * 0.05f, h * 0.125f, w - w * 0.05f,
                            h - h * 0.125f, Path.Direction.CW);
                } else {
                    SHAPE_PATH.addRect(w * 0.125f, h * 0.05f, w - w * 0.125f,
                            h - h * 0.05f, Path.Direction.CW);
                }
                break;
            default:
                throw new IllegalArgumentException("Unexpected image type: " + mImageType);
        }

        // Set original shape corner point coordinates.
        mShapeCorners.topLeft
                .set(-getShapeWidth() / 2, getShapeHeight() / 2);
        // Top corners get +height/2 because this frame has y pointing up; an 810x810 shape has
        // top-left (-405, 405) and bottom-right (405, -405).
        mShapeCorners.topRight
                .set(getShapeWidth() / 2, getShapeHeight() / 2);
        mShapeCorners.bottomLeft
                .set(-getShapeWidth() / 2, -getShapeHeight() / 2);
        mShapeCorners.bottomRight
                .set(getShapeWidth() / 2, -getShapeHeight() / 2);
    }

    private void initViews() {
        // A ViewGroup that will not draw can have draw() skipped entirely, which would drop the
        // mask and grid.
        setWillNotDraw(false);
        mImageView = new ImageView(getContext());
        mImageView.setAdjustViewBounds(true);
        // MATRIX scale type is required for setImageMatrix to position the bitmap.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mScaleDetector = new ScaleGestureDetector(getContext(), this);
        mGestureHandler = new RotationGestureTracker(this, POINTER_TRACKER);
    }

    /**
     * Records the shape type at once but defers sizing, fitting and centring until the view has a
     * measured size, so nothing visible changes before the next draw pass.
     */
    public final void setImage(final Bitmap bitmap, final ImageType type) {
        mImageType = type;
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                // Removing the listener first makes the setup run once per setImage call.
                getViewTreeObserver().removeOnPreDrawListener(this);

                // onSizeChanged is called by hand so the shape path and corners match the new type
                // even when the size is unchanged.
                onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
                mImageView.setImageBitmap(bitmap);

                // Start calculating matrix values with the identity matrix.
                mImageMatrix.reset();

                // Calculate minimum scale.
                if (getImage() != null) {
                    // The larger of the two ratios makes the bitmap cover the shape plus one pixel
                    // each side: an 810x810 shape and a 4000x3000 bitmap give max(0.203, 0.2707) =
                    // 0.2707, a 1082.7x812 image, which centring in 1080x1920 then moves by
                    // (-1.35, 554).
                    mMinScale = Math.max((getShapeWidth() + 2) / getImage().getWidth(),
                            (getShapeHeight() + 2) / getImage().getHeight());
                    mImageMatrix.postScale(mMinScale, mMinScale);
                }

                // Calculate shape rect.
                if (getImage() != null) {
                    // Uses the same left, top, width and height as the grid and the shape path, so
                    // the crop matches the hole.
                    mShapeRect = new RectF(getShapeLeft(), getShapeTop(),
                            getShapeLeft() + getShapeWidth(), getShapeTop() + getShapeHeight());
                    mShapeRectOuter = new RectF(mShapeRect);
                    mShapeRectOuter.left -= 1;
                    mShapeRectOuter.top -= 1;
                    mShapeRectOuter.right += 1;
                    mShapeRectOuter.bottom += 1;

                    // Center the image.
                    mImageMatrix.postTranslate(
                            (float) ((getWidth() - getImageWidth()) / 2.0),
                            (float) ((getHeight() - getImageHeight()) / 2.0));
                }

                mImageView.setImageMatrix(mImageMatrix);
                // Returning true lets the pending draw go ahead with the new matrix.
                return true;
            }
        });
        // Requests a draw pass, during which the pending listener runs.
        invalidate();
    }

    /**
     * For a landscape circle the margin includes the width beyond the height, leaving a width of
     * 0.75 of the height: 1920x1080 gives 1920 - 1080 + 270 = 1110 and a width of 810.
     */
    private float getShapeHorizontalSpace() {
        switch (mImageType) {
            case CIRCLE:
                if (getWidth() > getHeight()) {
                    return getWidth() - getHeight() + 0.125f * getHeight() * 2;
                }
                return 0.125f * getWidth() * 2;
            case RECTANGLE:
                if (getWidth() > getHeight()) {
                    return 0.05f * getWidth() * 2;
                }
                return 0.125f * getWidth() * 2;
            default:
                throw new IllegalArgumentException("No width for shape " + mImageType);
        }
    }

    /**
     * Used only for rectangles, since a circle's height is taken from its width; portrait
     * rectangles lose 10% of the height, landscape ones 25%.
     */
    private float getShapeVerticalSpace() {
        switch (mImageType) {
            case CIRCLE:
                if (getWidth() > getHeight()) {
                    return 0.125f * getHeight() * 2;
                }
                return 0.125f * getWidth() * 2;
            case RECTANGLE:
                if (getHeight() > getWidth()) {
                    return 0.05f * getHeight() * 2;
                }
                return 0.125f * getHeight() * 2;
            default:
                throw new IllegalArgumentException("No width for shape " + mImageType);
        }
    }

    /**
     * Circles get 0.75 of the shorter side; rectangles get 0.9 of a landscape width or 0.75 of a
     * portrait width.
     */
    float getShapeWidth() {
        return getWidth() - getShapeHorizontalSpace();
    }

    float getShapeHeight() {
        switch (mImageType) {
            case CIRCLE:
                return getShapeWidth();
            case RECTANGLE:
                return getHeight() - getShapeVerticalSpace();
            default:
                throw new IllegalArgumentException("No height for shape " + mImageType);
        }
    }

    /**
     * Landscape circles are centred horizontally: 1920x1080 gives (1920 - 810) / 2 = 555; the
     * other cases use a fixed 12.5% or 5% inset.
     */
    float getShapeLeft() {
        switch (mImageType) {
            case CIRCLE:
                if (getWidth() > getHeight()) {
                    return (getWidth() - getShapeWidth()) / 2;
                }
                return getWidth() * 0.125f;
            case RECTANGLE:
                if (getWidth() > getHeight()) {
                    return getWidth() * 0.05f;
                }
                return getWidth() * 0.125f;
            default:
                throw new IllegalArgumentException("No left position for shape "
                        + mImageType);
        }
    }

    /**
     * Portrait circles are centred vertically: 1080x1920 gives (1920 - 810) / 2 = 555; rectangles
     * use a 12.5% inset in landscape and 5% in portrait.
     */
    float getShapeTop() {
        switch (mImageType) {
            case CIRCLE:
                if (getWidth() > getHeight()) {
                    return getHeight() * 0.125f;
                }
                return (getHeight() - getShapeHeight()) / 2;
            case RECTANGLE:
                if (getWidth() > getHeight()) {
                    return getHeight() * 0.125f;
                }
                return getHeight() * 0.05f;
            default:
                throw new IllegalArgumentException("No top position for shape "
                        + mImageType);
        }
    }

    /**
     * Displayed size of the bitmap under the matrix's scale; needs a bitmap, since getImage() is
     * dereferenced directly.
     */
    double getImageWidth() {
        return getScaleFactor() * getImage()
                .getWidth();
    }

    double getImageHeight() {
        return getScaleFactor() * getImage()
                .getHeight();
    }

    /**
     * Get the scale factor of a matrix.
     */
    double getScaleFactor() {
        // Reads MSCALE_X, MSKEW_Y and MPERSP_0; for a uniform scale s turned by t these are s·cos
        // t, s·sin t and 0, so the root gives s back: scale 2 at 30° gives sqrt(1.732² + 1²) = 2.
        mImageMatrix.getValues(mMatrixValues);
        return Math.sqrt(Math.pow(mMatrixValues[0], 2)
                + Math.pow(mMatrixValues[3], 2)
                + Math.pow(mMatrixValues[6], 2));
    }

    private double getRotationAngle() {
        // MSKEW_X is -s·sin t and MSCALE_X is s·cos t, so negating the atan2 recovers t in
        // degrees; a 90° postRotate gives atan2(-1, 0) = -90, returned as 90.
        mImageMatrix.getValues(mMatrixValues);
        return -Math.atan2(mMatrixValues[1], mMatrixValues[0]) * (180 / Math.PI);
    }

    /**
     * Works out how far the image would have to grow, at its current rotation, for its turned
     * edges to clear the shape's corners, then puts the matrix back and returns that scale without
     * applying it.
     */
    private double getAdjustedScaleFactor() {
        Matrix backup = new Matrix(mImageMatrix);
        // A rectangle turned by a, -a or 180 - a needs the same cover against this symmetric
        // shape, so the angle is folded into 0..90: -120 becomes 120, then 60.
        double angle = Math.abs(getRotationAngle()) % 180.0;
        if (angle > 90) {
            angle = 180 - angle;
        }

        double cosAngle = Math.cos(Math.toRadians(angle));
        double sinAngle = Math.sin(Math.toRadians(angle));

        int maxAdjustments = 5;
        // At most five corrective passes; each enlarges the working matrix and the loop stops
        // early once a correction rounds to no change.
        for (int counter = maxAdjustments; counter > 0; counter--) {
            String.format("Adjustment %d.", maxAdjustments - counter + 1);
            // Each pass rebuilds the image corners from the current scale, relative to the image
            // centre taken as the shape's centre with y up, then turns them with x' = x cos - y
            // sin and y' = x sin + y cos.
            double currentScaleFactor = this.getScaleFactor();

            // Calculate the image corner coordinates, then rotate them.
            mImageCorners.topLeft
                    .set(-this.getImageWidth() / 2, this.getImageHeight() / 2);
            mImageCorners.topRight
                    .set(this.getImageWidth() / 2, this.getImageHeight() / 2);
            mImageCorners.bottomLeft
                    .set(-this.getImageWidth() / 2, -this.getImageHeight() / 2);
            mImageCorners.bottomRight
                    .set(this.getImageWidth() / 2, -this.getImageHeight() / 2);

            mImageRotatedCorners.topLeft
                    .set(
                            (mImageCorners.topLeft.x * cosAngle)
                                    - (mImageCorners.topLeft.y * sinAngle),
                            (mImageCorners.topLeft.x * sinAngle)
                                    + (mImageCorners.topLeft.y * cosAngle)
                    );
            mImageRotatedCorners.topRight
                    .set(
                            (mImageCorners.topRight.x * cosAngle)
                                    - (mImageCorners.topRight.y * sinAngle),
                            (mImageCorners.topRight.x * sinAngle)
                                    + (mImageCorners.topRight.y * cosAngle)
                    );
            mImageRotatedCorners.bottomLeft
                    .set(
                            (mImageCorners.bottomLeft.x * cosAngle)
                                    - (mImageCorners.bottomLeft.y * sinAngle),
                            (mImageCorners.bottomLeft.x * sinAngle)
                                    + (mImageCorners.bottomLeft.y * cosAngle)
                    );
            mImageRotatedCorners.bottomRight
                    .set(
                            (mImageCorners.bottomRight.x * cosAngle)
                                    - (mImageCorners.bottomRight.y * sinAngle),
                            (mImageCorners.bottomRight.x * sinAngle)
                                    + (mImageCorners.bottomRight.y * cosAngle)
                    );

            // Calculate intersection of right-most segment of image with shape's right side.
            Segment topRightDiagonal = new Segment(mImageRotatedCorners.topRight,
                    mImageRotatedCorners.bottomRight);
            // The segment from the rotated top-right to bottom-right corner is the image's right
            // edge; a null result against the shape's right side ends the loop at the current
            // scale.
            Segment rightSide = new Segment(mShapeCorners.topRight,
                    mShapeCorners.bottomRight);
            Vertex intersection = Geometry.intersect(topRightDiagonal, rightSide);
            if (intersection == null) {
                break;
            }
            String
                    .format("Intersection between %s and %s is %s.", topRightDiagonal, rightSide,
                            intersection);

            double newScaleFactor;
            Vertex diagonalIntersection = Geometry
                    .intersect(topRightDiagonal, new Segment(mShapeCorners.topLeft,
                            mShapeCorners.topRight));
            String.format("Intersection between %s and %s is %s.", topRightDiagonal,
                    new Segment(mShapeCorners.topLeft, mShapeCorners.topRight),
                    diagonalIntersection);
            Vertex bottomIntersection = Geometry.intersect(topRightDiagonal,
                    new Segment(mShapeCorners.topLeft, mShapeCorners.bottomLeft));
            String.format("Intersection between %s and %s is %s.", topRightDiagonal,
                    new Segment(mShapeCorners.topLeft, mShapeCorners.bottomLeft),
                    bottomIntersection);
            // With a hit on the shape's top side too, the two hits and the shape's top-right
            // corner form a triangle whose height measures how far that corner lies beyond the
            // image edge.
            if (diagonalIntersection != null) {
                Triangle dividingTriangle = new Triangle(
                        new Segment(diagonalIntersection, intersection),
                        mShapeCorners.topRight);

                double perimeter = Geometry.length(dividingTriangle.edge)
                        + Geometry.distance(dividingTriangle.edge.start,
                        dividingTriangle.apex)
                        + Geometry.distance(dividingTriangle.edge.end,
                        dividingTriangle.apex);
                double area = Math.sqrt(
                        ((perimeter / 2) - Geometry.length(dividingTriangle.edge))
                                * (perimeter / 2)
                                * ((perimeter / 2) - Geometry.distance(
                                dividingTriangle.edge.start, dividingTriangle.apex))
                                * ((perimeter / 2) - Geometry.distance(
                                dividingTriangle.edge.end, dividingTriangle.apex)));
                // Heron's formula with s = perimeter / 2 gives the area, and 2 * area / base is
                // the height from the corner to the edge: sides 5 (edge), 3 and 4 give s = 6, area
                // 6, height 2.4, so a 1000-pixel width becomes 1004.8 and the factor 0.99522.
                double height = area * 2 / Geometry.length(dividingTriangle.edge);

                double newWidth = getImageWidth() + (height * 2);
                newScaleFactor = (getImageWidth() / newWidth);
                // Rounding to three decimals half-even turns corrections smaller than 0.0005 into
                // 1.000, which fails the check below and ends the loop; 0.99522 becomes 0.995.
                newScaleFactor = new BigDecimal(newScaleFactor).setScale(3, RoundingMode.HALF_EVEN)
                        .doubleValue();

            } else {
                // Without a top-side hit the distance from the shape's top-right corner to the
                // right-side hit stands in for the triangle height.
                double newWidth = getImageWidth() + (Geometry.distance(
                        mShapeCorners.topRight, intersection) * 2);
                newScaleFactor = (getImageWidth() / newWidth);
                newScaleFactor = new BigDecimal(newScaleFactor).setScale(3, RoundingMode.HALF_EVEN)
                        .doubleValue();
            }

            // Only a factor strictly between 0 and 1 means the image must grow, by its inverse:
            // 0.995 scales by about 1.005. Scaling about the origin also shifts the translation,
            // but the backup restore discards that.
            if (newScaleFactor > 0 && newScaleFactor < 1) {
                mImageMatrix.postScale((float) Math.pow(newScaleFactor, -1.0f),
                        (float) Math.pow(newScaleFactor, -1.0f));
                String.format("Scale adjusted from %f to %f", currentScaleFactor,
                        this.getScaleFactor());
            } else {
                break;
            }

        }

        // The working matrix is restored so the displayed image is unchanged; only the reached
        // scale leaves this method.
        double finalScaleFactor = this.getScaleFactor();
        mImageMatrix.set(backup);
        return finalScaleFactor;
    }

    /**
     * Claims every touch, so the child ImageView never handles one and all gestures pass through
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Any touch stops a running scale animation so it cannot fight the gesture.
        mAnimator.cancel();
        POINTER_TRACKER.onTouchEvent(motionEvent);
        // Once the last pointer lifts, the fine grid is hidden and the event consumed without
        // panning.
        if (POINTER_TRACKER.size() == 0) {
            if (mShowGrid && mShowFineGrid) {
                mShowFineGrid = false;
                invalidate();
            }
            return true;
        }

        // Track the rotation angle and focus point of a two-finger gesture.
        RotationGestureTracker gestureHandler = mGestureHandler;
        // On each two-finger move the angle is the change in direction of the line between the
        // first two pointers since the previous event, not a running total.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (gestureHandler.pointers.size() >= 2) {
                    float firstX = motionEvent.getX(
                            motionEvent.findPointerIndex(gestureHandler.pointers.get(0)));
                    float firstY = motionEvent.getY(
                            motionEvent.findPointerIndex(gestureHandler.pointers.get(0)));
                    float secondX = motionEvent.getX(
                            motionEvent.findPointerIndex(gestureHandler.pointers.get(1)));
                    float secondY = motionEvent.getY(
                            motionEvent.findPointerIndex(gestureHandler.pointers.get(1)));
                    // The difference is wrapped into (-180, 180]: a line moving from 170° to -170°
                    // gives 340, then -20; from -170° to 170° gives -340, then 20.
                    float rotation = (float) Math.toDegrees(
                            (float) Math.atan2(gestureHandler.secondY - gestureHandler.firstY,
                                    gestureHandler.secondX - gestureHandler.firstX)
                                    - (float) Math.atan2(secondY - firstY, secondX - firstX))
                            % 360.0f;
                    if (rotation < -180.0f) {
                        rotation += 360.0f;
                    }
                    gestureHandler.angle = rotation > 180.0f ? rotation - 360.0f : rotation;
                    // The midpoint becomes the focus and the new positions become the baseline for
                    // the next move.
                    gestureHandler.focus.x = (firstX + secondX) / 2.0f;
                    gestureHandler.focus.y = (firstY + secondY) / 2.0f;
                    gestureHandler.firstX = firstX;
                    gestureHandler.firstY = firstY;
                    gestureHandler.secondX = secondX;
                    gestureHandler.secondY = secondY;
                }
                break;
            // When a pointer lands or lifts, the baseline is reread from the current pair so the
            // next move does not report a jump in angle.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (gestureHandler.pointers.size() >= 2) {
                    gestureHandler.firstX = motionEvent.getX(
                            motionEvent.findPointerIndex(gestureHandler.pointers.get(0)));
                    gestureHandler.firstY = motionEvent.getY(
                            motionEvent.findPointerIndex(gestureHandler.pointers.get(0)));
                    gestureHandler.secondX = motionEvent.getX(
                            motionEvent.findPointerIndex(gestureHandler.pointers.get(1)));
                    gestureHandler.secondY = motionEvent.getY(
                            motionEvent.findPointerIndex(gestureHandler.pointers.get(1)));
                }
                break;
            default:
                break;
        }

        // Every event goes to the scale detector, which calls onScale during a pinch, so one event
        // can both scale and pan mImageMatrix.
        mScaleDetector.onTouchEvent(motionEvent);

        // Panning follows the first tracked pointer; the tracker is not empty here because that
        // case returned above.
        int newPointerIndex = motionEvent
                .findPointerIndex(POINTER_TRACKER.get(0));
        float x = motionEvent.getX(newPointerIndex);
        float y = motionEvent.getY(newPointerIndex);

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Remember where we started
                LAST_TOUCH.set(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The image moves by the change since the last event: (100, 200) to (130, 190)
                // translates by (30, -10).
                float dx = x - LAST_TOUCH.x;
                float dy = y - LAST_TOUCH.y;
                LAST_TOUCH.set(x, y);

                mImageMatrix.postTranslate(dx, dy);
                mImageView.setImageMatrix(mImageMatrix);
                break;
            // Re-baselining when a pointer lifts keeps the image from jumping if a different
            // pointer becomes the first tracked one.
            case MotionEvent.ACTION_POINTER_UP:
                LAST_TOUCH.set(x, y);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Returning true lets the detector go on to deliver onScale calls.
     */
    @Override
    public boolean onScaleBegin(final ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    /**
     * Scales about the pinch focus; if that drops below mMinScale, a second scale about the same
     * focus restores it. Both arguments are computed before that call: 0.25 against a floor of
     * 0.27 gives 1.08, back to 0.27.
     */
    @Override
    public boolean onScale(final ScaleGestureDetector scaleGestureDetector) {
        mImageMatrix.postScale(
                scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getScaleFactor(),
                scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());

        if (getScaleFactor() < mMinScale) {
            mImageMatrix.postScale((float) (mMinScale / getScaleFactor()),
                    (float) (mMinScale / getScaleFactor()), scaleGestureDetector.getFocusX(),
                    scaleGestureDetector.getFocusY());
        }

        mImageView.setImageMatrix(mImageMatrix);
        return true;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector scaleGestureDetector) {

    }

    /**
     * super.draw draws the child image, then the tinted mask is laid over it and the grid lines,
     * if enabled, go on top.
     */
    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);

        updateMaskPath(canvas.getWidth(), canvas.getHeight());
        canvas.drawPath(MASK_PATH, MASK_PAINT);

        if (!mShowGrid) {
            return;
        }

        // The colour is reset each draw because the fine-grid pass below leaves GRID_PAINT in its
        // colour.
        GRID_PAINT.setColor(GRID_COLOR);

        float shapeLeftMargin = getShapeLeft();
        float shapeTopMargin = getShapeTop();

        // Draw horizontal lines.
        float spaceBetweenHLines = getShapeHeight() / 3;
        // Two lines split the shape's box into thirds: an 810-pixel height puts them at top + 270
        // and top + 540.
        for (int i = 1; i < 3; i++) {
            float y = shapeTopMargin + (spaceBetweenHLines * i);
            canvas.drawLine(shapeLeftMargin, y, shapeLeftMargin + getShapeWidth(), y, GRID_PAINT);
        }
        // Draw vertical lines.
        float spaceBetweenVLines = getShapeWidth() / 3;
        // Two vertical lines likewise split the shape's width into thirds.
        for (int i = 1; i < 3; i++) {
            float x = (shapeLeftMargin + (spaceBetweenVLines * i));
            canvas.drawLine(x, shapeTopMargin, x, (shapeTopMargin + getShapeHeight()), GRID_PAINT);
        }

        if (!mShowFineGrid) {
            return;
        }

        // The fine pass draws ninths but skips i = 3 and 6, where the thirds already are: 810
        // pixels gives top + 90, 180, 360, 450, 630 and 720 in each direction.
        GRID_PAINT.setColor(FINE_GRID_COLOR);

        // Draw fine horizontal lines.
        for (int i = 1; i < 9; i++) {
            if (i % 3 != 0) {
                float y = shapeTopMargin + (spaceBetweenHLines / 3 * i);
                canvas.drawLine(shapeLeftMargin, y, shapeLeftMargin + getShapeWidth(), y,
                        GRID_PAINT);
            }
        }
        // Draw fine vertical lines.
        for (int i = 1; i < 9; i++) {
            if (i % 3 != 0) {
                float x = (shapeLeftMargin + (spaceBetweenVLines / 3 * i));
                canvas.drawLine(x, shapeTopMargin, x, (shapeTopMargin + getShapeHeight()),
                        GRID_PAINT);
            }
        }
    }

    /**
     * Rebuilt on every draw because the size passed in is the canvas's, which differs when
     * getResultImage draws to its own bitmap.
     */
    private void updateMaskPath(final int w, final int h) {
        MASK_PATH.reset();
        MASK_PATH.addRect(0, 0, w, h, Path.Direction.CW);
        MASK_PATH.addPath(SHAPE_PATH);
    }

    /**
     * Returns null when no bitmap is set or the drawable is not a BitmapDrawable.
     */
    public Bitmap getImage() {
        if (mImageView.getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
        }
        return null;
    }

    /**
     * Needs a completed setImage with a bitmap, since mShapeRect is only set in that case.
     */
    public final Bitmap getResultImage() {
        // Use an alpha config only if the background color is translucent.
        Bitmap.Config config = (Color.alpha(-1) != 255) ? Bitmap.Config.ARGB_8888 : Bitmap.Config
                .RGB_565;
        // -1 has all bits set, so Color.alpha(-1) is 255 and the RGB_565 config is chosen.
        Bitmap mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), config);

        // Draw the image (without grid).
        Canvas canvas = new Canvas(mBitmap);
        // The fill gives every pixel not covered by the image the -1 colour.
        canvas.drawColor(-1);
        // The grid flag is saved and restored so the user's setting survives the export.
        boolean showGrid = mShowGrid;
        mShowGrid = false;
        draw(canvas);
        mShowGrid = showGrid;

        // Paint the area outside the shape with the background color.
        Paint clearPaint = new Paint();
        // draw has already tinted the outside of the shape; painting the mask path again with
        // SRC_ATOP in the -1 colour covers that tint, since the destination is opaque.
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(-1);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        updateMaskPath(getWidth(), getHeight());
        canvas.drawPath(MASK_PATH, clearPaint);
        // Crops to the shape's box with truncated bounds: (135, 555, 945, 1365) gives an 810x810
        // bitmap from x 135, y 555; a circle's corners keep the -1 colour.
        return Bitmap.createBitmap(mBitmap, ((int) mShapeRect.left),
                ((int) mShapeRect.top), ((int) mShapeRect.width()),
                ((int) mShapeRect.height()));
    }

    public enum ImageType {
        CIRCLE, RECTANGLE
    }


}
