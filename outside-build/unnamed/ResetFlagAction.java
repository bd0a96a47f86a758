/*
 * Function that clears the active flag on a FlagState and returns Unit; every kind value, 0 or any
 * other, does the same.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetFlagAction implements Function0 {
    public final FlagState state;
    public final int kind;

    public ResetFlagAction(final int kind, final FlagState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0: {
                this.state.active = false;
                return Unit.INSTANCE;
            }
            default:
                this.state.active = false;
                return Unit.INSTANCE;
        }
    }
}
