package prirono.proxy;

/** The credentials a connection gives its proxy: user name and password for Basic authentication. */
public final class ProxyAuth {
    public final String user;
    public final String password;

    public ProxyAuth(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** The value of a Proxy-Authorization header for these credentials. */
    public String basicCredentials() {
        String pair = user + ":" + password;
        return "Basic " + prirono.util.BaseCodec.encodeBase64(prirono.util.BaseCodec.toUtf8Bytes(pair));
    }

    public String toString() {
        return "ProxyAuth(" + user + ")";
    }
}
