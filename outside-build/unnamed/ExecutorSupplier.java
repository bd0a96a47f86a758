/*
 * Supplies values, mostly Firebase executors, from one class, where the kind given at construction
 * picks what get builds or fetches. Kind 0 gives an empty set, and kinds 1, 6 and 7 defer to
 * static calls. Kinds 2 and 3 pair a new pool with the scheduled executor read from
 * ExecutorsRegistrar.d, and kinds 4 and 5 make a single-thread scheduler. Each get call on kinds 2
 * to 5 creates a new executor.
 */
package unnamed;

import android.os.StrictMode;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.perf.session.gauges.GaugeManager;

import java.util.Collections;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ExecutorSupplier implements ValueProvider {
    public final int kind;

    public ExecutorSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object get() {
        switch (this.kind) { 
            case 0:
                return Collections.EMPTY_SET;
            case 1:
                return ExecutorsRegistrar.a();
            case 2:
                LazyValue lazyForLite = ExecutorsRegistrar.a;
                // The pool size is the processor count but never below two, e.g. 8 on an
                // eight-core device and 2 on a single core. Its threads log every StrictMode
                // violation.
                return new ExecutorOwner(Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), new PriorityThreadFactory("Firebase Lite", 0, new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())), (ScheduledExecutorService) ExecutorsRegistrar.d.get());
            case 3:
                LazyValue lazyForBlocking = ExecutorsRegistrar.a;
                // A cached pool creates threads on demand with no upper bound and reuses idle
                // ones.
                ExecutorService blockingService = Executors.newCachedThreadPool(new PriorityThreadFactory("Firebase Blocking", 11, null));
                return new ExecutorOwner(blockingService, (ScheduledExecutorService) ExecutorsRegistrar.d.get());
            case 4:
                LazyValue lazyForScheduler = ExecutorsRegistrar.a;
                return Executors.newSingleThreadScheduledExecutor(new PriorityThreadFactory("Firebase Scheduler", 0, null));
            case 5:
                return Executors.newSingleThreadScheduledExecutor();
            case 6:
                return GaugeManager.c();
            case 7:
                return GaugeManager.b();
            case 8:
                // Kind 8 and unknown kinds return null; the default branch only reads
                // RandomSource.random first.
                break;
            default:
                Random random = RandomSource.random;
                break;
        }
        return null;
    }
}
