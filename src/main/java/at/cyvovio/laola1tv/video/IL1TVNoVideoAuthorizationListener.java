package at.cyvovio.laola1tv.video;

import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductFamily;

import java.util.List;

/**
 * Listener to get the results of a video without authorization from the server.
 */
public interface IL1TVNoVideoAuthorizationListener {
    /**
     * The user isn't logged in, it's required to login to reach the requested content
     */
    void onUserNotLoggedIn();

    /**
     * The user is not subscribed to a product family (live signal etc.) to play the video,
     * it's required to subscribe to the content
     * @param products a list of product families to subscribe to
     */
    void onAbosRequired(List<L1ClubProductFamily> products);
}
