package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/** The old app's toolbar: a Toolbar whose title is set with setCustomTitle. */
public class InsightToolbar extends Toolbar {
    public InsightToolbar(Context context) {
        super(context);
    }

    public InsightToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomTitle(CharSequence title) {
        setTitle(title);
    }

    /** The title's look. */
    public enum TitleStyle { NormalRegular, Normal, Large }

    public void setTitleStyle(TitleStyle titleStyle) {
        setTitleTextAppearance(getContext(), titleStyle == TitleStyle.Large
                ? android.R.style.TextAppearance_Large : android.R.style.TextAppearance_Medium);
    }

    /** The title's opacity, 0 (hidden) to 1. */
    public void setTitleAlpha(float alpha) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof android.widget.TextView) getChildAt(i).setAlpha(alpha);
        }
    }

    // the close item (LibraryItemReviewDetailsActivity, ActivityMedFriends)
    /** What the toolbar's close item does. */
    public interface Actions {
        void onClose();
    }

    private Actions insightToolbarActions;

    public Actions getInsightToolbarActions() {
        return insightToolbarActions;
    }

    public void setInsightToolbarActions(Actions actions) {
        insightToolbarActions = actions;
    }

    /** The view that shows the title (the toolbar's own, made if no title was shown yet). */
    @androidx.annotation.NonNull
    public android.widget.TextView getTitleTextView() {
        try {
            java.lang.reflect.Field field = Toolbar.class.getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            if (field.get(this) == null) {
                CharSequence title = getTitle();
                setTitle(" ");
                setTitle(title);
            }
            return (android.widget.TextView) field.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
