package prirono;

/**
 * What a ConnectingSocket connects to: an address and the type of connection wanted.
 */
public class ConnectTarget {
    public final AddressBase address;
    public final ConnectionType type;

    public ConnectTarget(AddressBase address, ConnectionType type) {
        this.address = address;
        this.type = type;
    }

    @Override
    public String toString() {
        return type == null ? String.valueOf(address) : address + " (" + type + ")";
    }
}
