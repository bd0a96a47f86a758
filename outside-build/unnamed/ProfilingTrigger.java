/*
 * Wraps one int trigger as a value object whose equality, hash and text form all depend only on
 * that int.
 */
package unnamed;

public final class ProfilingTrigger
extends ProfilingTriggerBase {
    public final int trigger;

    public ProfilingTrigger(int trigger) {
        this.trigger = trigger;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof ProfilingTrigger && this.trigger == ((ProfilingTrigger)other).trigger) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // XOR with a fixed constant. Equal triggers always give equal hashes, which is what equals
        // requires.
        return this.trigger ^ 0xF4243;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("ProfilingTrigger{trigger=");
        return StringHelpers.appendTo(this.trigger, "}", stringBuilder);
    }
}
