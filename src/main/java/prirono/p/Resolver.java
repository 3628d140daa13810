package prirono.p;

/**
 * The network information of the plain Java platform: names are resolved through
 * {@link java.net.InetAddress}, which {@link PlatformJavaImpl#resolve(String)} does itself.
 */
public final class Resolver extends NetworkInfo {

    public Resolver() {
    }
}
