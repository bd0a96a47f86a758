/*
 * The default toNanos ignores its three TimePoint arguments and returns (base + extra) ×
 * 1,000,000; for example base 2 and extra 1 give 3,000,000.
 */
package unnamed;

public interface DurationProvider extends TimeConverter {

    int getBaseSeconds();

    int getExtraSeconds();

    @Override
    default long toNanos(TimePoint first, TimePoint second, TimePoint third) {
        int baseSeconds = getBaseSeconds();
        return (getExtraSeconds() + baseSeconds) * 1000000L;
    }
}
