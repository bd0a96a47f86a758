/*
 * A no-argument supplier bound to a NavigationHost. Kind 0 creates a NavigationInput, registers it
 * with the host's navigation event dispatcher and then returns it. Any other kind returns a new
 * NavigationLiveData wrapping a HostAction with code 24.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class NavigationDispatcherProvider implements Function0 {
   public final int __kind;
   public final NavigationHost __host;

   public NavigationDispatcherProvider(NavigationHost host, int kind) {
      this.__kind = kind;
      this.__host = host;
   }

   @Override
   public final Object invoke() {
      int kind = this.__kind;
      NavigationHost host = this.__host;
      switch (kind) {
         case 0:
            NavigationInput input = new NavigationInput();
            host.getNavigationEventDispatcher().register(input);
            return input;
         default:
            return new NavigationLiveData(new HostAction(host, 24));
      }
   }
}
