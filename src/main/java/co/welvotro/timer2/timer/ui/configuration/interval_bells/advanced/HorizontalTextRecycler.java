/*
 * Decides which of two adjacent text items is nearer the recycler's horizontal center, measuring
 * from the inner edges of their drawn text rather than from the view bounds.
 */
package co.welvotro.timer2.timer.ui.configuration.interval_bells.advanced;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

public class HorizontalTextRecycler extends HorizontalRecycler {

    public HorizontalTextRecycler(Context context) { super(context); }
    public HorizontalTextRecycler(Context context, AttributeSet attrs) { super(context, attrs); }
    public HorizontalTextRecycler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override @Nullable public final View getClosestView(View v1, View v2) {
        TextView tv1 = (TextView) v1;
        TextView tv2 = (TextView) v2;

        // Treats the text as centered in each view. For example, tv1 at left 0 with width 100 and
        // 40px of text ends at 70, and tv2 at left 100 with width 100 starts at 130. With a center
        // of 100 both distances are 30, so null reports the tie.
        final float tv1Right = tv1.getLeft() + tv1.getWidth() / 2 +
                tv1.getPaint().measureText(tv1.getText(), 0, tv1.getText().length()) / 2.0f;
        final float tv2Left = tv2.getLeft() + tv2.getWidth() / 2 -
                tv2.getPaint().measureText(tv2.getText(), 0, tv2.getText().length()) / 2.0f;
        final float centerX = getLeft() + getWidth() / 2;
        final float distanceFromTv1 = Math.abs(centerX - tv1Right);
        final float distanceFromTv2 = Math.abs(centerX - tv2Left);
        if (distanceFromTv1 == distanceFromTv2) return null;
        if (distanceFromTv1 < distanceFromTv2) return v1;
        return v2;
    }
}
