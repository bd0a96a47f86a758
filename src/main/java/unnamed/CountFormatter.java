package unnamed;

import java.util.Locale;

/** A count as the pages show it: 999, 1.2K, 3.4M. */
public final class CountFormatter {
    private CountFormatter() {
    }

    public static String format(long count) {
        if (count < 1000) return String.valueOf(count);
        if (count < 1_000_000) return String.format(Locale.US, "%.1fK", count / 1000.0).replace(".0K", "K");
        return String.format(Locale.US, "%.1fM", count / 1_000_000.0).replace(".0M", "M");
    }
}
