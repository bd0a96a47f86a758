/*
 * Forwards audio routing changes. When the binding still has a host and the routing reports a
 * device, that device is passed to the binding's RoutingHandler receiver.
 */
package app.dispatch2;

import android.media.AudioRouting;

import device.RoutingHandler;

import holder.Binding;

public final class RoutingChangeListener implements AudioRouting.OnRoutingChangedListener {
    public final Binding binding;

    public RoutingChangeListener(Binding binding) {
        this.binding = binding;
    }

    @Override
    public final void onRoutingChanged(AudioRouting routing) {
        Binding binding = this.binding;
        if (binding.host != null && routing.getRoutedDevice() != null) {
            ((RoutingHandler) binding.receiver).onDeviceRouted(routing.getRoutedDevice());
        }
    }
}
