/*
 * What the user typed in the register form, kept by the user activity for the register-end screen.
 */
package at.cyvovio.laola1tv.models;

public class L1TVUserRegisterData {

    private String username;
    private String email;
    private String password;
    private String birthday;
    private String gender;
    private boolean newsletter;

    public L1TVUserRegisterData(String username, String email, String password, String birthday, String gender, boolean newsletter) {
        this.username = username;
        this.email = email;
        this.password = password;
        this.birthday = birthday;
        this.gender = gender;
        this.newsletter = newsletter;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public boolean isNewsletter() {
        return newsletter;
    }
}
