/*
 * Opener that returns the same SystemClockSource instance for every context.
 */
package prirono;

public class TransportFactory implements TransportOpener {
   final AbstractLoggable transport = new SystemClockSource();

   @Override
   public AbstractLoggable open(ChannelContext context) {
      return transport;
   }

   TransportFactory() {
   }
}
