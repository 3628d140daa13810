/*
 * Stand-in for the search server (not the real one): GET /search/?i=&lang=&q=&p= answers the result XML
 * the app's search parser reads (<results><result id=".."><title/><pic/><text/></result>...</results>).
 * The results are the CMS event pages (data file app-cms-pages.json) whose title or description holds
 * the query (case-insensitive), in the order of their ids, PAGE_SIZE per page, p counting from 1; an empty query finds nothing.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SearchApi {

    static final int PAGE_SIZE = 2;
    private static final String EVENT_PAGE_PREFIX = "eventpage/";

    private SearchApi() {
    }

    public static void register(HttpServer server) {
        server.createContext("/search/", SearchApi::search);
    }

    private static void search(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInBackend.query(exchange);
        if (!"GET".equals(exchange.getRequestMethod())) {
            xml(exchange, 405, "<error>GET only</error>");
            return;
        }
        if (q.get("i") == null || q.get("i").isEmpty()) {
            xml(exchange, 400, "<error>no client id</error>");
            return;
        }
        int page;
        try {
            page = q.get("p") == null ? 1 : Integer.parseInt(q.get("p"));
        } catch (NumberFormatException e) {
            xml(exchange, 400, "<error>p is not a number</error>");
            return;
        }
        String term = q.get("q") == null ? "" : q.get("q").trim().toLowerCase(Locale.ROOT);
        try {
            List<JSONObject> hits = new ArrayList<>();
            if (!term.isEmpty()) {
                JSONObject pages = new JSONObject(StandInBackend.data("app-cms-pages.json"));
                Iterator<String> keys = pages.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject candidate = pages.getJSONObject(key);
                    String text = (candidate.optString("title") + " " + candidate.optString("description")).toLowerCase(Locale.ROOT);
                    if (key.startsWith(EVENT_PAGE_PREFIX) && text.contains(term)) {
                        hits.add(candidate);
                    }
                }
            }
            hits.sort((a, b) -> a.optString("id").compareTo(b.optString("id")));
            String base = System.getProperty(StandInBackend.URL_PROPERTY, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><results total=\"")
                    .append(hits.size()).append("\" page=\"").append(page).append("\">");
            for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(hits.size(), page * PAGE_SIZE); i++) {
                JSONObject hit = hits.get(i);
                String pic = firstImage(hit);
                out.append("<result id=\"").append(escape(hit.optString("id"))).append("\">")
                   .append("<title>").append(escape(hit.optString("title"))).append("</title>")
                   .append("<pic>").append(pic == null ? "" : escape(pic.replace("${BASE}", base).replace("%d", "320"))).append("</pic>")
                   .append("<text>").append(escape(hit.optString("description"))).append("</text>")
                   .append("</result>");
            }
            xml(exchange, 200, out.append("</results>").toString());
        } catch (JSONException e) {
            xml(exchange, 500, "<error>" + escape(e.getMessage()) + "</error>");
        }
    }

    /** The first "image" anywhere in the page (its header's picture), or null. */
    private static String firstImage(Object node) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.opt("image") instanceof String) {
                return object.getString("image");
            }
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String found = firstImage(object.get(keys.next()));
                if (found != null) {
                    return found;
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                String found = firstImage(array.get(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void xml(HttpExchange exchange, int code, String body) throws IOException {
        StandInBackend.send(exchange, code, "text/xml; charset=utf-8", body);
    }
}
