package unnamed;

/** The app's styleable attribute arrays, under the names the older views read them by. */
public final class AppResources {
    private AppResources() {
    }

    public static final class Styleable {
        private Styleable() {
        }

        public static final int[] StatsChart = co.welvotro.insight_timer_prod_flutter.R.styleable.StatsChart;
    }
}
