/*
 * Immutable value pairing a mutation with the largest batch id, with equality, hashing and text
 * form derived from both fields.
 */
package unnamed;

public final class Overlay {
    public final int largestBatchId;
    public final Mutation mutation;

    public Overlay(int i, Mutation mutation) {
        this.largestBatchId = i;
        this.mutation = mutation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Overlay)) {
            return false;
        }
        Overlay overlay = (Overlay) obj;
        return this.largestBatchId == overlay.largestBatchId && this.mutation.equals(overlay.mutation);
    }

    @Override
    public final int hashCode() {
        // Mixes the id and the mutation hash with the multiplier 1000003; a null mutation makes
        // equals and hashCode throw NullPointerException.
        return ((1000003 ^ this.largestBatchId) * 1000003) ^ this.mutation.hashCode();
    }

    @Override
    public final String toString() {
        return "Overlay{largestBatchId=" + this.largestBatchId + ", mutation=" + this.mutation + "}";
    }
}
