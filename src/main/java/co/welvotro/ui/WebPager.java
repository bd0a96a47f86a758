package co.welvotro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that refuses swipes starting within the top bar while on the first page.
 */
public class WebPager extends ViewPager {

    private final static String TAG = WebPager.class.getName();
    private int topBarHeight;

    public WebPager(final Context context) {
        super(context);
    }

    public WebPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopBarHeight(final int topBarHeight) {
        this.topBarHeight = topBarHeight;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // skip touches in the top bar area on the first page
        if (topBarHeight > 0 && ev.getY() <= topBarHeight && getCurrentItem() == 0) {
            return false;
        }

        return super.onTouchEvent(ev);
    }

}
