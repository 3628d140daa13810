/*
 * Decides, for Stallable.checkBusyLoop, what happens to a working thread that made no progress
 * between two checks: it either logs the situation or throws from killThread.
 */
package prirono;

import prirono.util.ParseUtil;

/**
 * Decides what to do when the working thread of a component seems to be stuck.
 */
public final class Watchdog {
    /**
     * Called when a component seems to be busy looping.
     * From the third consecutive detection on, the thread is killed, unless
     * tasks were still started and the configuration does not allow killing.
     * Returns a task to be run afterwards, or null.
     */
    protected Task check(Stallable c, String stack, int consecutiveBusyLoop, boolean idle) {
        // Sets busyCount to 10, so the component logs its next ten schedulings.
        resetBusyCount(c);
        // Example: detections one and two only reset the count. On the third, a thread that
        // started no tasks is killed, while a thread still starting tasks is killed only if
        // WatchdogKillsProgram is true, which is the default.
        if (consecutiveBusyLoop >= 3) {
            if (idle) {
                Log2.log("Watchdog detected an error, so here are all threads:\n" + prirono.diagnostics.Diagnostics.getClockDescription(), 15, "syncts");
            }
            if (idle || killsProgram(c)) {
                killThread(c, stack);
            } else {
                Log2.log(c + " seems to be overburdened", 5, "syncts");
            }
        }
        return null;
    }

    /**
     * Throws an exception describing where the stuck thread was last seen.
     */
    protected static void killThread(Stallable component, String stack) {
        if (stack == null) {
            throw new RuntimeException("Watchdog killed a thread, but no stack trace is available.\n" +
                    "Last task was " + component.lastTask);
        }
        // Keeps only one frame line: the first line starting with a tab and 'at @+', or failing
        // that the first line starting with a tab and 'at ', cut at the next newline. Example:
        // 'x\n\tat a.b(C)\n\tat d' becomes '\tat a.b(C)'.
        int ix = stack.indexOf("\n\tat @+");
        if (ix < 0) ix = stack.indexOf("\n\tat ");
        if (ix >= 0) stack = stack.substring(ix + 1);
        if (stack.startsWith("\n")) stack = stack.substring(1);
        int j = stack.indexOf('\n');
        if (j > 0) stack = stack.substring(0, j);
        throw new RuntimeException("Watchdog killed a thread which was last seen running\n" +
                component.lastTask + "\n" + "   " + stack + "\n(Deobfuscation file: android-sdk-1510131@v330.map)");
    }

    protected Watchdog() {
        // NOP
    }

    protected static boolean killsProgram(Stallable component) {
        // Reads WatchdogKillsProgram from the parent's configuration and defaults to true when it
        // is absent.
        return ParseUtil.getBooleanAttrOrDefault(component.parent.getConfig(),
                "WatchdogKillsProgram", true);
    }

    protected static void resetBusyCount(Stallable c) {
        setBusyCount(c, 10);
    }

    protected static void setBusyCount(Stallable c, int i) {
        c.busyCount = i;
    }

    /**
     * The shared instance used by every Stallable.
     */
    final static Watchdog INSTANCE = new Watchdog();
}
