/*
 * Deprecated wrapper that turns plain arguments into calls on the v2 REST interface. Each method
 * fetches the interface from the client, which creates it on first use. It then wraps the caller's
 * callback in an L1ClubV2CallbackTranslater typed to the expected result.
 */
package at.cyvovio.laola1clublibrary.api.functions;

import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.callbacks.IL1ClubApiCallback;
import at.cyvovio.laola1clublibrary.callbacks.v2.L1ClubV2CallbackTranslater;
import at.cyvovio.laola1clublibrary.pojos.v2.results.L1ClubLoginResult;
import at.cyvovio.laola1clublibrary.pojos.v2.results.L1ClubUserdataResult;

@Deprecated
public class L1ClubV2Functions {

    private L1ClubApiClient client;

    public L1ClubV2Functions(L1ClubApiClient client){
        this.client= client;
    }

    /**
     * The username is passed for both of the interface's first two parameters; the other fields go
     * through unchanged.
     */
    public void register(String username, String password, String email, String givenName, String surename,
                         String country, String language, String birthday, boolean termsAccepted, IL1ClubApiCallback<Boolean> callback){
        client.getLaola1ClubV2ApiClient().register(username, username, password, email, givenName, surename, country, language, birthday, termsAccepted,
                new L1ClubV2CallbackTranslater<Boolean>(callback));
    }

    public void getUserData(IL1ClubApiCallback<L1ClubUserdataResult> callback){
        client.getLaola1ClubV2ApiClient().getUserData(new L1ClubV2CallbackTranslater<L1ClubUserdataResult>(callback));
    }

    public void logout(IL1ClubApiCallback<Boolean> callback){
        // An empty string is sent as the first argument, and the callback receives a Boolean.
        client.getLaola1ClubV2ApiClient().logout("", new L1ClubV2CallbackTranslater<Boolean>(callback));
    }

    /**
     * Any cookies the response sets land in the client's shared cookie manager, so later v2 and v3
     * calls send them.
     */
    public void login (String username, String password, IL1ClubApiCallback<L1ClubLoginResult> callback){
        client.getLaola1ClubV2ApiClient().login(username, password, new L1ClubV2CallbackTranslater<L1ClubLoginResult>(callback));
    }
}
