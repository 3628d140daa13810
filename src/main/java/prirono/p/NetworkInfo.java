package prirono.p;

/**
 * What a platform knows about the network the process runs in; handed out by
 * {@link PlatformInterface#getNetworkInfo()}.
 */
public class NetworkInfo {

    @Override
    public String toString() {
        return "NetworkInfo(" + getClass().getName() + ")";
    }
}
