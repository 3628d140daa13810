/*
 * Carries the user data of a login response as read-only fields. No code here assigns them, and
 * there is no constructor or setter. The Gson annotation on gender binds it to the JSON key sex,
 * while the other fields bind under their own names when Gson fills the object.
 */
package at.cyvovio.laola1clublibrary.pojos.v2.results;

import com.google.gson.annotations.SerializedName;

/**
 * Stores user data from the login request
 * @deprecated
 */
@Deprecated
public class L1ClubUserdataResult {
    private String username;
    /**
     * If Gson finds no id key, the field keeps its default 0; premium likewise stays false.
     */
    private int id;
    private String birthday;
    private String country;
    /**
     * Gson reads the value of the JSON key sex into this field, and getGender returns it.
     */
    @SerializedName("sex")
    private String gender;
    private String language;
    private String givenname;
    private String surname;
    private boolean premium;
    private String email;

    /**
     * Returns the username
     * @return username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Returns the id of the user
     * @return userId
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the birthday of the user
     * @return the birthday
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * Returns the country of the user
     * @return the country
     */
    public String getCountry() {
        return country;
    }

    /**
     * Returns the gender of the user
     * @return the gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * Returns the language of the user
     * @return the language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Returns the givenname of the user
     * @return the givenname
     */
    public String getGivenname() {
        return givenname;
    }

    /**
     * Returns the surname of the user
     * @return the surname
     */
    public String getSurname() {
        return surname;
    }

    /**
     * Returns true/false. True if the user is a premium user, false if he is not
     * @return true/false
     */
    public boolean isPremium() {
        return premium;
    }

    /**
     * Returns the email of the user
     * @return the email
     */
    public String getEmail() {
        return email;
    }
}
