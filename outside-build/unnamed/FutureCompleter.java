/*
 * Completes a future reached through futureRef and also fails it if this completer is garbage
 * collected first. complete() stores the value with a compare-and-set, and only the call that wins
 * notifies waiters and drops every reference, which also turns finalize() into a no-op for the
 * future. finalize() fails a future that is still pending with a CompletionFailure naming the tag,
 * and sets the fallback to null if complete() never ran.
 */
package unnamed;

public final class FutureCompleter
{
    public Object tag;
    public WeakFutureWrapper futureRef;
    public Fallback fallbackFuture;
    public boolean completed;
    
    public final void complete(final Object value) {
        // Set even when the compare-and-set later loses, so finalize() skips the fallback after
        // any complete() call.
        this.completed = true;
        final WeakFutureWrapper futureRef = this.futureRef;
        if (futureRef != null) {
            final FutureNode future = futureRef.future;
            Object result = value;
            if (value == null) {
                // Null is replaced by a sentinel because the compare-and-set expects null as the
                // value of a future that is not done.
                result = BaseFuture.NULL;
            }
            if (BaseFuture.helper.compareAndSetValue(future, null, result)) {
                BaseFuture.notifyCompletion(future);
                this.tag = null;
                // Clearing futureRef after a successful completion makes finalize() skip the
                // future.
                this.futureRef = null;
                this.fallbackFuture = null;
            }
        }
    }
    
    @Override
    public final void finalize() {
        final WeakFutureWrapper futureRef = this.futureRef;
        if (futureRef != null) {
            final BaseFuture future = futureRef.future;
            if (!future.isDone()) {
                // The tag goes into the message so a future left incomplete can be traced to its
                // creator.
                final CompletionFailure failure = new CompletionFailure("The completer object was garbage collected - this future would otherwise never complete. The tag was: ".concat(String.valueOf(this.tag)), 4);
                final FailureWrapper wrapper = new FailureWrapper(failure);
                if (BaseFuture.helper.compareAndSetValue(future, null, wrapper)) {
                    BaseFuture.notifyCompletion(future);
                }
            }
        }
        if (!this.completed) {
            final Fallback fallbackFuture = this.fallbackFuture;
            if (fallbackFuture != null) {
                fallbackFuture.set(null);
            }
        }
    }
}
