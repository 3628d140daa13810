package prirono;

/**
 * Monitors the socket system for diagnostics.
 */
public interface SystemMonitor {
}
