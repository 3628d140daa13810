/*
 * Removes one stallable from the watchdog's watched collection while holding the watchdog's lock,
 * so the removal does not interleave with other code that holds that lock.
 */
package prirono;

public class LockedRemoveTask implements Task{

        final WatchdogThread owner;

        @Override
        public void run() {
            synchronized (WatchdogThread.getLock(owner)) {
                WatchdogThread.getWatched(owner).remove(preventor);
            }
        }

        private final Stallable preventor;

        LockedRemoveTask(
                WatchdogThread owner,
                Stallable preventor) {
            this.owner = owner;
            this.preventor = preventor;
        }
    
  }
