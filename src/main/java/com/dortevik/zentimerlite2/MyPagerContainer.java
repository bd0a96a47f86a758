/*
 * Frame layout that wraps a ViewPager, its first child, so that neighbouring pages can draw
 * outside the pager and touches anywhere in the container move it. onTouchEvent shifts each event
 * so the touch-down point lands on the container's center, then dispatches it to the pager. The
 * page-change callbacks redraw the container only while a scroll is in progress.
 */
package com.dortevik.zentimerlite2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;


public class MyPagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    boolean scrolling = false; //don't process pageChangeListener callbacks unless we are scrolling

    private Point center = new Point();
    private Point touchOrigin = new Point();

    public MyPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyPagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        // Lets the pages draw outside their own bounds.
        setClipChildren(false);
        // setLayerType doesn't exist below API 11
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onFinishInflate() {
        try{
            // Any failure here, such as a first child of another type or no child at all, becomes
            // the IllegalStateException.
            viewPager = (ViewPager) getChildAt(0);
            viewPager.setOnPageChangeListener(this);
        } catch (Exception e){
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }

    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The center is recomputed on every size change, and onTouchEvent relies on it.
        center.x = w / 2;
        center.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The origin is recorded only on touch-down, so later events get the same shift
                // and keep their motion relative to it.
                touchOrigin.x = (int) ev.getX();
                touchOrigin.y = (int) ev.getY();
        }

        // Example: a 400x200 container with touch-down at (50,30) shifts by (150,70), so the down
        // arrives at (200,100) and a move to (80,30) arrives at (230,100).
        ev.offsetLocation(center.x - touchOrigin.x, center.y - touchOrigin.y);

        // The pager's return value decides whether the container consumed the event.
        return viewPager.dispatchTouchEvent(ev);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if ( scrolling ) invalidate();  //only invalidate while we are scrolling.
    }

    @Override
    public final void onPageSelected(int position) { }   //noop

    @Override
    public final void onPageScrollStateChanged(int state) { //called when a state change occurs.
        scrolling = state != 0;      //any state other than idle (0) counts as scrolling
    }

}
