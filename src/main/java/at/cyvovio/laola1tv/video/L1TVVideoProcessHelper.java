package at.cyvovio.laola1tv.video;

import android.app.Activity;
import android.content.Context;

import at.cyvovio.l1videolibrary.L1VideoStreamAdProcess;
import at.cyvovio.l1videolibrary.L1VideoStreamProcess;
import at.cyvovio.l1videolibrary.ads.L1AdConfigBuilder;
import at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubPremiumSessionPrironoData;
import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;
import at.cyvovio.laola1tv.L1TVApplication;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;
import at.cyvovio.laola1tv.utils.L1TVLog;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;
import at.cyvovio.laola1tv.video.prirono.IL1TVOctoGeoCheckListener;
import at.cyvovio.laola1tv.video.prirono.L1TVPrironoVideoConfiguration;

import java.util.HashMap;
import java.util.List;

/**
 * Builds the video processes of the event page.
 * <ul>
 * <li>{@link #getVideoProcess}: the stream comes from the stream-access service (POST with the video id,
 * the club token as header), with the pre- and post-roll ads of the app's ad logic for the content's
 * commercial around it (mid-rolls are left out).</li>
 * <li>{@link #getPrironoVideoProcess}: the Prirono stream with the authorization of the Prirono premium
 * session.</li>
 * <li>{@link #processPrironoGeoCheck}: resolves the stream through stream access alone; the Prirono stream
 * is offered only if that succeeds (blocked or restricted content, or no answer, refuse it).</li>
 * </ul>
 */
public class L1TVVideoProcessHelper {
    private static final String TAG = "L1TVVideoProcessHelper";

    private static final String HEADER_NAME_CYVOVIO_AUTH = "X-CYVOVIO-Authorization";
    private static final String INPUT_LABEL = "laola1tv-android";

    private final Context mContext;
    private final String mAdvertisement;

    /**
     * @param context       context
     * @param advertisement the content's commercial (the "advertisement" of the player content)
     */
    public L1TVVideoProcessHelper(Context context, String advertisement) {
        mContext = context;
        mAdvertisement = advertisement;
    }

    static String getStreamAccessUrl() {
        return System.getProperty("standin.tls.url", "https://streamaccess.example") + "/streamaccess";
    }

    private long getServerTimestamp() {
        Context app = mContext.getApplicationContext();
        if (app instanceof L1TVApplication) {
            return ((L1TVApplication) app).getServerTimestampInMillis() / 1000;
        }
        return System.currentTimeMillis() / 1000;
    }

    private L1VideoConfiguration buildMainConfiguration(int videoId, String title, String subTitle, String shareUrl, boolean isLiveStream, String image, String pageTitle) {
        L1TVUserHelper userHelper = L1TVUserHelper.getInstance(mContext);

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("id", String.valueOf(videoId));
        HashMap<String, String> headerParams = new HashMap<>();
        String token = L1ClubAuthSettings.getLaola1AuthToken();
        if (token != null) {
            headerParams.put(HEADER_NAME_CYVOVIO_AUTH, token);
        }
        L1TVPortal portal = L1TVSharedSettings.getPortalUsed(mContext);

        L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder builder = new L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder(
                mContext, 0, INPUT_LABEL, null, videoId, isLiveStream, getServerTimestamp());
        builder.streamAccessUrl(getStreamAccessUrl(), postParams, headerParams)
                .isUserClubMember(userHelper.getUserName() != null)
                .isUserPremiumMember(userHelper.isUserPremium())
                .userId(userHelper.getUserId() > 0 ? String.valueOf(userHelper.getUserId()) : null)
                .reportingKey(pageTitle)
                .portal(portal != null ? portal.toString() : null);
        builder.title(title)
                .subTitle(subTitle)
                .teaserImgUrl(image)
                .shareUrl(shareUrl != null && !shareUrl.isEmpty() ? shareUrl : null)
                .shareMessage(pageTitle)
                .showTitleInPlayer(true)
                .canControl(true);
        return builder.build();
    }

