/*
 * Uses the same nanoTime clock and thread stack description as JvmDiagnostics, but makes no use of
 * java.lang.management. getClockDescription returns null, and no metric source is offered, so
 * Diagnostics.describe prints the instance's string form.
 */
package prirono.diagnostics;

public final class NanoTimeDiagnostics extends DefaultDiagnostics {

    public static String formatStackTrace (StackTraceElement[] stack) {
        StringBuffer sb = new StringBuffer(stack.length * 64);
        for (int i = 0; i < stack.length; i++) {
            sb.append("\tat ");
            sb.append(stack[i]);
            sb.append('\n');
        }
        return sb.toString();
    }

    @Override
    public String describeThread (Thread t) {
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

    private long startNanos;
    private long lastElapsed;

    public NanoTimeDiagnostics() {
        long nano = System.nanoTime();
        // A nanoTime value below this threshold is kept as elapsed time against a zero origin;
        // otherwise elapsed time counts from construction.
        if (nano < 0x1000000000000000L) {
            startNanos = 0;
        } else {
            startNanos = nano;
        }
    }

    @Override
    public long getTimeMillis() {
        return (lastElapsed = (System.nanoTime() - startNanos)) / 1000000;
    }

    @Override
    public String describeClock() {
        // last is the raw nanosecond count from the latest getTimeMillis call, 0 before any call;
        // now is read fresh.
        return "System.nanoTime(last=" + lastElapsed + ",now=" + (System.nanoTime() - startNanos) + ")";
    }

    @Override
    public String getClockDescription() {
        return null;
    }
}
