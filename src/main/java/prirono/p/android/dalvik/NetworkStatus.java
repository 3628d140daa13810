package prirono.p.android.dalvik;

/**
 * The state of the device's network as it is sent to the local client: the connection state,
 * the detailed state, the network type and subtype, each by name.
 */
public final class NetworkStatus {
    public final String state;
    public final String detailedstate;
    public final String type;
    public final String subtype;

    public NetworkStatus(String state, String detailedstate, String type, String subtype) {
        this.state = state == null ? "" : state;
        this.detailedstate = detailedstate == null ? "" : detailedstate;
        this.type = type == null ? "" : type;
        this.subtype = subtype == null ? "" : subtype;
    }

    @Override
    public String toString() {
        return "NetworkStatus(" + state + "/" + detailedstate + ", " + type + "/" + subtype + ")";
    }
}
