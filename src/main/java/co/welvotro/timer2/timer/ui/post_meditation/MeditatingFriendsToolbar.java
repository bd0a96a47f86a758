/*
 * A collapsing header that shows a picture, a count, a supplement text and a done button. Their
 * positions move between an expanded layout and a collapsed layout as the enclosing app bar
 * scrolls. init resolves the collapsed height and inflates the content; a one-shot layout listener
 * then finds the app bar. On each pre-draw, target positions are computed once per size, and the
 * views are placed by interpolating with how far the app bar has scrolled off. postShare updates
 * the bound picture and count.
 */
package co.welvotro.timer2.timer.ui.post_meditation;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevik.zentimerlite2.R;

import unnamed.MeditatingFriendsSummary;
import unnamed.MeditatingFriendsToolbarBinding;

/**
 * A toolbar that contains the meditating friends count
 */
public class MeditatingFriendsToolbar extends RelativeLayout implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnPreDrawListener {

    private static final String TAG = MeditatingFriendsToolbar.class.getName();
    /**
     * "Start" fields hold the expanded positions (app bar fully shown) and "End" fields the
     * collapsed ones; onPreDraw blends between them.
     */
    private float countStartX;
    private float countEndX;
    private float supplementStartX;
    private float supplementEndX;
    private float doneX;
    private float countStartY;
    private float countEndY;
    private float supplementY;
    private float doneStartY;
    private float doneEndY;
    /**
     * Cleared by onSizeChanged so positions are recomputed for the new size.
     */
    private boolean positionsComputed;
    /**
     * Collapsed height, also the app bar's scroll limit: the scroll range is the app bar height
     * minus this.
     */
    private int toolbarHeight;
    private ImageView image;
    private TextView count;
    private TextView countSupplement;
    private View fieldContainer;
    private View doneButton;
    /**
     * Stays null until the first global layout.
     */
    private View appBarLayout;

    private MeditatingFriendsToolbarBinding binding;

    public MeditatingFriendsToolbar(Context context) {
        super(context);
        init();
    }

    public MeditatingFriendsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MeditatingFriendsToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public MeditatingFriendsToolbar(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        // Resolve the default toolbar height
        final TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            toolbarHeight =
                    TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        } else {
            // When the theme has no action bar size, falls back to a fixed fraction of the screen
            // height.
            toolbarHeight = (int) (0.06965944f * getResources().getDisplayMetrics().heightPixels);
        }

        // Inflated into this view, so the findViewById calls below find the children of the
        // inflated layout.
        binding = MeditatingFriendsToolbarBinding.inflate(LayoutInflater.from(getContext()), R.layout.meditating_friends_toolbar, this, true);

        image = (ImageView) findViewById(R.id.image);
        count = (TextView) findViewById(R.id.count);
        countSupplement = (TextView) findViewById(R.id.count_supplement);
        doneButton = findViewById(R.id.done);
        fieldContainer = findViewById(R.id.field_container);

        // A one-shot listener: onGlobalLayout removes it after the first layout.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pre-draw listener is held only while attached, and onDetachedFromWindow removes it.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * The count is boxed into a new summary model, and the binding renders both values.
     */
    public final void postShare(final String imageUrl, final int count) {
        binding.setModel(new MeditatingFriendsSummary(imageUrl, count));
    }

    public View getAppBarLayout() {
        return appBarLayout;
    }

    public int getMinHeight() {
        return toolbarHeight;
    }

    public ImageView getImage() {
        return image;
    }

    public TextView getCount() {
        return count;
    }

    public TextView getCountSupplement() {
        return countSupplement;
    }

    public View getDone() {
        return doneButton;
    }

