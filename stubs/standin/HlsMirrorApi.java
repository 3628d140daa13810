/*
 * Stand-in (not a real server) for a media mirror that the streaming SDK's HTTP tunnel
 * (PrironoSystem.openHTTPTunnel) forwards to: HLS playlists whose segment addresses are absolute
 * on the host the request names, and MPEG-TS segments. Content comes from data/mirror-*.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class HlsMirrorApi {
    private static final String PATH = "/hls-mirror/";

    private HlsMirrorApi() {
    }

    static void register(HttpServer server) {
        server.createContext(PATH, HlsMirrorApi::media);
    }

    /**
     * GET /hls-mirror/NAME.m3u8: data file mirror-NAME.m3u8, each segment line made absolute on the
     * request's Host; GET /hls-mirror/NAME.ts: data file mirror-NAME.ts as video/MP2T, byte for byte, with
     * ?repeat=N its content N times over (a long segment).
     */
    private static void media(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring(PATH.length());
        byte[] bytes;
        try {
            bytes = file.contains("/") ? null : StandInBackend.dataBytes("mirror-" + file);
        } catch (IOException e) {
            bytes = null;
        }
        if (bytes != null && file.endsWith(".m3u8")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + PATH;
            StringBuilder playlist = new StringBuilder();
            for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
                playlist.append(line.isEmpty() || line.startsWith("#") ? "" : base).append(line).append('\n');
            }
            StandInBackend.send(exchange, 200, "application/vnd.apple.mpegurl", playlist.toString());
        } else if (bytes != null && file.endsWith(".ts")) {
            String repeat = StandInBackend.query(exchange).get("repeat");
            ByteArrayOutputStream segment = new ByteArrayOutputStream();
            for (int i = repeat == null ? 1 : Integer.parseInt(repeat); i > 0; i--) {
                segment.write(bytes);
            }
            StandInBackend.send(exchange, 200, "video/MP2T", segment.toByteArray());
        } else {
            StandInBackend.send(exchange, 404, "text/plain", "not found");
        }
    }
}
