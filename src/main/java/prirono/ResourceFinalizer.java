/*
 * Logs a stored status through checkStatus and keeps a static tracking flag that setTracking
 * switches; finalize is final and does nothing.
 */
package prirono;

public abstract class ResourceFinalizer {

    private OctoException2 status;

    private static boolean tracking = true;

    public static void setTracking(boolean t) {
        tracking = t;
    }

    public final void checkStatus(String object_desc) {
        if (this.status == null) Log2.log("checkstatus for " + object_desc + " is null", 15, "finalize");
        else Log2.log(this.status, "Value of checkstatus for " + object_desc, 15, "finalize");
    }

    @Override
    @SuppressWarnings ("deprecation")
    protected final void finalize() {
    }

}
