package prirono;

import java.util.Random;

/**
 * Random numbers of a socket system, drawn from a shared generator.
 */
public final class OctoRandom {
    private final Random random;

    public OctoRandom(Random random) {
        this.random = random;
    }

    public synchronized int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public synchronized long nextLong() {
        return random.nextLong();
    }

    public synchronized void nextBytes(byte[] bytes) {
        random.nextBytes(bytes);
    }
}
