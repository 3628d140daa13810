/*
 * Hands out AddressMappings that pair a host/port with an EndPoint on one fixed OctoAddress, using
 * port numbers that count up from first to last inclusive.
 */
package prirono;

import prirono.util.CharDecodeException;

/**
 * Allocates end points with consecutive port numbers for host/port pairs.
 */
public final class PortAllocator {
    public PortAllocator(String newEndpoint, int first, int last) {
        // Any failure while parsing the address is rethrown unchecked.
        try {
            system = new OctoAddress(newEndpoint);
            n = first;
            n2 = last;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public AddressMapping allocate(HostPort hostPort) throws CharDecodeException {
        return allocate(hostPort.getHost(), hostPort.getPort());
    }

    public AddressMapping allocate(String host, int port) throws CharDecodeException {
        // Example: first 5000 and last 5001 allow two allocations, 5000 and 5001, and the third
        // call throws.
        if (n > n2) {
            throw new RuntimeException("no more available ports");
        }
        // A port of zero or below becomes 80.
        if (port <= 0) port = 80; // Assume it is a web server otherwise
        return new AddressMapping(new EndPoint(system, n++), new HostPort(host, port));
    }

    private final OctoAddress system;
    private final int n2;
    private int n;
}
