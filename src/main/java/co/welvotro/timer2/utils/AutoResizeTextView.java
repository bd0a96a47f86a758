package co.welvotro.timer2.utils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that auto adjusts text size to fit within the view.
 */
public class AutoResizeTextView extends TextView {

    private final String className = getClass().getName();
    // true if the text should be resized.
    private boolean needsResize = false;
    // lower text size setting
    private float minTextSize = 5f;
    // if set (> 0), caps the text size the resizing starts from and grows to
    private float maxTextSize = 0;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private OnResizeListener resizeListener;
    private float baseTextSize;

    public AutoResizeTextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The size that resizing starts from. The setTextSize overrides keep it in step with
        // explicit size changes.
        baseTextSize = this.getTextSize();
    }

    public AutoResizeTextView(final Context context) {
        this(context, null);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        this.needsResize = true;

        // save default text size
        this.baseTextSize = this.getTextSize();
        if (this.baseTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.baseTextSize);
            if (maxTextSize <= 0) {
                maxTextSize = baseTextSize;
            }
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // This only flags the view. The actual resize happens in the next onLayout.
        if (w != oldw || h != oldh) {
            this.needsResize = true;
        }
    }

    public void setOnResizeListener(final OnResizeListener listener) {
        resizeListener = listener;
    }

    @Override
    public void setTextSize(final float size) {
        super.setTextSize(size);
        baseTextSize = this.getTextSize();
    }

    @Override
    public void setTextSize(final int unit, final float size) {
        super.setTextSize(unit, size);
        baseTextSize = this.getTextSize();
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    // returns the max text size the resizing starts from
    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * set the max size of the text
     * @param maxTextSize the max size
     */
    public void setMaxTextSize(final float maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    // the minimum text size setting
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Set the lower text size limit and invalidate the view
     * @param minTextSize the min size
     */
    public void setMinTextSize(final float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        if (changed || needsResize) {
            // Compound padding includes any compound drawables, so the text must fit beside them.
            final int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            final int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Actual resize algorithm. Gradually decrease (or increase) the text size and check if the text fits in the view w/ height and width provided.
     *
     * @param width maximum width
     * @param height maximum height
     */
    private void resizeText(int width, int height) {
        // Before the first layout the width and height are 0. In that case this returns early, and
        // the text is fitted in onLayout instead.
        CharSequence text = getText();

        // nothing to do
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || baseTextSize == 0)
            return;

        // Measures the transformed text, for example all caps, so the fit matches what is drawn.
        if (getTransformationMethod() != null)
            text = getTransformationMethod().getTransformation(text, this);

        // store the current size
        final float oldTextSize = getTextSize();
        // if there is a max text size set, use the lesser of that and the default text size
        float targetTextSize = maxTextSize > 0 ? Math.min(baseTextSize, maxTextSize) : baseTextSize;

        // Measuring uses a copy, so trial sizes never change the view's own paint.
        final TextPaint textPaint = new TextPaint(getPaint());
        // start at the default text size
        textPaint.setTextSize(targetTextSize);

        float textWidth = measureWidth(text, textPaint);
        // The layout width is the single-line width, so height is checked for text on one line,
        // apart from explicit line breaks.
        int textHeight = measureHeight(text, textPaint, (int) textWidth);

        // if the text fits, grow it until it no longer does and step back once;
        // otherwise shrink it until it fits
        if (textWidth < width && textHeight < height) {
            // Grows 1 px per step until either dimension reaches its limit or the size passes the
            // max text size, then steps back once. For example, a base of 20 that first fails at 24
            // ends at 23.
            while (textWidth < width && textHeight < height && (maxTextSize <= 0 || targetTextSize <= maxTextSize)) {
                targetTextSize++;
                textPaint.setTextSize(targetTextSize);
                textWidth = measureWidth(text, textPaint);
                textHeight = measureHeight(text, textPaint, (int) textWidth);
            }
            targetTextSize--;
        } else {
            // Shrinks 1 px per step until both dimensions fit.
            while ((textWidth > width || textHeight > height) && targetTextSize > minTextSize) {
                targetTextSize = Math.max(targetTextSize - 1, minTextSize);
                textPaint.setTextSize(targetTextSize);
                textWidth = measureWidth(text, textPaint);
                textHeight = measureHeight(text, textPaint, (int) textWidth);
            }
        }

        // if we had to adjust the text size, set it to the new size and refresh
        if (oldTextSize != targetTextSize) {
            // This goes through the overridden setTextSize, so the fitted size becomes the new
            // baseTextSize.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
            setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
        }
        // reset the "needs resize" flag
        needsResize = false;
    }

    // sets the text, size, alignment and width of the StaticLayout object
    // it holds and then has it return the height based on that
    private int measureHeight(CharSequence text, TextPaint textPaint, int textWidth) {
        final StaticLayout staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
        return staticLayout.getHeight();
    }

    // uses a text paint object to calculate the width of text
    private static float measureWidth(CharSequence text, TextPaint textPaint) {
        return textPaint.measureText(text, 0, text.length());
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        super.setText(text, type);
        // Uses plain padding and the current size. Both are 0 before layout, so this returns early
        // then.
        final int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
        resizeText(getWidth() - getPaddingLeft() - getPaddingRight(), heightLimit);
    }

    // Interface for resize notifications.
    public interface OnResizeListener {
    }
}
