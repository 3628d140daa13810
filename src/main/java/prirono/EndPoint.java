/*
 * Holds an OctoAddress host and a port, with value equality, hashing, a lazily cached text form
 * and a masked binary encoding. UNSPECIFIED pairs OctoAddress.ANY with port 0.
 */
package prirono;

import java.net.InetAddress;

import prirono.util.OctoBuffer;

public final class EndPoint extends IpAddresses implements NetAddress {
    public int getPort() {
        return port;
    }
    public String getHostName() {
        return host.toString();
    }

    public EndPoint(byte[] address, int port) {
        this(new OctoAddress(address), port);
    }

    public EndPoint(OctoAddress host, int port) {
        this.host = host;
        this.port = port;
    }

    public EndPoint(InetAddress address, int port) {
        this(new OctoAddress(address), port);
    }

    public InetAddress getInetAddress() {
        return host.toInetAddress();
    }

    public EndPoint(int address, int port) {
        this(new OctoAddress(address), port);
    }

    public OctoAddress getHost() {
        return host;
    }

    public int writeTo(OctoBuffer buffer, int mask) {
        final int size = host.writeTo(buffer, mask);
        // Writes port >> 8 and then port, each XORed with mask; with port 8080 and mask 0 the
        // arguments are 31 and 8080. The result adds these two writes to the host's own count.
        buffer.writeByte(port >> 8 ^ mask);
        buffer.writeByte(mask ^ port);
        return size + 2;
    }

    public boolean sameAs(EndPoint other) {
        if(other == null) {
            return false;
        }

        // Compares the port numerically and the host through OctoAddress.sameAs; equals applies
        // the same test, and a null argument gives false.
        return port == other.port && host.sameAs(other.host);
    }

    @Override
    public int hashCode() {
        return port + host.hashCode();
    }

    @Override
    public boolean equals(final Object other) {
        if (other != null && other instanceof EndPoint) {
            final EndPoint endPoint;
            return port == (endPoint = (EndPoint) other).port && host.sameAs(endPoint.host);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Built on the first call and reused; both fields are final, so the text stays "host:port"
        // as given at construction.
        if (cachedString == null) {
            cachedString = new StringBuilder(String.valueOf(host.toText())).append(":").append(port).toString();
        }

        return cachedString;
    }

    public static final EndPoint UNSPECIFIED = new EndPoint(OctoAddress.ANY, 0);
    private final int port;
    private final OctoAddress host;
    private String cachedString;
}
