package de.peltezo.lib.model.tasks;

import android.content.Context;
import android.os.AsyncTask;

import de.peltezo.lib.utils.DataStorage;
import de.peltezo.lib.utils.IRLogger;
import de.peltezo.lib.utils.URLBuilder;

import org.json.JSONArray;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the requests (measure points) that could not be sent earlier and are saved locally, in
 * their form relative to the service's base url. Requests that fail again stay saved.
 */
public class LocalSavedRequestTask extends AsyncTask<Context, Void, Integer> {
    private static final String TAG = LocalSavedRequestTask.class.getCanonicalName();

    /** key of the saved requests (a JSON array of requests relative to the service's base url) */
    static final String SAVED_REQUESTS = "saved_requests";

    private static final Object LOCK = new Object();

    public LocalSavedRequestTask() {
    }

    /** @return the number of saved requests sent */
    @Override
    protected Integer doInBackground(Context... contexts) {
        if (contexts == null || contexts.length == 0 || contexts[0] == null) {
            return 0;
        }
        Context context = contexts[0];
        JSONArray pending;
        synchronized (LOCK) {
            pending = load(context);
            DataStorage.removeValue(context, SAVED_REQUESTS);
        }
        int sent = 0;
        for (int i = 0; i < pending.length(); i++) {
            String request = pending.optString(i, null);
            if (request == null) {
                continue;
            }
            if (send(URLBuilder.resolve(request))) {
                sent++;
            } else {
                save(context, request);
            }
        }
        IRLogger.logDebugMessage(TAG, "Sent " + sent + " of " + pending.length() + " saved requests.");
        return sent;
    }

    /** Saves a request to be sent later. */
    static void save(Context context, String request) {
        synchronized (LOCK) {
            JSONArray saved = load(context);
            saved.put(request);
            DataStorage.setValue(context, SAVED_REQUESTS, saved.toString());
        }
    }

    private static JSONArray load(Context context) {
        String saved = DataStorage.getStringValue(context, SAVED_REQUESTS);
        if (saved != null) {
            try {
                return new JSONArray(saved);
            } catch (Exception e) {
                IRLogger.logErrorMessage(TAG, "Dropping unreadable saved requests: " + e.getMessage());
            }
        }
        return new JSONArray();
    }

    /**
     * Sends one request (GET).
     *
     * @return true if the service accepted it (2xx)
     */
    static boolean send(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            IRLogger.logInfoMessage(TAG, "Response: " + code + " for " + url);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            IRLogger.logDebugMessage(TAG, "Request failed: " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
