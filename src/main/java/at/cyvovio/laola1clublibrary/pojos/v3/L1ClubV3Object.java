/*
 * Wraps the top-level envelope of a club response: status, message, code and the raw data value,
 * all read once from a JSONObject in the constructor.
 */
package at.cyvovio.laola1clublibrary.pojos.v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores some basic information for the club request
 */
public class L1ClubV3Object<RawDataType> {
    private String status;
    private String message;
    private RawDataType data;
    private int code;

    /**
     * Creates a v3 object for the club request
     * @param jsonObject the json object for initialising this object
     * @throws JSONException if the status is missing
     */
    public L1ClubV3Object(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when status is missing, so no object can be built from a
        // response without it; the other keys are optional.
        this.status = jsonObject.getString("status");
        // optString yields an empty string and optInt yields 0 when the key is missing.
        this.message = jsonObject.optString("message");
        // opt returns null for a missing key. The cast is unchecked, so a mismatched RawDataType
        // fails with ClassCastException only where the result of getData is used.
        this.data = (RawDataType)jsonObject.opt("data");
        this.code = jsonObject.optInt("code");
    }

    /**
     * Return the status code of this request
     * @return the status of this request
     */
    public String getStatus() {
        return status;
    }

    /**
     * Returns if there is an error message in this request
     * @return the error message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns the raw data of the club request
     * @return the raw data
     */
    public RawDataType getData() {
        return data;
    }

    /**
     * Returns the status code of the club request
     * @return the status code
     */
    public int getCode() {
        return code;
    }
}
