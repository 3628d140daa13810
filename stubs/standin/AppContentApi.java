/*
 * Stand-in for the app's content servers (not the real ones): the app-config service under /tvapp/v1
 * (config, ad config, legal pages), the CMS ("Titan") under /titan/v1 (pages by type and id, channel
 * menu, My Feed, live schedule, push config), the portal geo lookup /de-at/usergeo and the server time
 * /feed/time/current.php. Content comes from the data files app-* under stubs/standin/data/; "${BASE}"
 * in them becomes this backend's URL, and "scheduledInMinutes": n becomes "scheduled": now + n minutes.
 * My Feed asks the club stand-in (/sp/cyvovio/api/v3/user/my/feed) for the feed of the token it is sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

public final class AppContentApi {

    private static final String AUTH_HEADER = "X-CYVOVIO-Authorization";
    /** The date format of the CMS ("scheduled"), as the app parses it. */
    private static final String CMS_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss Z";

    private AppContentApi() {
    }

    public static void register(HttpServer server) {
        server.createContext("/tvapp/v1/", AppContentApi::appConfig);
        server.createContext("/titan/v1/", AppContentApi::cms);
        server.createContext("/de-at/usergeo", AppContentApi::userGeo);
        server.createContext("/feed/time/current.php", AppContentApi::serverTime);
    }

    // ---- app config ----

    /**
     * GET /tvapp/v1/config?platform=android&version&flavor&portal&lang: the app config with the start
     * pages of the portal (or the default ones); GET /tvapp/v1/adconfig?platform=android&device: the ad
     * logic; GET /tvapp/v1/legal/{doc}?lang: a legal page in the language (de or en).
     */
    private static void appConfig(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = StandInBackend.query(exchange);
        try {
            if (path.startsWith("/tvapp/v1/legal/")) {
                legal(exchange, path.substring("/tvapp/v1/legal/".length()), q.get("lang"));
                return;
            }
            if (!"GET".equals(exchange.getRequestMethod())) {
                error(exchange, 405, "GET only");
                return;
            }
            if (!"android".equals(q.get("platform"))) {
                error(exchange, 400, "unknown platform");
                return;
            }
            if (path.equals("/tvapp/v1/config")) {
                JSONObject source = data(exchange, "app-config.json");
                JSONObject byPortal = source.getJSONObject("startPagesByPortal");
                String portal = q.get("portal");
                JSONArray startPages = portal != null && byPortal.has(portal) ? byPortal.getJSONArray(portal) : byPortal.getJSONArray("default");
                JSONObject config = new JSONObject();
                config.put("quickbrowseItems", source.getJSONArray("quickbrowseItems"));
                config.put("startPages", startPages);
                config.put("misc", source.getJSONObject("misc"));
                json(exchange, 200, config.toString());
            } else if (path.equals("/tvapp/v1/adconfig")) {
                String device = q.get("device");
                if (device != null && !device.equals("phone") && !device.equals("tablet")) {
                    error(exchange, 400, "unknown device");
                    return;
                }
                json(exchange, 200, data(exchange, "app-adconfig.json").toString());
            } else {
                error(exchange, 404, "not found");
            }
        } catch (JSONException e) {
            error(exchange, 500, e.getMessage());
        }
    }

    private static void legal(HttpExchange exchange, String doc, String lang) throws IOException, JSONException {
        JSONObject docs = data(exchange, "app-legal.json");
        if (!docs.has(doc)) {
            StandInBackend.send(exchange, 404, "text/html; charset=utf-8", "<html><body>not found</body></html>");
            return;
        }
        JSONObject texts = docs.getJSONObject(doc);
        String text = texts.optString("de".equals(lang) ? "de" : "en");
        StandInBackend.send(exchange, 200, "text/html; charset=utf-8", text);
    }

    // ---- CMS ----

    /**
     * GET /titan/v1/page/{type}/{id}[?page=n], /titan/v1/myfeed/{type}/{id}, /titan/v1/menu,
     * /titan/v1/liveschedule, /titan/v1/pushconfig. Unknown pages answer 404.
     */
    private static void cms(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            error(exchange, 405, "GET only");
            return;
        }
        String[] p = exchange.getRequestURI().getPath().substring("/titan/v1/".length()).split("/");
        Map<String, String> q = StandInBackend.query(exchange);
        try {
            if (p.length == 3 && p[0].equals("page")) {
                int page = 1;
                if (q.get("page") != null) {
                    try {
                        page = Integer.parseInt(q.get("page"));
                    } catch (NumberFormatException e) {
                        error(exchange, 400, "page is not a number");
                        return;
                    }
                }
                String key = p[1] + "/" + p[2] + (page > 1 ? "@" + page : "");
                JSONObject pages = data(exchange, "app-cms-pages.json");
                if (!pages.has(key)) {
                    error(exchange, 404, "page " + key + " not found");
                    return;
                }
                json(exchange, 200, pages.getJSONObject(key).toString());
            } else if (p.length == 3 && p[0].equals("myfeed")) {
                myFeed(exchange);
            } else if (p.length == 1 && p[0].equals("menu")) {
                json(exchange, 200, dataArray(exchange, "app-cms-menu.json").toString());
            } else if (p.length == 1 && p[0].equals("liveschedule")) {
                json(exchange, 200, data(exchange, "app-cms-liveschedule.json").toString());
            } else if (p.length == 1 && p[0].equals("pushconfig")) {
                json(exchange, 200, dataArray(exchange, "app-cms-pushconfig.json").toString());
            } else {
                error(exchange, 404, "not found");
            }
        } catch (JSONException e) {
            error(exchange, 500, e.getMessage());
        }
    }

    /**
     * My Feed: with a token the club knows, one container per followed sport (in the order followed);
     * without a token, or one the club refuses, the general containers.
     */
    private static void myFeed(HttpExchange exchange) throws IOException, JSONException {
        JSONObject source = data(exchange, "app-cms-myfeed.json");
        JSONObject page = source.getJSONObject("page");
        JSONArray containers = new JSONArray();
        JSONArray followed = followedFeed(exchange, exchange.getRequestHeaders().getFirst(AUTH_HEADER));
        if (followed == null) {
            containers = source.getJSONArray("anonymous");
        } else {
            JSONObject bySport = source.getJSONObject("bySport");
            for (int i = 0; i < followed.length(); i++) {
                String id = String.valueOf(followed.getJSONObject(i).opt("id"));
                if (bySport.has(id)) {
                    containers.put(bySport.getJSONObject(id));
                }
            }
        }
        page.put("container", containers);
        json(exchange, 200, page.toString());
    }

    /** The feed entries the club stand-in keeps for the token, or null if it does not know the token. */
    private static JSONArray followedFeed(HttpExchange exchange, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base(exchange) + ClubApi.V3 + "/user/my/feed").openConnection();
            connection.setRequestProperty(AUTH_HEADER, token);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            JSONObject answer = new JSONObject(read(connection.getInputStream()));
            return "success".equals(answer.optString("status")) ? answer.optJSONArray("data") : null;
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // ---- geo and time ----

    /** GET /de-at/usergeo: {"portal": ...} of the client's address (app-usergeo.properties), else "int". */
    private static void userGeo(HttpExchange exchange) throws IOException {
        Properties byAddress = new Properties();
        byAddress.load(new StringReader(StandInBackend.data("app-usergeo.properties")));
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        String portal = byAddress.getProperty(address, "int");
        json(exchange, 200, "{\"portal\":\"" + portal + "\"}");
    }

    /** GET /feed/time/current.php: the current UTC time as yyyyMMddHHmmss. */
    private static void serverTime(HttpExchange exchange) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StandInBackend.send(exchange, 200, "text/plain; charset=utf-8", format.format(new Date()) + "\n");
    }

    // ---- helpers ----

    private static String base(HttpExchange exchange) {
        return System.getProperty(StandInBackend.URL_PROPERTY, "http://" + exchange.getRequestHeaders().getFirst("Host"));
    }

    private static String text(HttpExchange exchange, String name) throws IOException {
        return StandInBackend.data(name).replace("${BASE}", base(exchange));
    }

    private static JSONObject data(HttpExchange exchange, String name) throws IOException, JSONException {
        JSONObject object = new JSONObject(text(exchange, name));
        resolveSchedules(object, System.currentTimeMillis());
        return object;
    }

    private static JSONArray dataArray(HttpExchange exchange, String name) throws IOException, JSONException {
        JSONArray array = new JSONArray(text(exchange, name));
        resolveSchedules(array, System.currentTimeMillis());
        return array;
    }

    /** Replaces every "scheduledInMinutes": n by "scheduled": the date n minutes from now. */
    private static void resolveSchedules(Object node, long now) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.has("scheduledInMinutes")) {
                long minutes = object.getLong("scheduledInMinutes");
                object.remove("scheduledInMinutes");
                SimpleDateFormat format = new SimpleDateFormat(CMS_DATE_PATTERN, Locale.ENGLISH);
                object.put("scheduled", format.format(new Date(now + minutes * 60_000L)));
            }
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                resolveSchedules(object.get(keys.next()), now);
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                resolveSchedules(array.get(i), now);
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    private static void json(HttpExchange exchange, int code, String body) throws IOException {
        StandInBackend.send(exchange, code, "application/json; charset=utf-8", body);
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        json(exchange, code, "{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}");
    }
}
