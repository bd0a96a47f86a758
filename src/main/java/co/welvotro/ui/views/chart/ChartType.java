/*
 * Lists six chart kinds; toString returns the string passed to the constructor, which here is
 * identical to each constant's own name.
 */
package co.welvotro.ui.views.chart;

public enum ChartType {
    TIMER_TIME("TIMER_TIME"),
    ACT_TIME("ACT_TIME"),
    TIMER_SESSIONS("TIMER_SESSIONS"),
    ACT_SESSIONS("ACT_SESSIONS"),
    GROWTH_TIME("GROWTH_TIME"),
    ACT_GROWTH("ACT_GROWTH");
    
    private final String name;
    
    private ChartType(String type) {
        name = type;
    }
    
    @Override
	public final String toString() {
        return name;
    }
}
