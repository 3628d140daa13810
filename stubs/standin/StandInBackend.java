/*
 * Stand-in backend (not the real servers): one plain JDK HttpServer on a loopback port that answers for
 * the hosts the code names (*.example). The code reads the system property "standin.url" where it builds
 * a base URL; without it the code's own hosts stay. Each part of the backend is a class in this package
 * with a static register(HttpServer) that adds its contexts; start() calls them all.
 * Answers come from the request and this process's own state, and content from data files under stubs/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInBackend {

    /** The system property that points the code's hosts at this backend. */
    public static final String URL_PROPERTY = "standin.url";

    private static HttpServer server;

    private StandInBackend() {
    }

    /** Starts the backend once, sets {@link #URL_PROPERTY} and returns the base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            // each part registers its contexts here
            SearchApi.register(server);
            AppContentApi.register(server);
            ClubApi.register(server);
            VersionsApi.register(server);
            AdsLicenceServer.register(server);
            MeasureServer.register(server);
            VideoStreamApi.register(server);
            HlsMirrorApi.register(server);
            server.start();
        }
        // each Robolectric sandbox has its own copy of this class and server: point the property at this one's
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        return System.getProperty(URL_PROPERTY);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(URL_PROPERTY);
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
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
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
        Path path = Paths.get("stubs", "standin", "data", name);
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }
}
