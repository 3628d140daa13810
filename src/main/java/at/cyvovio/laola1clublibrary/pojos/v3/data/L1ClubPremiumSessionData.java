/*
 * Reads whether a premium session exists and its user id, plus the base error keys.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * Stores the data from the club response for a premium session
 */
public class L1ClubPremiumSessionData extends L1ClubAbsFailData {
    private final static String SERIALIZED_USER_ID = "user";

    private boolean session;

    /**
     * The same constant names the key for Gson and for the manual read in the constructor, so both
     * read user into userId.
     */
    @SerializedName(SERIALIZED_USER_ID)
    private int userId;

    /**
     * Stores the data from the club response for a premium session
     * @param jsonObject the json object that contains the data from the club response for a premium session
     */
    public L1ClubPremiumSessionData(JSONObject jsonObject) {
        super(jsonObject);
        if(jsonObject != null) {
            // optBoolean gives false and optInt gives 0 when the keys are missing, so a response
            // without session reads as no premium session.
            this.session = jsonObject.optBoolean("session");
            this.userId = jsonObject.optInt(SERIALIZED_USER_ID);
        }
    }

    /**
     * Returns if this is a premium session
     * @return if the session is a premium session
     */
    public boolean isSession() {
        return session;
    }

    /**
     * Returns the user id
     * @return the user id
     */
    public int getUserId() {
        return userId;
    }
}
