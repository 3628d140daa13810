/*
 * Stand-in for the ADvantage licence server (not the real one): POST /advantage/licence. It records every licence
 * request and always refuses the licence (no licence key is valid here), answering 403 with the licence JSON whose
 * "error" tells why; the reason text comes from the data file ads-licence.properties.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class AdsLicenceServer {

    /** Every licence request's form fields, in arrival order. */
    private static final List<Map<String, String>> REQUESTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private AdsLicenceServer() {
    }

    public static void register(HttpServer server) {
        server.createContext("/advantage/licence", AdsLicenceServer::licence);
    }

    public static List<Map<String, String>> licenceRequests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    private static void licence(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInBackend.send(exchange, 405, "text/plain", "POST only");
            return;
        }
        Map<String, String> form = StandInBackend.params(StandInBackend.body(exchange));
        REQUESTS.add(form);

        Properties texts = new Properties();
        texts.load(new StringReader(StandInBackend.data("ads-licence.properties")));
        String key = form.get("key");
        String reason;
        if (key == null || key.isEmpty()) {
            reason = texts.getProperty("refused.nokey");
        } else {
            reason = texts.getProperty("refused.key").replace("{app}", String.valueOf(form.get("app")));
        }
        StandInBackend.send(exchange, 403, "application/json", "{\"error\":\"" + json(reason) + "\"}");
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
