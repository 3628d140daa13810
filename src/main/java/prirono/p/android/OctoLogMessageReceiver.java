package prirono.p.android;

/**
 * Receives the log messages of the Android parts of the SDK (the service, the local client
 * and the launcher); implementations forward them, e.g. to android.util.Log, or drop them.
 */
public abstract class OctoLogMessageReceiver {

    /**
     * @param domain the tag the message is logged under
     * @param msg    the message
     */
    public abstract void log(String domain, String msg);
}
