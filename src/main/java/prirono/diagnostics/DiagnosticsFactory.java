package prirono.diagnostics;

/** Picks the diagnostics the platform supports. */
final class DiagnosticsFactory {
    private DiagnosticsFactory() {
    }

    /**
     * JVM diagnostics where java.lang.management is available (a desktop JVM); otherwise (Android)
     * the diagnostics that only need the nano clock.
     */
    static DiagnosticsBase create() {
        try {
            Class.forName("java.lang.management.ManagementFactory");
            return new JvmDiagnostics();
        } catch (Throwable t) {
            return new NanoTimeDiagnostics();
        }
    }
}
