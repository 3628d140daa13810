/*
 * Extends the premium session data with a nested prirono object holding auth and info. The outer
 * constructor reads the session fields through its superclass, then wraps the prirono object in
 * the inner PrironoData, whose toString returns that object's JSON text.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import org.json.JSONObject;

/**
 * Stores the data from the club response for a premium session with prirono
 */
public class L1ClubPremiumSessionPrironoData extends L1ClubPremiumSessionData {
    private PrironoData prirono;

    /**
     * Stores the data from the club response for a premium session with prirono
     * @param jsonObject the json object that contains the data from the club response for a premium session
     */
    public L1ClubPremiumSessionPrironoData(JSONObject jsonObject) {
        super(jsonObject);
        if(jsonObject != null) {
            // PrironoData is created even without an prirono key; it then receives null,
            // leaving auth and info null.
            this.prirono = new PrironoData(jsonObject.optJSONObject("prirono"));
        }
    }

    /**
     * Returns the prirono data
     * @return the prirono data
     */
    public PrironoData getPrirono() {
        return prirono;
    }

    /**
     * Stores the data from the club response for a premium session with prirono
     */
    public class PrironoData extends L1ClubAbsData{
        private String auth;
        private String info;

        /**
         * Stores the data from the club response for a premium session with prirono
         * @param jsonObject the json object that contains the data from the club response for a premium session
         */
        public PrironoData(JSONObject jsonObject) {
            super(jsonObject);
            if(jsonObject != null) {
                this.auth = jsonObject.optString("auth");
                this.info = jsonObject.optString("info");
            }
        }

        /**
         * Returns the auth value
         * @return the auth value
         */
        public String getAuth() {
            return auth;
        }

        /**
         * Returns the info data
         * @return the info value
         */
        public String getInfo() {
            return info;
        }
    }
}