    /**
     * Runs before every frame once the view has a size; it always returns true so drawing is never
     * cancelled.
     */
    @Override
    public boolean onPreDraw() {
        if (getHeight() > 0 && getWidth() > 0) {

            // Toolbar layout
            if (!positionsComputed) {
                // The flag is set only when all four children have a size. Until then the
                // positions are recomputed every frame, replacing values derived from zero sizes.
                if (isMeasured(fieldContainer) &&
                        isMeasured(getDone()) &&
                        isMeasured(getCount()) &&
                        isMeasured(getCountSupplement())) {
                    positionsComputed = true;
                }

                // Layout
                fieldContainer.setPadding(
                        fieldContainer.getPaddingLeft(),
                        (toolbarHeight - getCountSupplement().getHeight()) / 2,
                        fieldContainer.getPaddingRight(),
                        fieldContainer.getPaddingBottom());

                final float fieldHeight = fieldContainer.getHeight();
                final float fieldWidth = fieldContainer.getWidth();
                final float center = fieldWidth / 2f;
                final float spaceWidth = getCountSupplement().getPaint().measureText(" ");
                final int spacing =
                        getResources().getDimensionPixelSize(R.dimen.meditating_friends_toolbar_spacing);
                doneX = fieldWidth - getDone().getWidth() - spacing;
                countStartX = center - getCount().getWidth() / 2f;
                supplementStartX = center - getCountSupplement().getWidth() / 2f;
                // Centres the collapsed group (count at 0.4 of its width, a space, the supplement)
                // between the done button's width plus spacing and doneX. The result is then
                // shifted left by 0.6 of the count's width. For example, field 1000, done 100 and
                // spacing 20 give doneX 880; a count of 200, space 10 and supplement 300 form a
                // group of 390, so countEndX = (760 − 390)/2 + 120 − 120 = 185.
                countEndX = ((doneX - (spacing + getDone().getWidth())
                        - (spaceWidth + (0.4f * getCount().getWidth()) + getCountSupplement().getWidth()))
                        / 2f) + (spacing + getDone().getWidth()) - (0.6f * getCount().getWidth());
                supplementEndX = countEndX + getCount().getWidth() + spaceWidth;
                // The supplement keeps the same Y in both states: centred in the collapsed band at
                // the field's bottom.
                supplementY =
                        fieldHeight - ((toolbarHeight + getCountSupplement().getHeight()) / 2f);
                countStartY = supplementY - getCount().getHeight();
                doneStartY = (toolbarHeight - getDone().getHeight()) / 2f;
                countEndY = fieldHeight - ((toolbarHeight + getCount().getHeight()) / 2f);
                doneEndY = getHeight() - ((toolbarHeight + getDone().getHeight()) / 2f);
            }

            // Animate the view
            final float offscreenRatio;
            if (isInEditMode()) {
                offscreenRatio = 1f;
            } else {
                // Scrolled-off fraction, clamped to 0–1: an app bar 300 high with a collapsed
                // height of 100, at Y −100, gives 0.5. The layout preview is drawn fully
                // collapsed.
                offscreenRatio = Math.min(1f, Math.max(
                        Math.abs(getAppBarLayout().getY()) / (getAppBarLayout().getHeight() - toolbarHeight)
                        , 0f));
            }
            final float scaleRatio = getCountSupplement().getTextSize() / getCount().getTextSize();
            // Scale is 1 when expanded and shrinks to supplement size over count size when
            // collapsed: text sizes 14 and 35 give 0.4, and 0.7 halfway.
            final float scale = scaleRatio + (1 - scaleRatio) * (1 - offscreenRatio);
            final float supplementX = (supplementStartX * (1 - offscreenRatio)) + (supplementEndX * offscreenRatio);
            final float countX = (countStartX * (1 - offscreenRatio)) + (countEndX * offscreenRatio);
            final float countY = (countStartY * (1 - offscreenRatio)) + (countEndY * offscreenRatio);
            final float doneY = (doneStartY * (1 - offscreenRatio)) + (doneEndY * offscreenRatio);

            final View view = getCount();
            final boolean scalingEqual = view.getScaleX() == scale && view.getScaleY() == scale;
            // Views are written only when a value differs, so an idle app bar does not set
            // properties every frame.
            final boolean procAnim = !scalingEqual
                    || !isAtPosition(getCount(), countX, countY)
                    || !isAtPosition(getCountSupplement(), supplementX, supplementY)
                    || !isAtPosition(getDone(), doneX, doneY);

            if (procAnim) {
                // Pivot at the right edge and vertical centre, so the count shrinks toward the
                // supplement beside it.
                getCount().setPivotX(getCount().getWidth());
                getCount().setPivotY(getCount().getHeight() / 2);
                getCount().setScaleX(scale);
                getCount().setScaleY(scale);

                getCountSupplement().setX(supplementX);
                getCount().setX(countX);
                getDone().setX(doneX);

                getCountSupplement().setY(supplementY);
                getCount().setY(countY);
                getDone().setY(doneY);
            }
        }
        return true;
    }

    @Override
    public void onGlobalLayout() {
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The toolbar sits in the collapsing layout inside the app bar, as in the activity's
        // lookup chain, so the grandparent is the app bar.
        appBarLayout = (View) getParent().getParent();
    }

    @Override
    public void onClick(final View v) {
        Toast.makeText(getContext(), "Share!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces onPreDraw to recompute every start and end position for the new size.
        positionsComputed = false;
    }

    private static boolean isAtPosition(final View view, final float x, final float y) {
        return view.getX() == x && view.getY() == y;
    }

    /**
     * A missing view counts as unmeasured rather than throwing.
     */
    private static boolean isMeasured(final View view) {
        return view != null && view.getWidth() > 0 && view.getHeight() > 0;
    }
}
