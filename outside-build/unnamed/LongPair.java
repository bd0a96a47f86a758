/*
 * An immutable pair of longs compared by value.
 */
package unnamed;

public final class LongPair {
    public final long first;
    public final long second;

    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object object) {
        boolean equal = true;
        if(this == object) {
            return true;
        }

        if(!(object instanceof LongPair)) {
            return false;
        }

        // first is compared through UnsignedLongs.equal and second with ==; both must match.
        if(!UnsignedLongs.equal(this.first, ((LongPair)object).first) || this.second != ((LongPair)object).second) {
            return false;
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times first's hash plus second's, so (1, 0) and (0, 31) both hash to 31.
        return Long.hashCode(this.second) + Long.hashCode(this.first) * 0x1F;
    }
}
