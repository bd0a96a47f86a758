/*
 * Inflates a banner layout and shows a warning message in it with a fixed background colour and
 * white text, then hides it again three seconds later. The Handler is created on the constructing
 * thread and runs the hide. Each new warning cancels any pending hide first, so it gets the full
 * delay.
 */
package co.welvotro.timer.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.R2;

public class WarningTextLayout extends FrameLayout {

  private TextView warningText;
  public RelativeLayout warningLayout;
  private ImageView indicatorImage;
  /**
   * Public and shared by every call; removeCallbacksAndMessages(null) on it clears all posted
   * work, not only the hide runnable.
   */
  public Handler handler;

  public WarningTextLayout(Context context) {
    super(context);
    init(context);
  }

  public WarningTextLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public WarningTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  // Composition
  private void init(Context context) {
    inflate(context, R2.layout.it_layout_warning_text, this);
    handler = new Handler();
    findViews();
  }

  // UI
  private void findViews() {
    warningLayout = findViewById(R2.id.warning_layout);
    warningText = findViewById(R2.id.warning_textview);
    indicatorImage = findViewById(R2.id.indicator_imageview);
  }

  public final synchronized void showWarning(String text, OnClickListener onClickListener) {
    showWarningWithColor(text, Color.parseColor("#EA544C"), onClickListener);
  }

  private synchronized void showWarningWithColor(String text, int color, OnClickListener
          onClickListener) {
    handler.removeCallbacksAndMessages(null);
    warningText.setText(text);
    warningText.setTextColor(Color.WHITE);
    warningLayout.setBackgroundColor(color);
    indicatorImage.setVisibility(View.GONE);
    // A null listener replaces any click action left from an earlier warning.
    warningLayout.setOnClickListener(onClickListener);

    if (warningLayout.getVisibility() != VISIBLE) {
      warningLayout.setVisibility(VISIBLE);
    }
    handler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            warningLayout.setVisibility(View.GONE);
          }
        },
        3000L); // in milisecs.
  }


}
