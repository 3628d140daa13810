/*
 * Callbacks for incoming data that carries a stop signal, and for close.
 */
package prirono;

public interface Handler2 {

   public void onData(StopSignal signal);

   public void onClose();
}
