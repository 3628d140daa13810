package at.cyvovio.laola1clublibrary.pojos.v2.results;

/**
 * Stores the result of the v2 login request, filled by Gson
 * @deprecated
 */
@Deprecated
public class L1ClubLoginResult {
    private String token;
    private L1ClubUserdataResult user;

    public String getToken() {
        return token;
    }

    public L1ClubUserdataResult getUser() {
        return user;
    }
}
