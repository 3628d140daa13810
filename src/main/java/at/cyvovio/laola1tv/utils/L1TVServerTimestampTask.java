/*
 * Fetches the current server time and stores it in the application. The URL comes from the app
 * config's SERVER_TIMESTAMP misc entry, or else a default read from a system property; the request
 * runs in the AsyncTask background step, while parsing, the listener callback and storing happen
 * in onPostExecute on the main thread. The context's application context must be an
 * L1TVApplication.
 */
package at.cyvovio.laola1tv.utils;

import android.content.Context;
import android.os.AsyncTask;

import at.cyvovio.laola1tv.L1TVApplication;
import at.cyvovio.laola1tv.config.app.objects.L1TVAppConfigDef;
import at.cyvovio.laola1tv.consts.L1TVConsts;
import at.cyvovio.laola1tv.listeners.L1TVOnTimestampSyncFinishedListener;
import at.elralix.connection.LaolaURLConnection;
import at.elralix.misc.LaolaConversion;
import at.elralix.misc.LaolaDateParser;

import java.io.IOException;

public class L1TVServerTimestampTask {

    public static void sync(Context context) {
        sync(context, null);
    }

    public static void sync(final Context context, final L1TVOnTimestampSyncFinishedListener listener) {
        L1TVAppConfigDef config = ((L1TVApplication) context.getApplicationContext()).getL1TVAppConfig();
        String url = System.getProperty("standin.url", "https://www.streamportal.example") + "/feed/time/current.php";//default
        if (config != null) {
            String tmpUrl = config.getMiscByKey(L1TVConsts.MISC_KEYS.SERVER_TIMESTAMP);
            if (tmpUrl != null && !tmpUrl.isEmpty()) {
                url = tmpUrl;
            }
        }
        final String finalTsUrl = url;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                LaolaURLConnection urlConnection = new LaolaURLConnection(context);
                String response = null;
                try {
                    // An IOException leaves the response null, which later selects the device
                    // time.
                    response = urlConnection.openConnection(finalTsUrl).setUseCaches(false).getResponseString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                long timestamp = 0;
                if (response != null) {
                    // strip surrounding whitespace and line breaks
                    response = response.trim().replaceAll("\n", "");
                    timestamp = LaolaConversion.makeSafeLongConversion(response);
                } else {
                    timestamp = LaolaDateParser.getDeviceTimestamp();
                }
                // The listener runs before the application stores the value, so it must use the
                // timestamp it is given rather than read it from the application.
                if (listener != null)
                    listener.onSyncTimestampFinished(timestamp);
                L1TVApplication application = ((L1TVApplication) context.getApplicationContext());
                application.setServerTimestamp(timestamp);
            }
        }.execute();
    }
}
