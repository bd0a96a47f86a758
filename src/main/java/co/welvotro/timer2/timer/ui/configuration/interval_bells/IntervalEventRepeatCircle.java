/*
 * Repeat toggle built on BackgroundTransitionLayout. Each item view it creates is inflated from a
 * layout, and clicks on it are passed to selectView. Each item's icon is wrapped in a
 * CrossFadeDrawable that the base class uses as the item's state drawable. IntervalEventActivity
 * listens to its selection changes to show or hide the repeat settings.
 */
package co.welvotro.timer2.timer.ui.configuration.interval_bells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import co.welvotro.timer2.utils.BackgroundTransitionLayout;

import unnamed.CrossFadeDrawable;

public class IntervalEventRepeatCircle extends BackgroundTransitionLayout implements View.OnClickListener {
    public IntervalEventRepeatCircle(Context context) {
        super(context);
    }

    public IntervalEventRepeatCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntervalEventRepeatCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IntervalEventRepeatCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final View createItemView(int position) {
        View itemView = this.getLayoutInflater().inflate(2131558592, this, false);
        itemView.setOnClickListener(this);
        return itemView;
    }

    @Override
    public void onClick(View view) {
        selectView(view);
    }

    @Override
    public final CrossFadeDrawable getStateDrawable(View view) {
        // The wrapper is placed back into the ImageView, so the drawable the base class changes is
        // the one actually displayed.
        ImageView image = (ImageView) view.findViewById(2131362974);
        CrossFadeDrawable icon = CrossFadeDrawable.wrap(image.getDrawable());
        image.setImageDrawable(icon);
        return icon;
    }

    @Override
    public final boolean selectPosition(int position) {
      return super.selectPosition(position);
    }
}
