package co.welvotro.timer2.utils;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.CrossFadeDrawable;
import unnamed.R;

// abstract class that makes the views within it transition to/from the selected state
public abstract class BackgroundTransitionLayout extends LinearLayout {
    protected final String className = getClass().getName();

    private LayoutInflater inflater;
    // positional index of the last clicked item, if any
    private int selectedPosition = -1;
    // the selected view; one of the transitioning items
    private View selectedView;
    private int itemCount;
    private boolean transitionEnabled;
    // if true, the currently selected item can be deselected
    private boolean deselectable;
    private OnSelectionChangedListener selectionListener;

    public BackgroundTransitionLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public BackgroundTransitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public BackgroundTransitionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public BackgroundTransitionLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Animates child additions and removals, which populate() triggers when it rebuilds the
        // items.
        setLayoutTransition(new LayoutTransition());

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BackgroundTransitionLayout);
        try {
            transitionEnabled = a.getBoolean(2, true);
            // Defaults to the field value, 0, so no items are created unless the attribute is set.
            itemCount = a.getInteger(1, itemCount);
            deselectable = a.getBoolean(0, deselectable);
            // Applied by populate() once inflation has finished.
            selectedPosition = a.getInteger(3, -1);
        } finally {
            a.recycle();
        }

        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        populate();
    }

    private void populate() {
        // Any children declared in XML are dropped. Only createItemView children remain.
        removeAllViews();
        for (int x = 0; x < itemCount; x++) {
            addView(createItemView(x));
        }

        // select the initially selected position
        setSelectedPosition(selectedPosition);
    }

    // Abstract method for creating one of the child views.
    protected abstract View createItemView(int index);

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int size) {
        // Rebuilds every child and re-applies the stored position without animating.
        itemCount = size;
        populate();
    }

    protected final boolean selectView(final View view) {
        // A view that isn't a child gives index -1, and getChildAt returns null for it, so this
        // returns false.
        return selectPosition(indexOfChild(view));
    }
    protected boolean selectPosition(int position) {
        // if the index is invalid, do nothing
        View view = getChildAt(position);
        if (view == null)
            return false;
        // Animates the old selection back and the new one forward, then tells the listener.
        if (view != selectedView) {
            transitionView(selectedView, true);
            transitionView(view, false);
            selectedView = view;
            selectedPosition = position;

            if (selectionListener != null)
                selectionListener.onSelectionChanged(true);
            return true;
        }

        // Tapping the selected view again clears it only when deselectable is set.
        if (deselectable) {
            transitionView(selectedView, true);
            selectedView = null;
            selectedPosition = -1;
            if (selectionListener != null)
                selectionListener.onSelectionChanged(false);
            return true;
        }

        // the view was already the selected view, and selections cannot be removed.
        return false;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Convenience method to retrieve selection view
     *
     * @return the view, or null
     */
    public View getSelectedView() {
        return getChildAt(getSelectedPosition());
    }

    // sets the selected view, without animating the transition
    public void setSelectedPosition(final int index) {
        // Jumps straight to the final layer with no transition. The listener is not called.
        if (selectedView != null) {
            final CrossFadeDrawable background = getStateDrawable(selectedView);
            if (background != null)
                background.showLayer(0);
            selectedView.setActivated(false);
        }
        // selecting the current view again clears the selection, if deselectable
        if (selectedView == getChildAt(index) && deselectable) {
            selectedView = null;
            selectedPosition = -1;
        } else {
            selectedPosition = index;
            selectedView = getChildAt(index);
            if (selectedView != null) {
                final CrossFadeDrawable background = getStateDrawable(selectedView);
                if (background != null)
                    background.showLayer(1);
                selectedView.setActivated(true);
            }
        }
    }

    protected CrossFadeDrawable getStateDrawable(final View v) {
        // Layer 0 is the unselected look and layer 1 the selected one. Only the first two layers
        // are kept.
        if (v.getBackground() instanceof LayerDrawable) {
            if (v.getBackground() instanceof CrossFadeDrawable) {
                // already the new background drawable
            } else {
                // the background is set in the layout XML; convert it to a CrossFadeDrawable
                final LayerDrawable ld = (LayerDrawable) v.getBackground();
                v.setBackgroundDrawable(new CrossFadeDrawable(new Drawable[] { ld.getDrawable(0), ld.getDrawable(1) }));
            }
        }
        // The background must be null or a LayerDrawable. A null background returns null, and any
        // other drawable fails this cast.
        return (CrossFadeDrawable) v.getBackground();
    }

    /**
     * Transitions a view into or out of the selected state.
     *
     * @param reverse true if the transition should be shown but reversed.
     * @return true if a transition started, false if not transitioned at all (state may have changed anyway)
     */
    private boolean transitionView(final View v, final boolean reverse) {
        if (v == null) return false;

        v.setActivated(!reverse);

        final TransitionDrawable background = getStateDrawable(v);
        if (background == null)
            return false;

        if (reverse)
            background.reverseTransition(getTransitionDuration());
        else
            background.startTransition(getTransitionDuration());

        return true;
    }

    public int getTransitionDuration() {
        // Used for both the forward and the reverse transition. Subclasses may override it.
        return 350;
    }

    protected LayoutInflater getLayoutInflater() {
        return inflater;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle(2);
        bundle.putParcelable("state_state", super.onSaveInstanceState());
        bundle.putInt("state_cur_pos", selectedPosition);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final Bundle bundle = (Bundle) state;
        state = bundle.getParcelable("state_state");
        selectedPosition = bundle.getInt("state_cur_pos");
        // restore the selection without animating it; a view already selected stays so
        if (getChildAt(selectedPosition) != selectedView)
            setSelectedPosition(selectedPosition);
        super.onRestoreInstanceState(state);
    }

    public interface OnSelectionChangedListener {
        /**
         * The argument is true when a view became selected and false when the selection was
         * cleared.
         */
        public void onSelectionChanged(boolean wasSelected);
    }
}
