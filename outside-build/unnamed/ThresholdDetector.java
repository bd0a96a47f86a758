/*
 * Passes each scroll delta to the shared state's callback and records whether the consumed amount
 * moved forward, backward or neither.
 */
package unnamed;

public final class ThresholdDetector implements ScrollHandler {
    public final DeltaScrollState state;

    public ThresholdDetector(DeltaScrollState state) {
        this.state = state;
    }

    @Override
    public final float scrollBy(float delta) {
        // A NaN delta returns 0 without calling the callback or changing either direction flag.
        if (Float.isNaN(delta)) {
            return 0.0f;
        }
        DeltaScrollState state = this.state;
        float consumed = ((Number)state.onDelta.invoke(delta)).floatValue();
        state.movedForward.setValue(consumed > 0.0f);
        state.movedBackward.setValue(consumed < 0.0f);
        return consumed;
    }
}
