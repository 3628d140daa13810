package prirono.p.android.dalvik;

/**
 * The local Prirono client as the Android service sees it: the port its OSA listens on, a
 * handler run when the client has ended, and a stop request that may come from any thread
 * (MT: the service's main thread).
 */
public interface PrironoClientIntf {

    /** The port the client's OSA listens on, 0 until the client has told it. */
    int getOsaPort();

    /** Runs the handler once the client has shut down. */
    void registerCompletionHandler(Runnable handler);

    /** Asks the client to shut down, giving the reason. */
    void signalAndStopMT(String reason);

    /** 0 while the client runs, then 1 if it ended successfully, else 2. */
    int status();
}
