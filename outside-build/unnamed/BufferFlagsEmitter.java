/*
 * Tracks interaction events in a buffer and republishes a bit mask of what is active. Start events
 * (retry, focus, press) are added, and matching end events remove their start. After every event
 * the whole buffer is rescanned into flags, which are written to the sink's holder.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class BufferFlagsEmitter implements FlowCollector {
    public final ObjectVector buffer;
    public final InteractionState flagsSink;

    public BufferFlagsEmitter(final ObjectVector buffer, final InteractionState flagsSink) {
        this.buffer  = buffer;
        this.flagsSink = flagsSink;
    }

    @Override
    public final Object emit(Object value, final Continuation continuation) {
        final var event = (InteractionEvent) value;

        if (event instanceof RetryState
                || event instanceof FocusEvent
                || event instanceof PressEvent) {
            this.buffer.add(event);
        } else if (event instanceof RetryStateEnd) {
            // Each end event names the start it closes, and that exact object is removed from the
            // buffer.
            this.buffer.remove(((RetryStateEnd) event).start);
        } else if (event instanceof UnfocusEvent) {
            this.buffer.remove(((UnfocusEvent) event).start);
        } else if (event instanceof ReleaseEvent) {
            this.buffer.remove(((ReleaseEvent) event).start);
        } else if (event instanceof CancelEvent) {
            this.buffer.remove(((CancelEvent) event).start);
        }

        // Sync flags for current contents
        var flags = 0;
        final var elements = this.buffer.content;
        final var count = this.buffer.size;
        for (var i = 0; i < count; i++) {
            final var item = (InteractionEvent) elements[i];
            if (item instanceof RetryState) {
                this.flagsSink.getClass();
                // Bits are focus 1, retry 2 and press 4; for example, a buffer holding one focus
                // and one press gives 1 | 4 = 5, and an empty buffer gives 0.
                flags |= 2;
            } else if (item instanceof FocusEvent) {
                this.flagsSink.getClass();
                flags |= 1;
            } else if (item instanceof PressEvent) {
                this.flagsSink.getClass();
                flags |= 4;
            }
        }
        this.flagsSink.flagHolder.setIntValue(flags);

        return Unit.INSTANCE;
    }
}
