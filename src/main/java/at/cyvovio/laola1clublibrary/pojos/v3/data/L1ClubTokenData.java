/*
 * Contract for objects that expose a club auth token as a string.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

public interface L1ClubTokenData {

    String getL1ClubAuthToken();

}
