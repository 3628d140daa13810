/*
 * Receives the outcome of an API call: data, error messages with a code, or a waiting-room
 * redirect URL.
 */
package at.cyvovio.laola1clublibrary.callbacks;

import retrofit.RetrofitError;

public interface IL1ClubApiCallback<CallbackDataType> {
    void onSuccess(CallbackDataType data);
    void onError(String[] errorMessages, int statusCode);
    void onRedirectToWaitingroom(String url);
    @Deprecated
    void onFailure(RetrofitError error);
}
