package unnamed;

import android.content.Context;
import android.util.TypedValue;

public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
