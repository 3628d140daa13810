/*
 * Appends a fixed sequence of client fields to an OctoBuffer: the process identifier and three
 * constant strings as C strings, then a zig-zag long, then writeLengthAt with the position
 * recorded before the first write.
 */
package prirono.p;

import prirono.util.OctoBuffer;

public final class ClientSetup {

    public static void configure(OctoBuffer octoBuffer) {
        long startPos = octoBuffer.fetchPosition();
        addOption(octoBuffer, ProcessContext.getIdentifier());
        addOption(octoBuffer, "1510131@v330");
        addOption(octoBuffer, "v330");
        addOption(octoBuffer, "android-sdk");
        octoBuffer.writeZigZag(1444752848413L);
        octoBuffer.writeLengthAt(startPos);
    }

    private static int addOption(OctoBuffer octoBuffer, String option) {
        // Null becomes an empty string, so each call still writes one field and later fields keep
        // their place.
        return octoBuffer.writeCString(option == null ? "" : option);
    }
}
