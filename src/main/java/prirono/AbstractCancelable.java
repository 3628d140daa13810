package prirono;

/**
 * Implements the onClose handler as a call to onData with the stop signal
 */
public abstract class AbstractCancelable implements Handler2 {

        @Override
        public final  void onClose() {
            onData(StopSignal.stopCalled);
        }

}
