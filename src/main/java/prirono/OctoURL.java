/*
 * Holds a url as a lowercased, interned scheme, a host passed through HostPort.bracketIpv6, a
 * port, and its own UrlPath built from the one it is given. The scheme decides the default port,
 * and getAuthority and toString leave the port out when it equals that default. equals and
 * hashCode treat scheme and host without case, and all attribute lookups go to the path's query
 * parameters.
 */
package prirono;

import prirono.util.CharDecodeException;
import prirono.util.CharStream;
import prirono.util.StringMisc;
import prirono.util.xml.XmlAttributes;

/**
 * Class to hold a url made of scheme, host, port and a {@link UrlPath}.
 * The *file* and *dir* schemes have no default port.
 */
public final class OctoURL implements XmlAttributes {

    private String scheme = "";
    private String host = "";
    private int port = 0;
    private final UrlPath urlPath;

    public int getDefaultPort() {
        // The == tests rely on the intern in the constructor. "HTTPS" becomes "https" and gives
        // 443, any scheme starting with "rtmp" gives 1935, and an unknown scheme gives 80.
        return (scheme == "http" ? 80 : scheme == "https" ? 443 : scheme == "file" ? -1 : scheme == "dir" ? -1 
        		: scheme.startsWith("rtmp") ? 1935 : (scheme == "rtsp" ? 554 : 80));
    }

    public OctoURL(String scheme, String host, int port, UrlPath urlPath) {
        if (scheme == null || host == null) { Assertions.check(false, "prirono.net.OctoURL.java(OctoURL.java:46)"); }
        this.scheme = StringMisc.toLowerCase(scheme).intern();
        this.host = HostPort.bracketIpv6(host);
        this.port = port;
        this.urlPath = new UrlPath(urlPath);
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof OctoURL) {
            OctoURL url = (OctoURL) object;
            return port == url.port && scheme.equalsIgnoreCase(url.scheme) && host.equalsIgnoreCase(url.host) && urlPath.equals(url.urlPath);
        }
        return false;
    }

    public OctoURL(String scheme, EndPoint endPoint, UrlPath urlPath) {
        this(scheme, endPoint.getHostName(), endPoint.getPort(), urlPath);
    }

    public String getHost() {
        return host;
    }

    public UrlPath getUrlPath() {
        return urlPath;
    }

    @Override
    public String toString() {
        String schemePrefix = scheme.length() == 0 ? "/"
            : scheme + "://";
        String authority = getAuthority();
        String path = urlPath.toString();
        if (authority.length() == 0 && getDefaultPort() == -1)
            return schemePrefix + authority + path;
        if (path.length() != 0 && path.charAt(0) == '/')
            return schemePrefix + authority + path;
        return schemePrefix + authority + "/" + path; 
    }

    @Override
    public String getAttribute(String key, String defaultValue) {
        return urlPath.getAttribute(key, defaultValue);
    }

    public String getAuthority() {
        // E.g. an http url with host "a" and port 8080 gives "a:8080", while port 80 gives "a".
        return port == getDefaultPort() ? host : host + ":" + port;
    }

    @Override
    public int hashCode() {
        // The host is lowercased here so that hosts differing only in case, which equals treats as
        // equal, hash alike.
        return scheme.hashCode() + StringMisc.toLowerCase(host).hashCode() + port + urlPath.hashCode();
    }

    @Override
    public String getAttribute(String key) throws CharDecodeException {
        return urlPath.getAttribute(key);
    }

    @Override
    public boolean hasAttribute(String key) {
        return urlPath.hasAttribute(key);
    }

    @Override
    public CharStream getCharStream(String key) {
        return null;
    }

}
