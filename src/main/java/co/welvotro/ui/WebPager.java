package co.welvotro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of a web navigator's pages. A swipe between pages is taken only when it starts on the
 * top bar (its height, once known); below it the page's own web view gets the touches.
 */
public class WebPager extends ViewPager {
    private int topBarHeight;

    public WebPager(Context context) {
        super(context);
    }

    public WebPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopBarHeight(int topBarHeight) {
        this.topBarHeight = topBarHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getY() > topBarHeight) return false;
        return super.onInterceptTouchEvent(event);
    }
}
