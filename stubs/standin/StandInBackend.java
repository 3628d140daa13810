/*
 * Stand-in backend (not the real servers): one plain JDK HttpServer on a loopback port that answers for
 * the hosts the code names (*.example). The code reads the system property "standin.url" where it builds
 * a base URL; without it the code's own hosts stay. The same parts also listen with TLS on a second loopback
 * port (HttpsServer, the stand-in's own self-signed certificate for 127.0.0.1 from standin-tls.p12, whose PEM is
 * in res/raw/all_cers); the hosts the video library calls follow "standin.tls.url". Each part of the backend is a
 * class in this package with a static register(HttpServer) that adds its contexts; start() calls them all.
 * Answers come from the request and this process's own state, and content from data files under stubs/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInBackend {

    /** The system property that points the code's hosts at this backend. */
    public static final String URL_PROPERTY = "standin.url";
    /** The system property with the address of the TLS listener. */
    public static final String TLS_URL_PROPERTY = "standin.tls.url";
    private static final char[] TLS_PASSWORD = "standin-tls".toCharArray();

    private static HttpServer server;
    private static HttpsServer tlsServer;

    private StandInBackend() {
    }

    /** Starts the backend once, sets {@link #URL_PROPERTY} and {@link #TLS_URL_PROPERTY} and returns the base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            for (HttpServer listener : new HttpServer[] {server, tlsServer}) {
                listener.setExecutor(Executors.newCachedThreadPool());
                // each part registers its contexts here
                SearchApi.register(listener);
                AppContentApi.register(listener);
                ClubApi.register(listener);
                VersionsApi.register(listener);
                AdsLicenceServer.register(listener);
                MeasureServer.register(listener);
                VideoStreamApi.register(listener);
                HlsMirrorApi.register(listener);
                listener.start();
            }
        }
        // each Robolectric sandbox has its own copy of this class and server: point the property at this one's
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty(TLS_URL_PROPERTY, "https://127.0.0.1:" + tlsServer.getAddress().getPort());
        return System.getProperty(URL_PROPERTY);
    }

    /** The TLS listener's key and certificate: the key store made once with keytool under stubs/standin/data/. */
    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get("stubs", "standin", "data", "standin-tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, TLS_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, TLS_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            tlsServer.stop(0);
            server = null;
            tlsServer = null;
            System.clearProperty(URL_PROPERTY);
            System.clearProperty(TLS_URL_PROPERTY);
        }
    }

    // ---- helpers for the parts ----

    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /** Parses "a=1&b=2" (a query string or a form body). */
    public static Map<String, String> params(String encoded) {
        Map<String, String> result = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return result;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    public static Map<String, String> query(HttpExchange exchange) {
        return params(exchange.getRequestURI().getRawQuery());
    }

    public static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        send(exchange, code, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** A data file under stubs/standin/data/. */
    public static String data(String name) throws IOException {
        return new String(dataBytes(name), StandardCharsets.UTF_8);
    }

    /** A data file under stubs/standin/data/, as bytes (media segments). */
    public static byte[] dataBytes(String name) throws IOException {
        return Files.readAllBytes(Paths.get("stubs", "standin", "data", name));
    }
}
