/*
 * Base for club API callbacks that ignores network failures and waiting-room redirects, so
 * subclasses handle only success and errors.
 */
package at.cyvovio.laola1tv.fragments.user.listener;

import at.cyvovio.laola1clublibrary.callbacks.IL1ClubApiCallback;

import retrofit.RetrofitError;

public abstract class L1TVClubListener<CallbackDataType> implements IL1ClubApiCallback<CallbackDataType> {

    @Override
    public void onFailure(RetrofitError retrofitError) {

    }

    @Override
    public void onRedirectToWaitingroom(String s) {

    }
}
