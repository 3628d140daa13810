package at.cyvovio.laola1tv.video;

import android.content.Context;

import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubPremiumSessionData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubPremiumSessionPrironoData;
import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductFamily;
import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVClubListener;
import at.cyvovio.laola1tv.providers.L1TVBillingDataProvider;
import at.cyvovio.laola1tv.utils.L1TVLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Authorizes playing a video that needs subscriptions ("required-abos" of the player content).
 * Without required subscriptions the video is authorized at once. Otherwise the user must be logged in
 * (else {@link IL1TVNoVideoAuthorizationListener#onUserNotLoggedIn()}) and the club must open a premium
 * session for those subscriptions; if it does not, the listener gets the product families the user
 * would have to subscribe to. {@link #authorize(String)} opens a Prirono premium session for the
 * Prirono client key instead and hands on the Prirono authorization data.
 */
public abstract class L1TVVideoAuthorization {
    private static final String TAG = "L1TVVideoAuthorization";
    private static final int HTTP_UNAUTHORIZED = 401;

    private final Context mContext;
    private final String[] mRequiredAbos;
    private final IL1TVNoVideoAuthorizationListener mNoAuthorizationListener;

    public L1TVVideoAuthorization(Context context, String[] requiredAbos, IL1TVNoVideoAuthorizationListener noAuthorizationListener) {
        mContext = context;
        mRequiredAbos = requiredAbos != null ? requiredAbos : new String[0];
        mNoAuthorizationListener = noAuthorizationListener;
    }

    /** The video may be played (a premium session is open if subscriptions are required). */
    public abstract void onAuthorized();

    /** The Prirono stream may be played with this authorization data. */
    public abstract void onAuthorized(L1ClubPremiumSessionPrironoData.PrironoData prironoData);

    public void authorize() {
        if (mRequiredAbos.length == 0) {
            onAuthorized();
            return;
        }
        if (!isLoggedIn()) {
            notLoggedIn();
            return;
        }
        L1ClubApiClient.getInstance(mContext).getV3Functions().createPremiumSession(mRequiredAbos, new SessionListener<L1ClubPremiumSessionData>() {
            @Override
            public void onSuccess(L1ClubPremiumSessionData session) {
                if (session != null && session.isSession()) {
                    onAuthorized();
                } else {
                    abosRequired();
                }
            }
        });
    }

    /**
     * @param clientKey the auth id of the Prirono client, sent with the premium session request
     */
    public void authorize(String clientKey) {
        if (!isLoggedIn()) {
            notLoggedIn();
            return;
        }
        L1ClubApiClient.getInstance(mContext).getV3Functions().createPrironoPremiumSession(mRequiredAbos, clientKey, new SessionListener<L1ClubPremiumSessionPrironoData>() {
            @Override
            public void onSuccess(L1ClubPremiumSessionPrironoData session) {
                if (session != null && session.isSession() && session.getPrirono() != null) {
                    onAuthorized(session.getPrirono());
                } else {
                    abosRequired();
                }
            }
        });
    }

    private boolean isLoggedIn() {
        return L1ClubAuthSettings.getLaola1AuthToken() != null;
    }

    private void notLoggedIn() {
        if (mNoAuthorizationListener != null) {
            mNoAuthorizationListener.onUserNotLoggedIn();
        }
    }

    private void abosRequired() {
        if (mNoAuthorizationListener != null) {
            mNoAuthorizationListener.onAbosRequired(getRequiredProductFamilies());
        }
    }

    /**
     * @return the known product families named in the required subscriptions; all known families if
     * none of them is named
     */
    private List<L1ClubProductFamily> getRequiredProductFamilies() {
        List<L1ClubProductFamily> families = L1TVBillingDataProvider.getInstance().getProductFamilies();
        List<L1ClubProductFamily> required = new ArrayList<>();
        if (families != null) {
            List<String> abos = Arrays.asList(mRequiredAbos);
            for (L1ClubProductFamily family : families) {
                if (abos.contains(family.getName())) {
                    required.add(family);
                }
            }
            if (required.isEmpty()) {
                required.addAll(families);
            }
        }
        return required;
    }

    private abstract class SessionListener<T> extends L1TVClubListener<T> {
        @Override
        public void onError(String[] errors, int statusCode) {
            L1TVLog.d(TAG, "premium session refused: " + statusCode + " " + Arrays.toString(errors));
            if (statusCode == HTTP_UNAUTHORIZED) {
                notLoggedIn();
            } else {
                abosRequired();
            }
        }

        @Override
        public void onFailure(RetrofitError retrofitError) {
            L1TVLog.e(TAG, "premium session request failed: " + retrofitError.getMessage());
        }
    }
}
