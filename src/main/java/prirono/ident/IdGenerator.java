package prirono.ident;

import java.security.SecureRandom;

import prirono.util.OctoBuffer;

/** Makes the random identities of system instances. */
public final class IdGenerator {
    /** The number of random bytes in an identity. */
    private static final int ID_BYTES = 16;
    private static final SecureRandom random = new SecureRandom();

    private IdGenerator() {
    }

    /** Appends a new random identity to the buffer. */
    public static void write(OctoBuffer buffer) {
        byte[] id = new byte[ID_BYTES];
        synchronized (random) {
            random.nextBytes(id);
        }
        buffer.write(id);
    }
}
