/*
 * Adapts two composable calls to one three-argument function: the kind fixed at construction picks
 * which call runs, and the captured object and long are passed on with the three invocation
 * arguments cast to a scope, a composer and an Integer.
 */
package unnamed;

import com.stripe.android.financialconnections.features.common.ListItemKt;
import com.stripe.android.link.ui.oauth.OAuthConsentScreenKt;

import kotlin.jvm.functions.Function3;

public final class ContentLambda implements Function3 {
    public final int kind;
    public final Object captured;
    public final long value;

    public ContentLambda(Object captured, long value, int kind) {
        this.kind = kind;
        this.captured = captured;
        this.value = value;
    }

    @Override
    public final Object invoke(Object object, Object object1, Object object2) {
        int kind = this.kind;
        Object captured = this.captured;
        long value = this.value;
        // Kind 0 passes the captured object as RowCallbacks to ListItemKt.c; every other kind
        // passes it as a String to OAuthConsentScreenKt.o, so a captured value of the wrong type
        // throws ClassCastException.
        switch(kind) {
            case 0: {
                return ListItemKt.c(((RowCallbacks)captured), value, ((ComposeColumnScope)object), ((ComposeComposer)object1), ((Integer)object2).intValue());
            }
            default: {
                return OAuthConsentScreenKt.o(((String)captured), value, ((ComposeScope)object), ((ComposeComposer)object1), ((Integer)object2).intValue());
            }
        }
    }
}
