/*
 * Base for the pluggable diagnostics strategy: most hooks return null or a fixed default, so
 * subclasses override only what they support, and only report must be supplied. The clock defaults
 * to wall time from System.currentTimeMillis. noopTask and decorate are final and ignore their
 * argument.
 */
package prirono.diagnostics;

import prirono.ConnectionHandler3;
import prirono.Marker2;
import prirono.MetricSource;
import prirono.OctoThread;
import prirono.ResultWrapper;
import prirono.util.Closures;
import prirono.util.TextAppender;
import prirono.util.xml.XmlNodeView;

public abstract class DiagnosticsBase {

    public String getClockDescription () {
        return OctoThread.listThreads();
    }

    /**
     * The string argument is ignored, and the same shared Closures.NOTHING is returned for every
     * call.
     */
    public final Runnable noopTask (String s) {
        return Closures.NOTHING;
    }

    public String describeThread (Thread t) {
        return null;
    }

    public ConnectionHandler3 createOutput () {
        return null;
    }

    public Marker2 createXmlSink (XmlNodeView nodeView, int i) {
        return null;
    }

    public final ResultWrapper decorate (ResultWrapper r) {
        return null;
    }

    public abstract void report (TextAppender textAppender, Throwable t);

    public long getTimeMillis() {
        return System.currentTimeMillis();
    }

    public String describeClock() {
        return "System.currentTimeMillis()";
    }

    public MetricSource createMetricSource() {
        return null;
    }
}
