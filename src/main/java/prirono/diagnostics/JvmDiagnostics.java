/*
 * Diagnostics backed by java.lang.management. The memory and collector beans are probed once in
 * the static initialiser and shared with JdkMetrics, getClockDescription returns a dump of every
 * thread from the ThreadMXBean, and the clock is System.nanoTime measured from a per-instance
 * origin. getTimeMillis stores the raw elapsed nanoseconds in lastElapsed, so describeClock can
 * show the last reading beside the current one. createMetricSource returns null when the memory
 * bean was rejected, which makes Diagnostics.describe fall back to plain text.
 */
package prirono.diagnostics;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.List;

import prirono.Log2;
import prirono.MetricSource;

public class JvmDiagnostics extends DefaultDiagnostics {

    static final MemoryMXBean memoryBean;
    static GarbageCollectorMXBean[] gcBeans;

    static {
        MemoryMXBean m = ManagementFactory.getMemoryMXBean();
        if (m == null) {
            Log2.log("Could not load memorymxbean", 5, "JDK15");
        } else {
            try {
                // A probe call: a bean that throws UnsupportedOperationException here is
                // discarded, so later metric reads cannot hit that exception.
                m.getNonHeapMemoryUsage();
            } catch (UnsupportedOperationException e) {
                Log2.log("memorymxbean threw UnsupportedOperationException. It is disabled.", 5, "JDK15");
                m = null;
            }
        }
        memoryBean = m;

        List<GarbageCollectorMXBean> list = null;
        // Collector beans are gathered only when memory data is available; otherwise gcBeans stays
        // empty and JdkMetrics reports six entries.
        if (memoryBean != null) {
            list = ManagementFactory.getGarbageCollectorMXBeans();
        }
        if (list == null) {
            gcBeans = new GarbageCollectorMXBean[0];
        } else {
            gcBeans = new GarbageCollectorMXBean[list.size()];
            list.toArray(gcBeans);
        }
    }

    @Override
    public final long getTimeMillis() {
        // Example: 2,500,000,000 ns since the origin is stored in lastElapsed and returns 2500 ms,
        // since integer division truncates.
        return (lastElapsed = (System.nanoTime() - startNanos)) / 1000000;
    }

    private static String formatThreadInfos (ThreadInfo[] threadInfos) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < threadInfos.length; i++) {
            // Threads that ended between getAllThreadIds and getThreadInfo yield null entries,
            // which are skipped.
            if (threadInfos[i] == null)
                continue;
            sb.append(formatThreadInfo(threadInfos[i]));
        }
        return sb.toString();
    }

    @Override
    public final String getClockDescription() {
        final ThreadMXBean thread = ManagementFactory.getThreadMXBean();
        // Integer.MAX_VALUE requests the full stack depth for every thread.
        return formatThreadInfos(thread.getThreadInfo(thread.getAllThreadIds(), Integer.MAX_VALUE));
    }

    @Override
    public final String describeThread (Thread t) {
        StackTraceElement[] stack = t.getStackTrace();
        return new StringBuffer()
                .append("Stacktrace for thread: ")
                .append(t.getName())
                .append('(')
                .append(t.getId())
                .append(") in state ")
                .append(t.getState())
                .append(" with (Java) priority ")
                .append(t.getPriority())
                .append('\n')
                .append(formatStackTrace(stack))
                .toString();
    }

    public static String formatStackTrace (StackTraceElement[] stack) {
        // The capacity guess assumes about 64 characters per frame; the buffer grows past it if
        // needed.
        StringBuffer sb = new StringBuffer(stack.length * 64);
        for (int i = 0; i < stack.length; i++) {
            sb.append("\tat ");
            sb.append(stack[i]);
            sb.append('\n');
        }
        return sb.toString();
    }

    public static String formatThreadInfo (ThreadInfo t) {
        return new StringBuffer()
                .append("Thread: ")
                .append(t.getThreadName())
                .append('(')
                .append(t.getThreadId())
                .append(
                        ")\n Waiting for: " + t.getLockName() +
                        " owned by " + t.getLockOwnerName() +
                        '(' + t.getLockOwnerId() + ')' +
                        "\n State: " + t.getThreadState() +
                        "\n Stacktrace:\n" + formatStackTrace(t.getStackTrace()) +
                        '\n'
                )
                .toString();
    }

    private long startNanos;
    private long lastElapsed;

    public JvmDiagnostics() {
        long nano = System.nanoTime();
        // A reading below this threshold is used directly as elapsed time against a zero origin; a
        // larger one makes this construction moment the origin.
        if (nano < 0x1000000000000000L) {
            startNanos = 0;
        } else {
            startNanos = nano;
        }
    }

    @Override
    public final String describeClock() {
        return "System.nanoTime(last=" + lastElapsed + ",now=" + (System.nanoTime() - startNanos) + ")";
    }

    @Override
    public final MetricSource createMetricSource() {
        return memoryBean == null ? null : new JdkMetrics();
    }
}
