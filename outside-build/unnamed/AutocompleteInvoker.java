/*
 * Turns a two-argument function call into a call to one of two static methods on
 * AutocompleteActivity, passing along the stored activity and appearance context with the composer
 * and change flags it receives. The kind fixed at construction picks the target on every invoke.
 */
package unnamed;

import com.stripe.android.paymentsheet.addresselement.AutocompleteActivity;
import com.stripe.android.paymentsheet.addresselement.AutocompleteAppearanceContext;

import kotlin.jvm.functions.Function2;

public final class AutocompleteInvoker implements Function2 {
    public final int kind;
    public final AutocompleteActivity activity;
    public final AutocompleteAppearanceContext context;

    public AutocompleteInvoker(AutocompleteActivity activity, AutocompleteAppearanceContext autocomplete, int autocomplete2Idx) {
        this.kind = autocomplete2Idx;
        this.activity = activity;
        this.context = autocomplete;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        AutocompleteAppearanceContext _context = this.context;
        AutocompleteActivity activity = this.activity;
        ComposeComposer $composer = (ComposeComposer) arg1;
        int $changed = (Integer) arg2;
        // Kind 0 goes to l; every other value, negatives included, goes to q.
        return switch (this.kind) {
            case 0 -> AutocompleteActivity.l(activity, _context, $composer, $changed);
            default -> AutocompleteActivity.q(activity, _context, $composer, $changed);
        };
    }
}
