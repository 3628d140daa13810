/*
 * Static facade that forwards each call to one DiagnosticsBase instance, created by
 * DiagnosticsFactory when the class initialises. It also adds describe(), which renders a one-line
 * bracketed metric summary. That summary joins the first metric of the current ProcessContext with
 * the entries of the shared instance's metric source, and falls back to the instance's own text
 * when there is no source.
 */
package prirono.diagnostics;

import prirono.ConnectionHandler3;
import prirono.Marker2;
import prirono.MetricSource;
import prirono.ResultWrapper;
import prirono.ValueFormatter;
import prirono.p.ProcessContext;
import prirono.util.CharBuffer;
import prirono.util.TextAppender;
import prirono.util.xml.XmlNodeView;

public final class Diagnostics {

    public static String identity (String s) {
        return s;
    }

    /**
     * The result looks like "[p.a=... | jdk: heap.used=..., heap.max=...]". The process part
     * appears only when its source has at least one entry, and only entry 0 of it is shown.
     */
    public static final String describe () {
        final CharBuffer temp = new CharBuffer();
        temp.appendChar2('[');
        MetricSource metricSource = ProcessContext.current().getMetrics();
        if (metricSource != null  &&  metricSource.getCount() > 0) {
            temp.appendString(metricSource.getPrefix()).appendChar('.');
            temp.appendString(metricSource.getName2(0)).appendChar('=');
            temp.appendString(ValueFormatter.format(metricSource.getValue(0), (int) metricSource.getFlags(0)));
            temp.appendString(" | ");
        }
        MetricSource source = base.createMetricSource();
        if (source != null) {
            temp.appendString(source.getPrefix());
            // The first kept entry follows the prefix after ": ", and each later one after ", ",
            // so a skipped entry never leaves a dangling separator.
            String delimiter = ": ";
            for (int i = 0, n = source.getCount();  i < n;  i++) {
                String name = source.getName2(i);
                if (name == null) {
                    continue;
                }
                long flags = source.getFlags(i);
                // Entries carrying this flag bit are skipped in the summary.
                if ((0x40000L & flags) != 0) {
                    continue;
                }
                long value = source.getValue(i);
                // Long.MIN_VALUE marks a value the source cannot supply, as JdkMetrics returns
                // when a memory usage snapshot is null.
                if (value != Long.MIN_VALUE) {
                    temp.appendString(delimiter).appendString(name).appendChar('=');
                    temp.appendString(ValueFormatter.format(value, (int) flags));
                    delimiter = ", ";
                }
            }
        } else {
            // Without a metric source, the summary holds the instance's own string form instead.
            temp.append(base);
        }
        temp.appendString("]");
        return temp.toString();
    }

    public static String describeThread (Thread t) {
        return base.describeThread(t);
    }

    public static ResultWrapper decorate (ResultWrapper r)  {
        return base.decorate(r);
    }

    public static void report (TextAppender textAppender, Throwable t) {
        base.report(textAppender, t);
    }

    public static Runnable wrapTask (String s) {
        return base.noopTask(s);
    }

    public static ConnectionHandler3 createOutput () {
        return base.createOutput();
    }

    public static Marker2 createXmlSink (XmlNodeView nodeView, int i) {
        return base.createXmlSink(nodeView, i);
    }

    public static String getClockDescription () {
        return base.getClockDescription();
    }

    public static long getTimeMillis () {
        return base.getTimeMillis();
    }

    public static String describeClock () {
        return base.describeClock();
    }

    /**
     * Created during class initialisation, so every static method above shares this one instance.
     */
    private static final DiagnosticsBase base = DiagnosticsFactory.create();
}
