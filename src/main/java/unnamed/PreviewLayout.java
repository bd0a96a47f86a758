package unnamed;

import android.content.Context;
import android.graphics.Rect;

/** Where a meditator's picture is shown large: a square, centred, 4/5 of the narrower side. */
public class PreviewLayout {
    public static Rect getPreviewRect(Context context, int width, int height) {
        int side = Math.min(width, height) * 4 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
