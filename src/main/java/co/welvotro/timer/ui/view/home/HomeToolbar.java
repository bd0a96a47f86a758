/*
 * A toolbar built from an inflated layout with a title, a navigation image and an optional text
 * menu item. init inflates the layout, sets the background and elevation, and then looks up the
 * three child views. Every setter therefore relies on init having run in the constructor and on
 * the layout containing those IDs.
 */
package co.welvotro.timer.ui.view.home;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.R2;
import unnamed.TimeFormatter;

public class HomeToolbar extends FrameLayout {

  TextView titleView;

  AppCompatImageView navigationView;

  TextView menuView;

  public HomeToolbar(Context context) {
    super(context);
    init(context);
  }

  public HomeToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public HomeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    inflate(context, R2.layout.it_layout_home_toolbar, this);
    setBackgroundResource(R2.color.day_night_mode_background_color);

    // Compat
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setElevation(TimeFormatter.dpToPx(getContext(), 4.0F));
    }

    titleView = findViewById(R2.id.text_view_title);
    navigationView = findViewById(R2.id.image_view_navigation);
    menuView = findViewById(R2.id.text_view_menu);
  }

  // UI
  public void setNavigationOnClickListener(OnClickListener onClickListener) {
    navigationView.setOnClickListener(onClickListener);
  }

  public void setTitle(CharSequence text) {
    titleView.setText(text);
  }

  public void setMenuName(CharSequence menuName) {
    // A null name hides the menu item; an empty string still shows it, with no text.
    if (menuName != null) {
      menuView.setText(menuName);
      menuView.setVisibility(View.VISIBLE);
    } else {
      menuView.setVisibility(View.GONE);
    }
  }

  public void setMenuOnClickListener(OnClickListener onClickListener) {
    menuView.setOnClickListener(onClickListener);
  }
}
