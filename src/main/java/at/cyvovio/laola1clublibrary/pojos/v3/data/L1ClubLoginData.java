/*
 * Reads a login response: the token and a nested user object, plus the base error keys. The token
 * is returned both by getToken and by getL1ClubAuthToken, which is how the L1ClubTokenData
 * interface exposes it. User is an inner class holding id, email, username, language and the raw
 * JSON text of the user object.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import org.json.JSONObject;

/**
 * Stores information about the login with the club api
 */
public class L1ClubLoginData extends L1ClubAbsFailData implements L1ClubTokenData {
    private User user;
    private String token;

    /**
     * Stores information about the login with the club api
     * @param jsonObject the json object that contains the data from the club response
     */
    public L1ClubLoginData(JSONObject jsonObject) {
        super(jsonObject);
        if(jsonObject != null) {
            // A User is created even when the user key is absent. optJSONObject then gives null,
            // and the User keeps default values with toString returning an empty string.
            this.user = new User(jsonObject.optJSONObject("user"));
            // Empty string when the token key is missing.
            this.token = jsonObject.optString("token");
        }
    }

    /**
     * Returns the token of the user that logged on to the club platform.
     * @return the token from the club api
     */
    @Override
    public String getL1ClubAuthToken() {
        return token;
    }

    /**
     * Returns the object that stores information about the user that logged on to the club api
     * @return the user of the club request
     */
    public User getUser() {
        return user;
    }

    /**
     * Returns the token from the club request
     * @return the token from the club request
     */
    public String getToken() {
        return token;
    }

    /**
     * The object that stores information about the user that logged on to the club api
     */
    public class User extends L1ClubAbsData {
        private int id;
        private String email;
        private String username;
        private String language;
        private String rawUserObject;

        User(JSONObject jsonObject) {
            super(jsonObject);
            if(jsonObject != null) {
                this.id = jsonObject.optInt("id");
                this.email = jsonObject.optString("email");
                this.username = jsonObject.optString("username");
                this.language = jsonObject.optString("language");
                // Keeps the user JSON as text for getRawUserObject; it matches what toString from
                // L1ClubAbsData returns.
                this.rawUserObject = jsonObject.toString();
            }
        }

        /**
         * Returns the id of the user
         * @return the id of the user
         */
        public int getId() {
            return id;
        }

        /**
         * Returns the email of the user
         * @return the email of the user
         */
        public String getEmail() {
            return email;
        }

        /**
         * Returns the username of the user
         * @return the username of the user
         */
        public String getUsername() {
            return username;
        }

        /**
         * Returns the language of the user
         * @return the language of the user
         */
        public String getLanguage() {
            return language;
        }

        /**
         * Returns the user object as String
         * @return the user object as String
         */
        public String getRawUserObject() {
            return rawUserObject;
        }
    }
}
