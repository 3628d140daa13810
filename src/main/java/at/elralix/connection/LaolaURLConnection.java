package at.elralix.connection;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP(S) GET whose response body is read as a string.
 * Usage: new LaolaURLConnection(ctx).openConnection(url).setUseCaches(false).getResponseString()
 */
public class LaolaURLConnection {

    private static final int TIMEOUT_MILLIS = 15000;

    private Context context = null;
    private HttpURLConnection connection = null;

    public LaolaURLConnection(Context context) {
        this.context = context;
    }

    public LaolaURLConnection openConnection(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        return this;
    }

    public LaolaURLConnection setUseCaches(boolean useCaches) {
        connection.setUseCaches(useCaches);
        return this;
    }

    /**
     * Reads the whole response body.
     * @throws IOException on a connection error or a response code other than 2xx
     */
    public String getResponseString() throws IOException {
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + connection.getURL());
            }
            StringBuilder result = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                char[] buffer = new char[4096];
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    result.append(buffer, 0, read);
                }
            }
            return result.toString();
        } finally {
            connection.disconnect();
        }
    }
}
