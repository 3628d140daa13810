package prirono;

public final class SystemClockSource extends AbstractLoggable {
   @Override
   public void start() {
      // Nothing to do
   }

   @Override
   public long currentTime() {
      return OctoClock.systemMillis();
   }
}
