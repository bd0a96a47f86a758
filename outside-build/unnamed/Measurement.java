/*
 * A length tagged with its unit, compared, equated and hashed by its size in base units, so equal
 * lengths in different units match. A static map holds a zero-valued Measurement for each
 * LengthUnit.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Locale;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public final class Measurement implements Comparable {
    public static final LengthFactory companion = new LengthFactory();
    public final double value;
    public final LengthUnit unit;
    public static final LinkedHashMap unitCache;

    static {
        LengthUnit[] units = LengthUnit.values();
        // The capacity is sized for all units but never below 16.
        LinkedHashMap result = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(units.length), 16));
        for (LengthUnit unit : units) {
            result.put(unit, new Measurement(0.0, unit));
        }
        unitCache = result;
    }

    public Measurement(double value, LengthUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public final double baseValue() {
        // Scales by the unit's factor; for example, a factor of 1000 and a value of 2 give 2000.
        return unit.factor() * value;
    }

    @Override
    public final int compareTo(Object other) {
        Measurement measurement = (Measurement) other;
        // With the same unit the raw values are compared directly, which skips the multiplication.
        return unit == measurement.unit ? Double.compare(value, measurement.value) : Double.compare(baseValue(), measurement.baseValue());
    }

    @Override
    public final boolean equals(Object object) {
        return this == object
            ? true
            : (object instanceof Measurement
                ? (unit == ((Measurement)object).unit
                    ? value == ((Measurement)object).value
                    : baseValue() == ((Measurement)object).baseValue())
                : false);
    }

    @Override
    public final int hashCode() {
        // Hashes the base value because equals compares base values across units.
        return Double.hashCode(baseValue());
    }

    @Override
    public final String toString() {
        // For example, 2.5 with a unit named KM prints "2.5 km".
        return new StringBuilder().append(value).append(" ").append(unit.name().toLowerCase(Locale.ROOT)).toString();
    }
}