    /**
     * @param videoId      stream id of the content
     * @param title        video title
     * @param subTitle     video subtitle
     * @param shareUrl     URL to share, may be empty
     * @param isLiveStream live or on demand
     * @param image        teaser image URL
     * @param activity     activity the process and its ads run in
     * @param pageTitle    title of the page, the reporting key
     */
    public L1VideoStreamAdProcess getVideoProcess(int videoId, String title, String subTitle, String shareUrl, boolean isLiveStream, String image, Activity activity, String pageTitle) {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(activity);

        List<L1VideoConfiguration> adConfigs = null;
        Context app = mContext.getApplicationContext();
        if (app instanceof L1TVApplication) {
            adConfigs = new L1AdConfigBuilder(activity, ((L1TVApplication) app).getVideoAdLogicConfig(), mContext.getResources().getBoolean(R.bool.isTablet))
                    .commercial(mAdvertisement)
                    .videoIsLivestream(isLiveStream)
                    .userIsPremium(L1TVUserHelper.getInstance(mContext).isUserPremium())
                    .build();
        }

        if (adConfigs != null) {
            addAds(process, adConfigs, L1VideoConfiguration.PlayTime.PLAY_PRE);
        }
        process.addVideo(buildMainConfiguration(videoId, title, subTitle, shareUrl, isLiveStream, image, pageTitle));
        if (adConfigs != null) {
            addAds(process, adConfigs, L1VideoConfiguration.PlayTime.PLAY_POST);
        }
        return process;
    }

    /** The builder leaves null where a premium rule drops an ad; a fallback ad runs only if the ad before it failed. */
    private static void addAds(L1VideoStreamAdProcess process, List<L1VideoConfiguration> adConfigs, L1VideoConfiguration.PlayTime playTime) {
        for (L1VideoConfiguration adConfig : adConfigs) {
            if (adConfig != null && adConfig.getPlayTime() == playTime) {
                if (adConfig.getStateType() == L1VideoConfiguration.AdStateType.TYPE_FALLBACK) {
                    process.addFallback(adConfig);
                } else {
                    process.addVideo(adConfig);
                }
            }
        }
    }

    /**
     * @param streamName  the content's Prirono stream name
     * @param subTitle    video subtitle
     * @param isLiveStream live or on demand
     * @param clientKey   auth id of the Prirono client
     * @param prironoData authorization of the Prirono premium session
     * @param activity    activity the process runs in
     * @param pageTitle   title of the page, shown as the video title
     */
    public L1VideoStreamAdProcess getPrironoVideoProcess(String streamName, String subTitle, boolean isLiveStream, String clientKey,
                                                         L1ClubPremiumSessionPrironoData.PrironoData prironoData, Activity activity, String pageTitle) {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(activity);
        L1TVPrironoVideoConfiguration.PrironoSpecificDataBuilder builder = new L1TVPrironoVideoConfiguration.PrironoSpecificDataBuilder(
                activity, streamName, clientKey, prironoData != null ? prironoData.getAuth() : null, prironoData != null ? prironoData.getInfo() : null);
        builder.title(pageTitle)
                .subTitle(subTitle)
                .showTitleInPlayer(true)
                .canControl(!isLiveStream);
        process.addVideo(builder.build());
        return process;
    }

    /**
     * Tells the listener (on the main thread) whether the content may be played where the user is.
     */
    public void processPrironoGeoCheck(final int videoId, String title, boolean isLiveStream, final IL1TVOctoGeoCheckListener listener) {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(mContext);
        process.addVideo(buildMainConfiguration(videoId, title, "", "", isLiveStream, null, title));
        process.setOnDownloadListener(new L1VideoStreamProcess.OnDownloadListener() {
            @Override
            public void onDownloadFinished(List<L1VideoProcessResult> results, List<L1VideoProcessResult> midResults) {
                boolean allowed = false;
                if (results != null) {
                    for (L1VideoProcessResult result : results) {
                        if (result != null && result.getException() == null && result.getMediaUrl() != null) {
                            allowed = true;
                        }
                    }
                }
                listener.onPrironoGeoCheck(allowed);
            }

            @Override
            public void onDownloadError(Exception exception) {
                L1TVLog.d(TAG, "geo check of " + videoId + " refused: " + exception);
                listener.onPrironoGeoCheck(false);
            }
        });
        process.execute();
    }
}
