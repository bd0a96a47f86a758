/*
 * Forwards the app bar's vertical scroll offset to its InsightToolbar child through
 * setScrollingOffset. The child is found once inflation finishes.
 */
package co.welvotro.timer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public class InsightAppBarLayout extends AppBarLayout {
  /**
   * This stays null when the layout is built in code or has no such child, and offsets are then
   * dropped.
   */
  InsightToolbar toolbar;

  public InsightAppBarLayout(Context context) {
    super(context);
    setupOffsetListener();
  }

  private void setupOffsetListener() {
    addOnOffsetChangedListener(new OnOffsetChangedListener() {
      @Override
      public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (toolbar != null) {
          toolbar.setScrollingOffset(i);
        }
      }
    });
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // If several children are InsightToolbar, the last one wins.
    for (int i = 0; i < getChildCount(); i++) {
      View childAt = getChildAt(i);
      if (childAt instanceof InsightToolbar) {
        toolbar = (InsightToolbar) childAt;
      }
    }
  }

  public InsightAppBarLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    setupOffsetListener();
  }
}
