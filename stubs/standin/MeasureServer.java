/*
 * Stand-in for the peltezo sampling service (not the real one), under /peltezo/v1/:
 *   GET invitation?app&client&...   decides whether the client is invited into the app's sample
 *   GET measurepoint?type&app&client&ts   records SHOW / PARTICIPATE / DOES_NOT_PARTICIPATE / OPT_OUT
 * Which apps run a sample and the locks come from measure-panel.properties, the dialog texts from
 * measure-sample-<sample>.json. A client is invited until it answered or opted out; the state is this process's own.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class MeasureServer {

    private static final List<String> TYPES = Arrays.asList("SHOW", "PARTICIPATE", "DOES_NOT_PARTICIPATE", "OPT_OUT");

    /** Every measure point accepted, as "TYPE app client", in arrival order. */
    private static final List<String> MEASURE_POINTS = Collections.synchronizedList(new ArrayList<String>());
    /** Every invitation check, as its query parameters. */
    private static final List<Map<String, String>> CHECKS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Last answer (PARTICIPATE, DOES_NOT_PARTICIPATE, OPT_OUT) per "app client". */
    private static final Map<String, String> ANSWERS = Collections.synchronizedMap(new HashMap<String, String>());

    private MeasureServer() {
    }

    public static void register(HttpServer server) {
        server.createContext("/peltezo/v1/invitation", MeasureServer::invitation);
        server.createContext("/peltezo/v1/measurepoint", MeasureServer::measurePoint);
    }

    public static List<String> measurePoints() {
        synchronized (MEASURE_POINTS) {
            return new ArrayList<>(MEASURE_POINTS);
        }
    }

    public static List<Map<String, String>> invitationChecks() {
        synchronized (CHECKS) {
            return new ArrayList<>(CHECKS);
        }
    }

    /** Forgets all clients, checks and measure points. */
    public static void reset() {
        MEASURE_POINTS.clear();
        CHECKS.clear();
        ANSWERS.clear();
    }

    private static void invitation(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInBackend.query(exchange);
        String app = q.get("app");
        String client = q.get("client");
        if (app == null || app.isEmpty() || client == null || client.isEmpty()) {
            StandInBackend.send(exchange, 400, "text/plain", "app and client are required");
            return;
        }
        CHECKS.add(q);
        Properties panel = panel();
        String sample = panel.getProperty("sample." + app);
        boolean answered = ANSWERS.containsKey(app + " " + client);
        if (sample == null || answered) {
            StandInBackend.send(exchange, 200, "application/json",
                    "{\"invited\":false,\"lockSeconds\":" + panel.getProperty("lockSeconds.notInvited", "0") + "}");
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String configuration = StandInBackend.data("measure-sample-" + sample + ".json")
                .replace("{base}", base).replace("{client}", client);
        StandInBackend.send(exchange, 200, "application/json",
                "{\"invited\":true,\"lockSeconds\":" + panel.getProperty("lockSeconds.invited", "0")
                        + ",\"sample\":{\"id\":\"" + sample + "\",\"configuration\":" + configuration + "}}");
    }

    private static void measurePoint(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInBackend.query(exchange);
        String type = q.get("type");
        String app = q.get("app");
        String client = q.get("client");
        if (type == null || !TYPES.contains(type) || app == null || client == null || q.get("ts") == null) {
            StandInBackend.send(exchange, 400, "text/plain", "type, app, client and ts are required");
            return;
        }
        MEASURE_POINTS.add(type + " " + app + " " + client);
        if (!"SHOW".equals(type)) {
            ANSWERS.put(app + " " + client, type);
        }
        StandInBackend.send(exchange, 200, "text/plain", "ok");
    }

    private static Properties panel() throws IOException {
        Properties properties = new Properties();
        properties.load(new StringReader(StandInBackend.data("measure-panel.properties")));
        return properties;
    }
}
