/*
 * Deprecated Retrofit declaration of the version-2 account endpoints: login, logout, registration
 * and user data. Each call runs asynchronously and delivers its parsed L1ClubV2Object to an
 * L1ClubV2CallbackTranslater, which forwards the result or error to an IL1ClubApiCallback.
 */
package at.cyvovio.laola1clublibrary.api.restinterfaces;

import at.cyvovio.laola1clublibrary.callbacks.v2.L1ClubV2CallbackTranslater;
import at.cyvovio.laola1clublibrary.pojos.v2.results.L1ClubLoginResult;
import at.cyvovio.laola1clublibrary.pojos.v2.results.L1ClubUserdataResult;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

@Deprecated
public interface L1ClubV2RestInterface {
    /**
     * Email and password travel as the form fields "e" and "p".
     */
    @FormUrlEncoded
    @POST("/session")
    void login(@Field("e") String email, @Field("p") String pw, final L1ClubV2CallbackTranslater<L1ClubLoginResult> callback);

    @POST("/session/delete")
    void logout(@Body String user, final L1ClubV2CallbackTranslater<Boolean> callback);

    @FormUrlEncoded
    @POST("/user/{username}")
    void register(@Path("username") String username, @Field("un") String usernameVar, @Field("p") String pw, @Field("e") String email, @Field("gn") String givenName,
                  @Field("sn") String surename, @Field("co") String countryID, @Field("la") String languageID, @Field("bi") String birthday, @Field("ta") boolean termsAccepted,
                  final L1ClubV2CallbackTranslater<Boolean> callback);

    @GET("/user")
    void getUserData(final L1ClubV2CallbackTranslater<L1ClubUserdataResult> callback);
}
