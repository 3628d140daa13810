/*
 * Retrofit declaration of the version-3 account, follow, feed and subscription endpoints. Each
 * method is asynchronous, returns nothing and hands the undecoded Response to its callback, such
 * as an L1ClubV3ResponseTranslator that parses the JSON envelope and dispatches by HTTP status.
 * Form-encoded methods send their @Field values as the POST body; each other POST sends its @Body
 * argument.
 */
package at.cyvovio.laola1clublibrary.api.restinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface L1ClubV3RestInterface {

    /**
     * GET on the same session path that login and loginWithFacebook post to.
     */
    @GET("/user/session")
    void isUserLoggedIn(Callback<Response> callback);

    @FormUrlEncoded
    @POST("/user/session")
    void login(@Field("e") String username, @Field("p") String password, Callback<Response> callback);

    /**
     * Shares the login path and differs only in its form fields: an access token and an
     * application name instead of e and p.
     */
    @FormUrlEncoded
    @POST("/user/session")
    void loginWithFacebook(@Field("access-token") String token, @Field("application") String applicationName, Callback<Response> callback);
    
    @POST("/user/session/delete")
    void logout(@Body String user, Callback<Response> callback);

    /**
     * authenticate goes into the query string while every other value is a form field; the three
     * booleans are sent as "true" or "false".
     */
    @FormUrlEncoded
    @POST("/register")
    void register(@Query("authenticate") int authenticate, @Field("email") String email, @Field("password") String password, @Field("username") String username, @Field("gender") String gender,
                  @Field("birthday") String birthday, @Field("language") String languageAbbreviation, @Field("country") String country, @Field("givenname") String givenname,
                  @Field("surname") String surname, @Field("newsletter") boolean newsletterCheckbox, @Field("terms") boolean termsCheckbox, @Field("confirmage") boolean ageCheckbox, Callback<Response> callback);

    /**
     * Fixes authenticate=1 in the path instead of taking it as a parameter.
     */
    @FormUrlEncoded
    @POST("/register?authenticate=1")
    void registerWithFacebook(@Field("access-token") String token, @Field("application") String applicationName, Callback<Response> callback);
    
    /**
     * The email is placed into the path, so Retrofit URL-encodes it as a path segment.
     */
    @GET("/register/validate/email/{email}")
    void existEmail(@Path("email") String email, Callback<Response> callback);

    @GET("/register/validate/username/{username}")
    void existUsername(@Path("username") String username, Callback<Response> callback);

    @GET("/user")
    void getUserData(Callback<Response> callback);

    /**
     * Posts the old and new password together with the profile fields in one form.
     */
    @FormUrlEncoded
    @POST("/user")
    void setUserData(@Field("old-password") String oldPassword, @Field("password") String newPassword, @Field("gender") String gender, @Field("birthday") String birthday,
                     @Field("language") String languageAbbreviation, @Field("country") String country, @Field("givenname") String givenname, @Field("surname") String surname, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/register/password/reset")
    void resetPassword(@Field("email") String email, Callback<Response> callback);

    // --- My Laola

    @GET("/user/my/laola")
    void getFollowedTags(Callback<Response> callback);

    /**
     * The tag name is a path segment; the body argument is sent as the request body.
     */
    @POST("/user/my/laola/{tag}/follow")
    void followTag(@Path("tag") String tagname, @Body String leer, Callback<Response> callback);

    @POST("/user/my/laola/{tag}/unfollow")
    void unfollowTag(@Path("tag") String tagname, @Body String leer, Callback<Response> callback);

    // --- My Feed

    @GET("/user/my/feed")
    void getMyFeedData(Callback<Response> callback);

    /**
     * id is sent as form text, e.g. 42 becomes "42", next to its type.
     */
    @FormUrlEncoded
    @POST("/user/my/feed/follow")
    void followMyFeed(@Field("id") int id, @Field("type") String name, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/user/my/feed/unfollow")
    void unfollowMyFeed(@Field("id") int id, @Field("type") String name, Callback<Response> callback);
    
    // --- Payment

    @GET("/user/subscription/buy")
    void getPurchaseableProducts(@Query("preflight") int preflight, @Query("all") int all, Callback<Response> callback);

    /**
     * Overload that narrows the lookup with a name path segment; preflight and all are integer
     * query flags as in the unnamed form.
     */
    @GET("/user/subscription/buy/{name}")
    void getPurchaseableProducts(@Path("name") String namePath, @Query("preflight") int preflight, @Query("all") int all, Callback<Response> callback);

    @GET("/subscription")
    void getMemberships(Callback<Response> callback);

    /**
     * Same overload pattern: the name variant appends one path segment.
     */
    @GET("/subscription/{name}")
    void getMemberships(@Path("name") String namePath, Callback<Response> callback);

    @GET("/user/subscription/details")
    void getActiveMemberships(Callback<Response> callback);

    @GET("/user/subscription/details/{name}")
    void getActiveMemberships(@Path("name") String namePath, Callback<Response> callback);

    /**
     * uid and rid are posted with the subscription name to the Amazon purchase path.
     */
    @FormUrlEncoded
    @POST("/user/subscription/buy/amazon")
    void subscripePremiumViaAmazon(@Field("name") String subscriptionName, @Field("uid") String uid, @Field("rid") String rid, Callback<Response> callback);

    /**
     * The Google variant posts pd and ds with the subscription name.
     */
    @FormUrlEncoded
    @POST("/user/subscription/buy/google")
    void subscripePremiumViaGoogle(@Field("name") String subscriptionName, @Field("pd") String pd, @Field("ds") String ds, Callback<Response> callback);

    // --- Premium Session

    @POST("/user/session/premium")
    void createPremiumSession(@Body String[] events, Callback<Response> callback);

    /**
     * Sends the stream array as the request body and the token as the authId query parameter.
     */
    @POST("/user/session/premium/player/prirono")
    void createPrironoPremiumSession(@Body String[] streams, @Query("authId") String token, Callback<Response> callback);

    @POST("/user/session/premium/delete")
    void deletePremiumSession(@Body String vars, Callback<Response> callback);
    
    @GET("/user/my/hash")
    void getPayload(Callback<Response> callback);
}
