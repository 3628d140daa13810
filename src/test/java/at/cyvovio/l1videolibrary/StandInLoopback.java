package at.cyvovio.l1videolibrary;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import standin.StandInBackend;

/**
 * Test plumbing: starts the stand-in backend and lets the library's HTTPS-only code (it casts every connection
 * to HttpsURLConnection and pins certificates from a BKS key store) reach it. Connections to the loopback host,
 * http or https, become an HttpsURLConnection that speaks plain HTTP to the stand-in; all other hosts keep the
 * JDK's handlers. Registers BouncyCastle for the BKS key store type.
 */
public final class StandInLoopback {
    private static boolean installed;
    private static URL httpContext;

    private StandInLoopback() {
    }

    public static synchronized String start() throws IOException {
        String base = StandInBackend.start();
        if (!installed) {
            if (Security.getProvider("BC") == null) {
                Security.addProvider(new BouncyCastleProvider());
            }
            // a URL made before the factory keeps the JDK's own http handler, which URLs made with it as context reuse
            httpContext = new URL("http://localhost/");
            final URL httpsContext = new URL("https://localhost/");
            try {
            URL.setURLStreamHandlerFactory(protocol -> {
                if (!"http".equals(protocol) && !"https".equals(protocol)) {
                    return null;
                }
                final URL context = "http".equals(protocol) ? httpContext : httpsContext;
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        if (isLoopback(u.getHost())) {
                            return new LoopbackConnection(u);
                        }
                        return new URL(context, u.toString()).openConnection();
                    }

                    @Override
                    protected int getDefaultPort() {
                        return "http".equals(protocol) ? 80 : 443;
                    }
                };
            });
            } catch (Error alreadySet) {
                // set by an earlier sandbox of this JVM; that factory keeps working
            }
            installed = true;
        }
        return base;
    }

    private static boolean isLoopback(String host) {
        try {
            return host != null && !host.isEmpty() && InetAddress.getByName(host).isLoopbackAddress();
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** An HttpsURLConnection that is plain HTTP to the loopback stand-in underneath. */
    private static final class LoopbackConnection extends HttpsURLConnection {
        private final HttpURLConnection plain;

        LoopbackConnection(URL url) throws IOException {
            super(url);
            URL plainUrl = new URL("http", url.getHost(), url.getPort(), url.getFile());
            plain = (HttpURLConnection) new URL(httpContext, plainUrl.toString()).openConnection();
        }

        @Override public String getCipherSuite() { return "TLS_STANDIN_PLAIN"; }
        @Override public Certificate[] getLocalCertificates() { return null; }
        @Override public Certificate[] getServerCertificates() { return new Certificate[0]; }
        @Override public void disconnect() { plain.disconnect(); }
        @Override public boolean usingProxy() { return false; }
        @Override public void connect() throws IOException { plain.connect(); connected = true; }
        @Override public void setRequestMethod(String method) throws java.net.ProtocolException { plain.setRequestMethod(method); }
        @Override public String getRequestMethod() { return plain.getRequestMethod(); }
        @Override public void setRequestProperty(String key, String value) { plain.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { plain.addRequestProperty(key, value); }
        @Override public String getRequestProperty(String key) { return plain.getRequestProperty(key); }
        @Override public void setConnectTimeout(int timeout) { plain.setConnectTimeout(timeout); }
        @Override public void setReadTimeout(int timeout) { plain.setReadTimeout(timeout); }
        @Override public void setDoOutput(boolean doOutput) { plain.setDoOutput(doOutput); }
        @Override public boolean getDoOutput() { return plain.getDoOutput(); }
        @Override public void setDoInput(boolean doInput) { plain.setDoInput(doInput); }
        @Override public void setUseCaches(boolean useCaches) { plain.setUseCaches(useCaches); }
        @Override public void setInstanceFollowRedirects(boolean follow) { plain.setInstanceFollowRedirects(follow); }
        @Override public OutputStream getOutputStream() throws IOException { return plain.getOutputStream(); }
        @Override public InputStream getInputStream() throws IOException { return plain.getInputStream(); }
        @Override public InputStream getErrorStream() { return plain.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return plain.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return plain.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return plain.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return plain.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return plain.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return plain.getHeaderFields(); }
        @Override public String getContentType() { return plain.getContentType(); }
        @Override public int getContentLength() { return plain.getContentLength(); }
        @Override public long getContentLengthLong() { return plain.getContentLengthLong(); }
        @Override public void setFixedLengthStreamingMode(int length) { plain.setFixedLengthStreamingMode(length); }
        @Override public void setFixedLengthStreamingMode(long length) { plain.setFixedLengthStreamingMode(length); }
        @Override public void setChunkedStreamingMode(int chunk) { plain.setChunkedStreamingMode(chunk); }
        @Override public void setIfModifiedSince(long since) { plain.setIfModifiedSince(since); }
        @Override public boolean getInstanceFollowRedirects() { return plain.getInstanceFollowRedirects(); }
        @Override public Map<String, List<String>> getRequestProperties() { return plain.getRequestProperties(); }
    }
}
