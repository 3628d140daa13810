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
    @FormUrlEncoded
    @POST("/session")
    void login(@Field("e") String email, @Field("p") String pw, final L1ClubV2CallbackTranslater<L1ClubLoginResult> callback);

    @POST("/session/delete")
    void logout(@Body String user, final L1ClubV2CallbackTranslater<Boolean> callback);

    @FormUrlEncoded
    @POST("/user/{email}")
    void register(@Path("email") String email, @Field("e") String emailVar, @Field("p") String pw, @Field("cp") String pwCopy, @Field("un") String username,
                  @Field("se") String salutation, @Field("bi") String birthday, @Field("la") String languageID, @Field("co") String countryID, @Field("snl") boolean newsletter,
                  final L1ClubV2CallbackTranslater<Boolean> callback);

    @GET("/user")
    void getUserData(final L1ClubV2CallbackTranslater<L1ClubUserdataResult> callback);
}
