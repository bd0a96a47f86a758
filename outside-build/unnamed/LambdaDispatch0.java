/*
 * A Function0 whose invoke picks one of sixteen zero-argument actions by kind and applies it to
 * the single captured value. Most cases forward value to one static helper. A few work inline: two
 * drop a node's layout cache and notify, one flips a toggle through its callback, one packs three
 * ints into a BigInteger, and one checks a work chain for cycles and then enqueues it between
 * database calls.
 */
package unnamed;

import android.app.RemoteAction;

import androidx.work.Worker;
import androidx.work.impl.WorkDatabase;

import co.welvotro.insight_timer_prod_flutter.timer.player.TimerMediaSessionService;

import com.stripe.android.common.taptoadd.TapToAddCardDetailsAction;
import com.stripe.android.financialconnections.features.success.SuccessContentKt;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.payments.core.authentication.threeds2.Stripe3ds2TransactionContract;
import com.stripe.android.payments.core.authentication.threeds2.Stripe3ds2TransactionViewModelFactory;
import com.stripe.android.paymentsheet.ui.WalletButtonsContent;
import com.stripe.android.uicore.elements.bottomsheet.StripeBottomSheetKeyboardHandler;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LambdaDispatch0 implements Function0 {
    /**
     * Kinds 0 to 14 have their own cases; any other value reaches default, which treats value as a
     * Worker.
     */
    public final int kind;
    public final Object value;

    public LambdaDispatch0(Object obj, int i) {
        this.kind = i;
        this.value = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Stripe3ds2TransactionViewModelFactory.a((Stripe3ds2TransactionContract.Args) this.value);
            case 1:
                return StripeBottomSheetKeyboardHandler.a((StripeBottomSheetKeyboardHandler) this.value);
            case 2:
                return StripeIntent.NextActionData.AlipayRedirect.Type.WithNativeData.a((StripeIntent.NextActionData.AlipayRedirect.Type.WithNativeData) this.value);
            case 3:
                return SuccessContentKt.c((SuccessScreenState) this.value);
            case 4:
                return TapToAddCardDetailsAction.a((TapToAddCardDetailsAction) this.value);
            case 5:
                LayoutCacheNode layoutNode = (LayoutCacheNode) this.value;
                // The cache is cleared before refresh, markDirty and notifyChanged run, in the
                // same order as case 9 uses for a text node.
                layoutNode.layoutCache = null;
                AppAnalytics.refresh(layoutNode);
                NodeUpdates.markDirty(layoutNode);
                FlowUtils.notifyChanged(layoutNode);
                return Boolean.TRUE;
            case 6:
                return RemoteActions.convert((RemoteAction) this.value);
            case 7:
                ModifierNode node = (ModifierNode) this.value;
                // Only attached nodes are resolved; a detached node yields NodeResults.empty.
                return node.isAttached ? ContentRendererKt.resolve(node) : NodeResults.empty;
            case 8:
                long b = ((PackedSource) this.value).packed();
                return new PackedValue(b);
            case 9:
                TextLayoutNode textNode = (TextLayoutNode) this.value;
                textNode.layoutCache = null;
                AppAnalytics.refresh(textNode);
                NodeUpdates.markDirty(textNode);
                FlowUtils.notifyChanged(textNode);
                return Boolean.TRUE;
            case 10:
                return TimerMediaSessionService.createAudioSourceFactory((TimerMediaSessionService) this.value);
            case 11:
                ToggleableElement session = (ToggleableElement) this.value;
                // Passes the negation of checked (x ^ true is !x) to the callback; checked itself
                // is not changed here.
                session.onToggle.invoke(Boolean.valueOf(session.checked ^ true));
                return Unit.INSTANCE;
            case 12:
                IntTriple triple = (IntTriple) this.value;
                int i = triple.high;
                int i2 = triple.middle;
                int i3 = triple.low;
                // Builds low | middle·2^32 | high·2^64, so low 1, middle 2 and high 0 give
                // 8589934593. BigInteger.valueOf sign-extends, so a negative low or middle sets
                // every higher bit in the OR.
                return BigInteger.valueOf(i3).or(BigInteger.valueOf(i2).shiftLeft(32)).or(BigInteger.valueOf(i).shiftLeft(64));
            case 13:
                return WalletButtonsContent.i((WalletButtonsContent) this.value);
            case 14:
                // z stays true only if the loop below finds one of the chain's own ids among its
                // prerequisite ids.
                boolean z = true;
                WorkChain chain = (WorkChain) this.value;
                String str = ChainEnqueuer.TAG;
                WorkManagerCore workManager = chain.manager;
                HashSet hashSet = new HashSet();
                hashSet.addAll(chain.ids);
                HashSet hashSetB = WorkChain.prerequisiteIds(chain);

                // The chain has a cycle when one of its own ids is also among its prerequisites.
                Iterator it = hashSet.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        hashSet.removeAll(chain.ids);
                        z = false;
                        break;
                    }
                    if (hashSetB.contains((String) it.next())) {
                        break;
                    }
                }
                // On a cycle the failure is reported and null returned before any database call.
                if (z) {
                    Failures.fail(chain, ")", "WorkContinuation has cycles (");
                    return null;
                }
                WorkDatabase workDatabase = workManager.database;
                WorkConfig scheduler = workManager.configuration;
                // b() runs before the insert and enqueue, p() only after both return normally, and
                // l() in finally on every path, including when either throws.
                workDatabase.b();
                boolean z2;
                try {
                    WorkInserter.insert(workDatabase, scheduler, chain);
                    z2 = ChainEnqueuer.enqueue(chain);
                    workDatabase.p();
                } finally {
                    workDatabase.l();
                }
                // Scheduling runs after the finally block, and only when enqueue returned true.
                if (z2) {
                    WorkSchedulers.scheduleAndNotify(scheduler, workManager.database, workManager.schedulers);
                }
                return Unit.INSTANCE;
            default:
                return ((Worker) this.value).a();
        }
    }
}
