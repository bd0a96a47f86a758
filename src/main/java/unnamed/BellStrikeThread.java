package unnamed;

/**
 * Strikes the bell a number of times, the interval apart; an interrupt ends it.
 */
public class BellStrikeThread extends Thread {
   private final BellPlayer bellPlayer;
   private final int numStrikes;
   private final int interval;

   public BellStrikeThread(BellPlayer bellPlayer, int numStrikes, int interval) {
      this.bellPlayer = bellPlayer;
      this.numStrikes = numStrikes;
      this.interval = interval;
   }

   @Override
   public void run() {
      try {
         for (int i = 0; i < numStrikes; i++) {
            if (i > 0)
               Thread.sleep(interval);
            bellPlayer.strike();
         }
      } catch (InterruptedException e) {
         // a newer alarm took over the players
      }
   }
}
