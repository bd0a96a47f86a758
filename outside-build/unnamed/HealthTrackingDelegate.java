/*
 * Wraps a ComposeFlags delegate, sending each listener to the delegate through a ListenerWrapper
 * bound to this object and adding HEALTH_TRACKING set to TRUE to the delegate's options. The
 * constructor rejects null for both the delegate and the health listener.
 */
package unnamed;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public final class HealthTrackingDelegate extends ForwardingDelegate
{
    public final ComposeFlags delegate;
    public final HealthListener healthListener;
    
    public HealthTrackingDelegate(final ComposeFlags delegate, final HealthListener healthListener) {
        Checks.notNull(delegate, "delegate");
        this.delegate = delegate;
        Checks.notNull(healthListener, "healthListener");
        this.healthListener = healthListener;
    }
    
    @Override
    public final void setListener(final HealthListener listener) {
        ListenerWrapper wrapper = new ListenerWrapper(this, listener, 0);
        this.delegate.start(wrapper);
    }
    
    @Override
    public final ComposeFlags getDelegate() {
        return this.delegate;
    }
    
    @Override
    public final Options getOptions() {
        final Options options = this.delegate.options();
        final Boolean enabled = Boolean.TRUE;
        final IdentityHashMap map = new IdentityHashMap<>(1);
        // The health-tracking entry goes in first, so if the delegate's options already hold that
        // key, its value is skipped and TRUE wins.
        map.put(OptionKeys.HEALTH_TRACKING, enabled);
        // An IdentityHashMap compares keys by reference, so only the same key object counts as a
        // duplicate.
        for (final Map.Entry entry : (Set<Map.Entry>) options.entries.entrySet()) {
            if (!map.containsKey(entry.getKey())) {
                map.put((OptionKey) entry.getKey(), entry.getValue());
            }
        }
        return new Options(map);
    }
}
