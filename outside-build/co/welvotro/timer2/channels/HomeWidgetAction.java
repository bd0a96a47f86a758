/*
 * Produces one of five home-screen widget definitions, chosen by a branch number fixed when the
 * action is built.
 */
package co.welvotro.timer2.channels;

import kotlin.jvm.functions.Function0;

public final class HomeWidgetAction implements Function0 {
   public final int branch;

   public HomeWidgetAction(int branch) {
      this.branch = branch;
   }

   @Override
   public final Object invoke() {
      switch (branch) {
         case 0:
            return HomeWidgetsChannel.HomeScreenWidget.createConsecutiveDayCounterSmallWidget();
         case 1:
            return HomeWidgetsChannel.HomeScreenWidget.createConsecutiveDayCounterMediumWidget();
         case 2:
            return HomeWidgetsChannel.HomeScreenWidget.createIntentionSmallWidget();
         case 3:
            return HomeWidgetsChannel.HomeScreenWidget.createIntentionMediumWidget();
         // Any branch outside 0 to 3, negative values included, yields the large intention widget.
         default:
            return HomeWidgetsChannel.HomeScreenWidget.createIntentionLargeWidget();
      }
   }
}
