/*
 * Holds the auth and info strings for an prirono request. Both are set once in the constructor
 * and only read afterwards.
 */
package at.cyvovio.laola1clublibrary.pojos;

/**
 * Stores data for the prirono request
 */
public class L1ClubOctoCredentials {
    private String auth;
    private String info;

    /**
     * Creates an instance for storing the information for the prirono request
     * @param auth the auth value
     * @param info the info value
     */
    public L1ClubOctoCredentials(String auth, String info) {
        // Values are stored as given, null included; nothing here checks them.
        this.auth = auth;
        this.info = info;
    }

    /**
     * Returns the auth value for the prirono request
     * @return the auth value
     */
    public String getAuth() {
        return auth;
    }

    /**
     * Returns the info data for the prirono request
     * @return the info data
     */
    public String getInfo() {
        return info;
    }
}
