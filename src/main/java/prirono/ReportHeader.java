package prirono;

import prirono.util.TextAppender;

/**
 * Writes the header lines of an error report: the runtime the report comes from.
 */
public final class ReportHeader {
    private ReportHeader() {
    }

    public static void writeHeader(TextAppender out) {
        out.appendString("\nJava: " + System.getProperty("java.vm.name") + " " + System.getProperty("java.version"));
        out.appendString("\nOS: " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
        out.appendString("\nTime: " + System.currentTimeMillis() + "\n");
    }
}
