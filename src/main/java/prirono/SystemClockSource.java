package prirono;

public final class SystemClockSource extends AbstractLoggable {
   @Override
   public void start() {
      // Nothing to do
   }

   /** Clock readings are timed records. */
   @Override
   public int getType() {
      return 3;
   }

   @Override
   public int getValue() {
      return 0;
   }

   @Override
   public long currentTime() {
      return OctoClock.systemMillis();
   }
}
