/*
 * ColorProvider that returns the same packed color for every context, with equality and hashing
 * based on that long.
 */
package unnamed;

import android.content.Context;

import kotlin.ULong;

public final class FixedColorProvider implements ColorProvider {
    public final long color;

    public FixedColorProvider(final long color) {
        this.color = color;
    }

    @Override
    public final long getColor(final Context context) {
        return this.color;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FixedColorProvider)) {
            return false;
        } else {
            final long otherColor = ((FixedColorProvider)other).color;
            int marker = PackedColor.marker;
            // Equality compares all 64 bits as an unsigned long, which matches Long.hashCode
            // below, so equal providers hash alike.
            return ULong.equals_impl0(this.color, otherColor);
        }
    }

    @Override
    public final int hashCode() {
        int marker = PackedColor.marker;
        return Long.hashCode(this.color);
    }

    @Override
    public final String toString() {
        // PackedColor.describe renders the packed long instead of printing the raw number.
        return "FixedColorProvider(color=" + PackedColor.describe(this.color) + ")";
    }
}
