/*
 * Stand-in for the video servers (not the real ones): the Akamai/UNAS token service under /hdflash2/, the
 * stream-access service under /streamaccess, the media files under /video-media/, the VAST ad server under /vast/
 * and the FreeWheel ad server under /fw/. Content and rules come from the data files video-* under stubs/standin/data/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class VideoStreamApi {

    /** Every request to /vast/track, as "event@position", in arrival order. */
    private static final List<String> TRACKED = Collections.synchronizedList(new ArrayList<String>());
    /** Every ad request (VAST and FreeWheel), as its path and query. */
    private static final List<String> AD_REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    private VideoStreamApi() {
    }

    public static void register(HttpServer server) {
        server.createContext("/hdflash2/", VideoStreamApi::token);
        server.createContext("/streamaccess", VideoStreamApi::streamAccess);
        server.createContext("/video-media/", VideoStreamApi::media);
        server.createContext("/vast/", VideoStreamApi::vast);
        server.createContext("/fw/", VideoStreamApi::freewheel);
    }

    public static List<String> trackedEvents() {
        synchronized (TRACKED) {
            return new ArrayList<>(TRACKED);
        }
    }

    public static List<String> adRequests() {
        synchronized (AD_REQUESTS) {
            return new ArrayList<>(AD_REQUESTS);
        }
    }

    // ---- token service ----

    /**
     * GET /hdflash2/{vod|live}/{folder}/{id}.xml?streamid&partnerid&timestamp&auth&label... answers
     * {@code <data><token auth status url comment statustext/></data>}. The stream's entry in video-streams.properties
     * decides status and media; the auth must be MD5(id + partnerid + timestamp + secret of the partner).
     */
    private static void token(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        // "", "hdflash2", kind, folder, "id.xml"
        if (parts.length != 5 || !parts[4].endsWith(".xml")) {
            StandInBackend.send(exchange, 404, "text/plain", "no such stream");
            return;
        }
        String kind = parts[2];
        String id = parts[4].substring(0, parts[4].length() - 4);
        Map<String, String> q = StandInBackend.query(exchange);
        Properties streams = properties("video-streams.properties");
        String entry = streams.getProperty(id);
        if (entry == null || !id.equals(q.get("streamid"))) {
            StandInBackend.send(exchange, 404, "text/plain", "no such stream");
            return;
        }
        // entry: kind|status|statustext|comment|media file
        String[] e = entry.split("\\|", -1);
        String secret = properties("video-partners.properties").getProperty(String.valueOf(q.get("partnerid")));
        String expectedAuth = secret == null ? null : md5(id + q.get("partnerid") + q.get("timestamp") + secret);
        int status;
        String statusText;
        String comment;
        if (expectedAuth == null || !expectedAuth.equals(q.get("auth"))) {
            status = -4;
            statusText = "auth failed";
            comment = "Die Anfrage ist nicht berechtigt.";
        } else if (!e[0].equals(kind)) {
            status = -2;
            statusText = "wrong stream type";
            comment = "Dieser Stream ist nicht verfügbar.";
        } else {
            status = Integer.parseInt(e[1]);
            statusText = e[2];
            comment = e[3];
        }
        String url = "";
        String auth = "";
        if (status == 0) {
            url = base(exchange) + "/video-media/" + id + "/" + e[4];
            auth = mediaToken(id);
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data><token auth=\"" + xmlEscape(auth)
                + "\" status=\"" + status + "\" url=\"" + xmlEscape(url) + "\" comment=\"" + xmlEscape(comment)
                + "\" statustext=\"" + xmlEscape(statusText) + "\"/></data>";
        StandInBackend.send(exchange, 200, "text/xml; charset=utf-8", xml);
    }

    // ---- stream access ----

    /**
     * POST /streamaccess with form parameter "id": an entry "ok|stream id|partner id" in
     * video-streamaccess.properties answers {"data":{"stream-access":[token request URL]}};
     * an entry "403|code|message" answers 403 {code,message}. Unknown ids get 404.
     */
    private static void streamAccess(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInBackend.send(exchange, 405, "application/json", "{\"code\":405,\"message\":\"POST only\"}");
            return;
        }
        Map<String, String> form = StandInBackend.params(StandInBackend.body(exchange));
        String entry = properties("video-streamaccess.properties").getProperty(String.valueOf(form.get("id")));
        if (entry == null) {
            StandInBackend.send(exchange, 404, "application/json", "{\"code\":404,\"message\":\"unknown content\"}");
            return;
        }
        String[] e = entry.split("\\|", -1);
        if ("403".equals(e[0])) {
            StandInBackend.send(exchange, 403, "application/json",
                    "{\"code\":" + Integer.parseInt(e[1]) + ",\"message\":\"" + jsonEscape(e[2]) + "\"}");
            return;
        }
        String streamId = e[1];
        String partnerId = e[2];
        String kind = properties("video-streams.properties").getProperty(streamId, "vod|").split("\\|")[0];
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String secret = properties("video-partners.properties").getProperty(partnerId, "");
        String auth = md5(streamId + partnerId + timestamp + secret);
        // protocol-relative, as the service answers; the token service is on the TLS listener
        String url = System.getProperty(StandInBackend.TLS_URL_PROPERTY).replaceFirst("^https:", "") + "/hdflash2/" + kind + "/" + partnerId + "/" + streamId
                + ".xml?format=iphone&streamid=" + streamId + "&partnerid=" + partnerId + "&timestamp=" + timestamp
                + "&auth=" + auth;
        StandInBackend.send(exchange, 200, "application/json",
                "{\"data\":{\"stream-access\":[\"" + jsonEscape(url) + "\"]}}");
    }

    // ---- media ----

    /**
     * GET/HEAD /video-media/{id}/{file}: the data file video-{file}; for a stream id the hdnea token of the token
     * service (or the cookie set when it was shown) is required; "free" needs none. Progressive files tell their duration (video-media.properties) in
     * X-Content-Duration.
     */
    private static void media(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length != 4) {
            StandInBackend.send(exchange, 404, "text/plain", "not found");
            return;
        }
        String owner = parts[2];
        String file = parts[3];
        if (!"free".equals(owner)) {
            // the token comes as hdnea parameter; it is then kept as the hdntl cookie for the other files of the stream
            String token = mediaToken(owner);
            String cookies = String.valueOf(exchange.getRequestHeaders().get("Cookie"));
            if (token.equals(StandInBackend.query(exchange).get("hdnea"))) {
                exchange.getResponseHeaders().add("Set-Cookie", "hdntl=" + md5(token) + "; Path=/video-media/" + owner + "/");
            } else if (!cookies.contains("hdntl=" + md5(token))) {
                StandInBackend.send(exchange, 403, "text/plain", "token required");
                return;
            }
        }
        String content;
        try {
            content = StandInBackend.data("video-" + file);
        } catch (IOException e) {
            StandInBackend.send(exchange, 404, "text/plain", "not found");
            return;
        }
        Properties media = properties("video-media.properties");
        String duration = media.getProperty(file + ".duration");
        if (duration != null) {
            exchange.getResponseHeaders().set("X-Content-Duration", duration);
        }
        StandInBackend.send(exchange, 200, contentType(file), content);
    }

    // ---- VAST ----

    /**
     * GET /vast/... : a VAST document for the ad position the request names (the text after "@" of an Adverserve
     * path, the kvposition of an AdTech path, or the "pos" parameter). Positions starting with "none" get an empty
     * VAST document. GET /vast/track records a tracking request.
     */
    private static void vast(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = StandInBackend.query(exchange);
        if (path.equals("/vast/track")) {
            TRACKED.add(q.get("ev") + "@" + q.get("pos"));
            StandInBackend.send(exchange, 200, "image/gif", "");
            return;
        }
        AD_REQUESTS.add(exchange.getRequestURI().toString());
        String position = q.get("pos");
        int at = path.lastIndexOf('@');
        if (at >= 0) {
            position = path.substring(at + 1);
        }
        int kv = path.indexOf("kvposition=");
        if (kv >= 0) {
            int end = path.indexOf(';', kv);
            position = path.substring(kv + "kvposition=".length(), end < 0 ? path.length() : end);
        }
        if (position == null || position.isEmpty()) {
            StandInBackend.send(exchange, 400, "text/plain", "no ad position");
            return;
        }
        String xml;
        if (position.startsWith("none")) {
            xml = StandInBackend.data("video-vast-empty.xml");
        } else {
            String bitrate = q.get("br") == null ? "" : q.get("br");
            xml = StandInBackend.data("video-vast.xml")
                    .replace("${BASE}", base(exchange))
                    .replace("${POSITION}", xmlEscape(position))
                    .replace("${BITRATE}", xmlEscape(bitrate));
        }
        StandInBackend.send(exchange, 200, "text/xml; charset=utf-8", xml);
    }

    // ---- FreeWheel ----

    /**
     * GET /fw/ad/g/1?nw&prof&csid&caid&slots=id:adUnit,... : the slots of the request with the ads of
     * video-freewheel.properties for their ad unit; an asset id starting with "noads" gets slots without ads.
     */
    private static void freewheel(HttpExchange exchange) throws IOException {
        AD_REQUESTS.add(exchange.getRequestURI().toString());
        Map<String, String> q = StandInBackend.query(exchange);
        if (q.get("nw") == null || q.get("csid") == null || q.get("csid").isEmpty()) {
            StandInBackend.send(exchange, 400, "text/plain", "network and site section required");
            return;
        }
        Properties ads = properties("video-freewheel.properties");
        boolean noAds = String.valueOf(q.get("caid")).startsWith("noads");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<adResponse networkId=\"")
                .append(xmlEscape(q.get("nw"))).append("\"><siteSection customId=\"").append(xmlEscape(q.get("csid")))
                .append("\"><videoPlayer><videoAsset customId=\"").append(xmlEscape(q.get("caid"))).append("\"><adSlots>");
        String slots = q.get("slots") == null ? "" : q.get("slots");
        for (String slot : slots.split(",")) {
            int colon = slot.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String customId = slot.substring(0, colon);
            String adUnit = slot.substring(colon + 1);
            xml.append("<temporalAdSlot customId=\"").append(xmlEscape(customId)).append("\" adUnit=\"")
                    .append(xmlEscape(adUnit)).append("\" timePositionClass=\"").append(xmlEscape(adUnit)).append("\"><selectedAds>");
            String durations = noAds ? null : ads.getProperty(adUnit);
            if (durations != null) {
                int n = 0;
                for (String d : durations.split(",")) {
                    xml.append("<adReference adId=\"").append(adUnit).append(++n).append("\" duration=\"")
                            .append(d.trim()).append("\"/>");
                }
            }
            xml.append("</selectedAds></temporalAdSlot>");
        }
        xml.append("</adSlots></videoAsset></videoPlayer></siteSection></adResponse>");
        StandInBackend.send(exchange, 200, "text/xml; charset=utf-8", xml.toString());
    }

    // ---- helpers ----

    private static String base(HttpExchange exchange) {
        return System.getProperty(StandInBackend.URL_PROPERTY, "http://" + exchange.getRequestHeaders().getFirst("Host"));
    }

    private static String mediaToken(String id) {
        return "exp=0~acl=/video-media/" + id + "/*~hmac=" + md5("video-media:" + id);
    }

    private static Properties properties(String name) throws IOException {
        Properties p = new Properties();
        p.load(new StringReader(StandInBackend.data(name)));
        return p;
    }

    private static String contentType(String file) {
        if (file.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        } else if (file.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (file.endsWith(".mp4")) {
            return "video/mp4";
        } else if (file.endsWith(".mpd")) {
            return "application/dash+xml";
        }
        return "application/octet-stream";
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String xmlEscape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String jsonEscape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
