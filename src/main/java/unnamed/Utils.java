package unnamed;

import co.welvotro.android.InsightApplication;

/**
 * Array and resource helpers of the older timer's purchase model.
 */
public final class Utils {
    private Utils() {
    }

    public static boolean isEmpty(int[] values) {
        return values == null || values.length == 0;
    }

    public static boolean isEmpty(Object[] values) {
        return values == null || values.length == 0;
    }

    /** Whether the array holds the value; a null array holds nothing. */
    public static boolean contains(Object[] values, Object value) {
        if (values == null) return false;
        for (Object v : values) {
            if (v == null ? value == null : v.equals(value)) return true;
        }
        return false;
    }

    public static String getString(int resId) {
        return InsightApplication.instance.getString(resId);
    }
}
