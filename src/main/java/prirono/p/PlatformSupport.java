package prirono.p;

/**
 * Marks the implementation of the platform a process runs on (see {@link PlatformInterface}).
 */
public interface PlatformSupport {
}
