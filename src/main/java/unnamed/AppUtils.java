package unnamed;

/**
 * Small text helpers of the old timer.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /** The text with its first letter in upper case; null and "" stay as they are. */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) return text;
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
