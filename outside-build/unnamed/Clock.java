/*
 * Time source whose default now() divides nowNanos by 1,000,000, truncating toward zero.
 */
package unnamed;

public interface Clock {
    @ClockApi
    default long now() {
        return nowNanos() / 1000000L;
    }

    @ClockApi
    long nowNanos();
}
