/*
 * Stand-in backend part: the app versions list that at.elralix's version check reads, from the data file
 * stubs/standin/data/versions.json: GET /versions[?minCode=N] lists the versions with a versionCode of at least N.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

final class VersionsApi {

    private VersionsApi() {
    }

    static void register(HttpServer server) {
        server.createContext("/versions", exchange -> {
            try {
                JSONArray all = new JSONArray(StandInBackend.data("versions.json"));
                String minCode = StandInBackend.query(exchange).get("minCode");
                JSONArray result = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    if (minCode == null || all.getJSONObject(i).getInt("versionCode") >= Integer.parseInt(minCode)) {
                        result.put(all.getJSONObject(i));
                    }
                }
                StandInBackend.send(exchange, 200, "application/json", result.toString());
            } catch (Exception e) {
                StandInBackend.send(exchange, 500, "text/plain", String.valueOf(e));
            }
        });
    }
}
