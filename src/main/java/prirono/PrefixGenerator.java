package prirono;

/**
 * Generates candidate prefixes for dynamically bound stream services: a
 * random first prefix, then the following ones in a fixed sequence, skipping
 * the values below 1024 that are used for fixed services.
 */
public final class PrefixGenerator {
    private final java.util.Random random;
    private int current;

    public PrefixGenerator(java.util.Random random) {
        this.random = random;
    }

    /** A random prefix to start with. */
    public synchronized short first() {
        current = 1024 + random.nextInt(0x10000 - 1024);
        return (short) current;
    }

    /** The prefix after the last one returned. */
    public synchronized short next() {
        current++;
        if (current >= 0x10000) current = 1024;
        return (short) current;
    }
}
