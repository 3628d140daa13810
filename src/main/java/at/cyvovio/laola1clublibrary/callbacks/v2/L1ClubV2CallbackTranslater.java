/*
 * Deprecated bridge from Retrofit's Callback for version-2 envelopes to IL1ClubApiCallback.
 */
package at.cyvovio.laola1clublibrary.callbacks.v2;

import at.cyvovio.laola1clublibrary.callbacks.IL1ClubApiCallback;
import at.cyvovio.laola1clublibrary.pojos.v2.L1ClubV2Object;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Deprecated
public class L1ClubV2CallbackTranslater<Result> implements Callback<L1ClubV2Object<Result>> {
    private IL1ClubApiCallback<Result> callbackListener;

    public L1ClubV2CallbackTranslater(IL1ClubApiCallback<Result> callback) {
        this.callbackListener = callback;
    }

    @Override
    public void success(L1ClubV2Object<Result> object, Response response) {
        // A non-null result wins over an error; when both are null, no listener method is called.
        if (object.getResult() != null) {
            this.callbackListener.onSuccess(object.getResult());
        } else if (object.getError() != null) {
            this.callbackListener.onError(object.getError(), object.getCode());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Transport failures go unchanged to the deprecated onFailure, not to onError.
        this.callbackListener.onFailure(error);
    }
}
