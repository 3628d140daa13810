/*
 * Wraps a user response. The superclass reads the failure fields, and an inner User reads the
 * profile fields from the same JSON object.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import org.json.JSONObject;

public class L1ClubUserData extends L1ClubAbsFailData {

    private User mUser;

    public L1ClubUserData(JSONObject jsonObject){
        super(jsonObject);
        // User is read from the top-level object itself, not from a nested key, and it is created
        // even when jsonObject is null.
        mUser = new User(jsonObject);
    }

    public User getUser() {
        return mUser;
    }

    /**
     * As an inner class, each User keeps a reference to the L1ClubUserData that built it.
     */
    public class User extends L1ClubAbsData{
        public int id;
        public String email;
        public String username;
        public String gender;
        public String birthday;
        public String country;
        public String language;
        public String givenname;
        public String surname;

        public User(JSONObject jsonObject){
            super(jsonObject);
            // With null input every field keeps its default, id 0 and null strings. Otherwise a
            // missing key gives 0 or an empty string through the opt methods.
            if (jsonObject != null){
                id = jsonObject.optInt("id");
                email = jsonObject.optString("email");
                username = jsonObject.optString("username");
                gender = jsonObject.optString("gender");
                birthday = jsonObject.optString("birthday");
                country = jsonObject.optString("country");
                language = jsonObject.optString("language");
                givenname = jsonObject.optString("givenname");
                surname = jsonObject.optString("surname");
            }
        }
    }
}
