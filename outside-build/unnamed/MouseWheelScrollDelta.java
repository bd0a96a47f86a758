/*
 * Holds one mouse-wheel scroll amount with its timestamp and whether it should be applied
 * immediately. Deltas are merged with accumulate and compared by value.
 */
package unnamed;

public final class MouseWheelScrollDelta {
    public final long value;
    public final long timeMillis;
    public final boolean shouldApplyImmediately;

    public MouseWheelScrollDelta(final long value, final long timeMillis, final boolean shouldApplyImmediately) {
        this.value = value;
        this.timeMillis = timeMillis;
        this.shouldApplyImmediately = shouldApplyImmediately;
    }

    /**
     * Adds the values with SizeUtils.add and keeps the later timestamp, so times 100 and 120 merge
     * to 120. The immediate flag always comes from this delta, and the other delta's flag is
     * dropped.
     */
    public final MouseWheelScrollDelta accumulate(final MouseWheelScrollDelta mouseWheelScrollDelta) {
        return new MouseWheelScrollDelta(SizeUtils.add(this.value, mouseWheelScrollDelta.value), Math.max(this.timeMillis, mouseWheelScrollDelta.timeMillis), this.shouldApplyImmediately);
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MouseWheelScrollDelta)) {
            return false;
        }
        final MouseWheelScrollDelta mouseWheelScrollDelta = (MouseWheelScrollDelta)o;
        // Values are compared through SizeUtils.areEqual, and the other two fields exactly.
        return SizeUtils.areEqual(this.value, mouseWheelScrollDelta.value) && this.timeMillis == mouseWheelScrollDelta.timeMillis && this.shouldApplyImmediately == mouseWheelScrollDelta.shouldApplyImmediately;
    }

    @Override
    public final int hashCode() {
        // Mixes the value hash and the timestamp through StringUtils.combineHash, then adds the
        // flag's hash.
        return StringUtils.combineHash(Long.hashCode(this.value) * 31, 31, this.timeMillis) + Boolean.hashCode(this.shouldApplyImmediately);
    }

    @Override
    public final String toString() {
        return StringBuilderUtils.appendAndClose(new StringBuilder("MouseWheelScrollDelta(value=").append((Object)SizeUtils.format(this.value)).append(", timeMillis=")
                .append(this.timeMillis).append(", shouldApplyImmediately="), this.shouldApplyImmediately, ')');
    }
}
