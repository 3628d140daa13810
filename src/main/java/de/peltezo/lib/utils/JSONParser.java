package de.peltezo.lib.utils;

import android.content.Context;

import de.peltezo.lib.model.Participant;
import de.peltezo.lib.model.SampleConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the answers of the sampling service.
 */
public final class JSONParser {
    private static final String TAG = JSONParser.class.getCanonicalName();

    private JSONParser() {
    }

    /**
     * Parses the answer of the invitation check:
     * <pre>
     * {"invited":true,"lockSeconds":2592000,
     *  "sample":{"id":"...","configuration":{"invitationTitle":"...","invitationText":"...",
     *   "participateButtonText":"...","doNotParticipateButtonText":"...","optOutButtonText":"...",
     *   "logoURL":"...","surveyUrl":"..."}}}
     * {"invited":false,"lockSeconds":86400}
     * </pre>
     * A lock (lockSeconds &gt; 0) is stored, so no invitation is checked until it ends. A user who
     * is not invited is marked as blocked ("is_blocked") and no participant is returned.
     *
     * @throws JSONException if the answer is missing or no valid answer
     */
    public static Participant memberInvitationParser(Context context, String response) throws JSONException {
        if (response == null) {
            throw new JSONException("No response from the sampling service.");
        }
        JSONObject json = new JSONObject(response);

        long lockSeconds = json.optLong("lockSeconds", 0L);
        if (lockSeconds > 0) {
            DataStorage.setValue(context, DataValidator.LOCKED_UNTIL, System.currentTimeMillis() + lockSeconds * 1000L);
        }

        if (!json.optBoolean("invited", false)) {
            IRLogger.logDebugMessage(TAG, "Not invited.");
            DataStorage.setValue(context, "is_blocked", true);
            return null;
        }

        JSONObject sample = json.getJSONObject("sample");
        JSONObject configuration = sample.getJSONObject("configuration");
        SampleConfiguration sampleConfiguration = new SampleConfiguration(
                configuration.getString("invitationTitle"),
                configuration.getString("invitationText"),
                configuration.getString("participateButtonText"),
                configuration.getString("doNotParticipateButtonText"),
                configuration.getString("optOutButtonText"),
                configuration.optString("logoURL", ""),
                configuration.getString("surveyUrl"));
        return new Participant(new Participant.Sample(sample.optString("id", null), sampleConfiguration));
    }
}
