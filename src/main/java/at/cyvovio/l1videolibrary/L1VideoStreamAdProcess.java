/*
 * Turns an ordered list of playout configurations into a list of ready-to-play results, one for
 * each configuration that resolves without error. Callers add configurations with the add methods
 * before processing. doInBackground then walks them in order, dispatches each by its runtime type
 * to a matching builder, and uses a running failure count to decide whether fallback entries are
 * needed. Ad-server entries get a composed URL and local media entries are checked for existence.
 * Akamai entries get a signed stream URL by fetching and parsing UNAS XML, from a request built
 * here or returned by a stream-access JSON service. The builders shown report failure by attaching
 * an exception to the returned result rather than throwing, and the queue is emptied when only ad
 * results remain.
 */
package at.cyvovio.l1videolibrary;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import at.cyvovio.l1videolibrary.config.L1FreewheelConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoAbstractConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoAdverserveConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoMP3AudioConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoMP4Configuration;
import at.cyvovio.l1videolibrary.config.L1VideoOverlayConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoVastConfiguration;
import at.cyvovio.l1videolibrary.exceptions.L1ExterritoralContentUsageException;
import at.cyvovio.l1videolibrary.exceptions.L1StreamAccessException;
import at.cyvovio.l1videolibrary.exceptions.L1VideoBlockedException;
import at.cyvovio.l1videolibrary.exceptions.L1VideoRestrictedException;
import at.cyvovio.l1videolibrary.result.L1FreeWheelProcessResult;
import at.cyvovio.l1videolibrary.result.L1VastProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoAdverserveProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoAkamaiProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoMP3ProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoMP4ProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoOverlayProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.utils.L1VideoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides main processing for video playout. It needs various configuration arguments via the add methods.
 * <p/>
 * This class does the actual parsing of the input data (Urls and other parameters) into a format suitable for
 * player playout.
 */
public class L1VideoStreamAdProcess extends L1VideoStreamProcess {

    public static final String TAG = L1VideoStreamAdProcess.class.getSimpleName();

    /**
     * Holds the ad configurations added by user
     */
    private LinkedList<L1VideoConfiguration> config = new LinkedList<L1VideoConfiguration>();

    /**
     * If true, uses AdTech server instead of adverserve
     */
    private boolean useAdTech = false;

    /**
     * If true, logs debug information
     */
    private boolean showLogs = false;

    /**
     * Used context
     */
    public static Context mContext;

    /**
     * Stores the context in the static mContext as well as passing it to the superclass; because
     * the field is static, each new instance replaces the context used by all instances.
     */
    public L1VideoStreamAdProcess(Context con) {
        super(con);
        mContext = con;
    }

    /**
     * Same as the single-argument constructor, but useAdTech true routes every adverserve
     * configuration through _processAdTech instead of _processAdverserve.
     */
    public L1VideoStreamAdProcess(Context con, boolean useAdTech) {
        super(con);
        mContext = con;
        this.useAdTech = useAdTech;
    }

    /**
     * prepares all pending video configurations for play back
     *
     * @return List of L1VideoProcessResult objects, empty if it would only contain ads
     */
    @Override
    protected List<L1VideoProcessResult> doInBackground(Object... obj) {

        // Results in processing order; only successful results are added, failed ones are dropped
        // after their exception is recorded.
        List<L1VideoProcessResult> queue = new ArrayList<L1VideoProcessResult>();

        // Counts consecutive failures since the last success, and a success resets it to 0.
        // Example: prime A fails (1), fallback B succeeds (0), fallback C is then skipped; if B
        // had failed (2), C would run.
        int errorOcc = 0;
        // Stays true until a successful result of a non-ad type is seen; if nothing succeeds it
        // also stays true, which only clears an already empty queue.
        boolean adsOnly = true;

        // Configurations are processed in the order the add methods built, including any inserted
        // with addVideoAt or addFallbackAt.
        for (int cfgIndex = 0; cfgIndex < config.size(); cfgIndex++) {

            L1VideoConfiguration cfgObj = config.get(cfgIndex);

            // fallbacks are only used when the previous configuration failed
            if (cfgObj.getStateType() == L1VideoConfiguration.AdStateType.TYPE_FALLBACK && errorOcc == 0) {
                Log.d(this.getClass().getName(), "skipping stream config... fallback where no fallback is required.");
                continue;
            }

            L1VideoProcessResult event = null;
            // The instanceof checks run in this order, so a configuration matching several of
            // these types takes the first branch that matches.
            if (cfgObj instanceof L1VideoAdverserveConfiguration) {
                if (useAdTech) {
                    event = _processAdTech((L1VideoAdverserveConfiguration) cfgObj);
                } else {
                    event = _processAdverserve((L1VideoAdverserveConfiguration) cfgObj);
                }
            } else if (cfgObj instanceof L1VideoAkamaiConfiguration) {
                event = _processAkamai((L1VideoAkamaiConfiguration) cfgObj);
            } else if (cfgObj instanceof L1VideoAbstractConfiguration) {
                // Abstract configurations build their own result; the returned type decides
                // whether it counts as an ad below.
                event = ((L1VideoAbstractConfiguration) cfgObj).resolveYourself();
            } else if (cfgObj instanceof L1VideoOverlayConfiguration) {
                event = _processOverlay((L1VideoOverlayConfiguration) cfgObj);
            } else if (cfgObj instanceof L1VideoMP4Configuration) {
                event = _processMP4((L1VideoMP4Configuration) cfgObj);
            } else if (cfgObj instanceof L1VideoMP3AudioConfiguration) {
                event = _processMP3((L1VideoMP3AudioConfiguration) cfgObj);
            } else if (cfgObj instanceof L1VideoVastConfiguration) {
                event = _processVast((L1VideoVastConfiguration) cfgObj);
            } else if (cfgObj instanceof L1FreewheelConfiguration) {
                event = _processFreeWheel((L1FreewheelConfiguration) cfgObj);
            }

            // The builders here return a result object even on failure, carrying the failure as an
            // exception instead of throwing.
            Exception e = event.getException();

            // Called for every processed configuration, with null when that configuration
            // succeeded.
            setException(e);

            if (e != null) {
                errorOcc++;
            } else {
                // Overlay, adverserve (also used for AdTech) and VAST results count as ads; any
                // other successful result marks the queue as containing content.
                if (!(event instanceof L1VideoOverlayProcessResult ||
                        event instanceof L1VideoAdverserveProcessResult ||
                        event instanceof L1VastProcessResult)) {
                    adsOnly = false;
                }

                // Copies the configuration's control flag onto the result; for Akamai this
                // replaces the true set in processUnasUrl.
                event.setCanControl(cfgObj.canControl());
                queue.add(event);

                Log.d(this.getClass().getName(), "adding item to queue");

                errorOcc = 0;
            }
        }

        // A queue holding nothing but ads is returned empty, so callers receive ads only together
        // with at least one content result.
        if (adsOnly) {
            queue.clear();
        }

        return queue;
    }

    /**
     * processes L1VideoVastConfiguration into an L1VastProcessResult object, ready for playout
     *
     * @param _config
     */
    private L1VastProcessResult _processVast(L1VideoVastConfiguration _config) {
        // Fails when no base URL is set, or when the URL with its bitrate placeholder filled in is
        // not a valid URL or fails the existence check.
        L1VastProcessResult ret = new L1VastProcessResult();

        if (_config.getBaseUrl() == null) {
            ret.setException(new Exception("vast video url is null!" + _config.getBaseUrl()));
            return ret;
        }

        // replace [BITRATE] with the value so far set
        String vastVideoUrl = _config.getBaseUrl().replace("[BITRATE]", String.valueOf(_config.getBitrate()));

        // Every [BITRATE] occurrence was replaced above, so a base URL B?br=[BITRATE] with bitrate
        // 800 is checked as B?br=800; both the syntax check and the existence check must pass.
        if (!URLUtil.isValidUrl(vastVideoUrl) || !L1VideoUtils.fileExists(mContext, vastVideoUrl, false)) {
            ret.setException(new Exception("could not find vast video or it is not a valid file... " + vastVideoUrl));
            return ret;
        }

        // Play time comes from the configuration here, unlike MP4 and MP3 which always use
        // PLAY_MAIN; a null title becomes an empty string.
        ret.setMediaUrl(vastVideoUrl);
        ret.setPlayFor(_config.getPlayFor());
        ret.setPlayTime(_config.getPlayTime());
        ret.setTitle(_config.getTitle() == null ? "" : _config.getTitle());

        return ret;
    }

    /**
     * processes L1FreewheelConfiguration into an L1FreeWheelProcessResult object, ready for playout
     *
     * @param _config
     */
    private L1FreeWheelProcessResult _processFreeWheel(L1FreewheelConfiguration _config) {
        // Copies the FreeWheel settings one to one without validation, so this builder never
        // attaches an exception itself and its result counts as content.
        L1FreeWheelProcessResult ret = new L1FreeWheelProcessResult();

        ret.setFwAdsURL(_config.getFwAdsURL());
        ret.setFwNetworkId(_config.getFwNetworkId());
        ret.setFwProfile(_config.getFwProfile());
        ret.setFwSiteSectionId(_config.getFwSiteSectionId());
        ret.setFwVideoAssetId(_config.getFwVideoAssetId());
        ret.setType(_config.getFwType());
        ret.setFwPreSlotId(_config.getFwPreSlotId());
        ret.setFwPreSlotType(_config.getFwPreSlotType());
        ret.setFwPostSlotId(_config.getFwPostSlotId());
        ret.setFwPostSlotType(_config.getFwPostSlotType());

        return ret;
    }

    /**
     * processes L1VideoMP4Configuration into an L1VideoMP4ProcessResult object
     *
     * @param _config
     */
    private L1VideoProcessResult _processMP4(L1VideoMP4Configuration _config) {

        // Fails if the MP4 URL is null or the two-argument existence check fails; unlike VAST and
        // adverserve there is no URLUtil syntax check.
        L1VideoMP4ProcessResult mp4video = new L1VideoMP4ProcessResult();

        if (_config.getMp4Url() == null || !L1VideoUtils.fileExists(mContext, _config.getMp4Url())) {
            mp4video.setException(new Exception("could not find video or is not a valid file... " + _config.getMp4Url()));
            return mp4video;
        }

        mp4video.setMediaUrl(_config.getMp4Url());
        mp4video.setTeaserImgUrl(_config.getTeaserImgUrl());
        // Always marked as main playout regardless of the configuration.
        mp4video.setPlayTime(L1VideoConfiguration.PlayTime.PLAY_MAIN);
        mp4video.setTitle(_config.getTitle() == null ? "" : _config.getTitle());
        mp4video.setSubTitle(_config.getSubTitle());
        mp4video.setPlayFor(_config.getPlayFor());
        mp4video.setShowTitleInPlayer(_config.isShowTitleInPlayer());
        mp4video.setShareMessage(_config.getShareMessage());
        mp4video.setShareUrl(_config.getShareUrl());

        return mp4video;
    }

    private L1VideoProcessResult _processMP3(L1VideoMP3AudioConfiguration _config) {

        // Audio result built like the MP4 one but with an empty title and no teaser, subtitle or
        // share data; the existence check uses the three-argument form with false.
        L1VideoMP3ProcessResult mp3audio = new L1VideoMP3ProcessResult();

        if (_config.getMp3url() == null || !L1VideoUtils.fileExists(mContext, _config.getMp3url(), false)) {
            mp3audio.setException(new Exception("could not find video or is not a valid file... " + _config.getMp3url()));
            return mp3audio;
        }

        mp3audio.setMediaUrl(_config.getMp3url());
        mp3audio.setPlayTime(L1VideoConfiguration.PlayTime.PLAY_MAIN);
        mp3audio.setTitle("");
        mp3audio.setPlayFor(_config.getPlayFor());

        return mp3audio;
    }

    /**
     * processes L1VideoOverlayConfiguration into an L1VideoOverlayProcessResult object
     *
     * @param _config
     */
    private L1VideoOverlayProcessResult _processOverlay(L1VideoOverlayConfiguration _config) {

        // Overlays are not validated and always get PLAY_MID timing; their show time, start time,
        // repeat flag and layout id come straight from the configuration.
        L1VideoOverlayProcessResult ovlObj = new L1VideoOverlayProcessResult();
        ovlObj.setShowTime(_config.getShowTime());
        ovlObj.setStartTime(_config.getStartTime());
        ovlObj.setRepeat(_config.isRepeat());
        ovlObj.setAdLayoutId(_config.getAdLayoutId());
        ovlObj.setPlayTime(L1VideoConfiguration.PlayTime.PLAY_MID);
        ovlObj.setPlayFor(_config.getPlayFor());
        ovlObj.setTitle("");

        return ovlObj;
    }

    /**
     * Processes L1VideoAdverserveConfiguration for AdTech into an L1VideoAdverserveProcessResult object,
     * ready for playout
     *
     * @param _config
     */
    private L1VideoProcessResult _processAdTech(L1VideoAdverserveConfiguration _config) {

        // The three null checks run in order and return on the first missing value, so only one
        // error is reported even if several are absent.
        L1VideoAdverserveProcessResult ret = new L1VideoAdverserveProcessResult();

        if (_config.getAdBaseUrl() == null) {
            ret.setException(new Exception("no adverserve base url provided"));
            return ret;
        }

        if (_config.getAdAppIdentifier() == null) {
            ret.setException(new Exception("no adverserve app identifier provided"));
            return ret;
        }

        if (_config.getAdPosition() == null) {
            ret.setException(new Exception("no adverserve ad position provided"));
            return ret;
        }

        // base url followed by kvdevice, kvposition, misc and cors parameters
        String adUrl = _config.getAdBaseUrl();

        // Pieces are appended to the base URL as they are, with no separator added; base B,
        // identifier app and position pre give
        // Bkvdevice=app;kvposition=pre;misc=<millis>;cors=yes.
        String device = "kvdevice=" + _config.getAdAppIdentifier() + ";";
        String position = "kvposition=" + _config.getAdPosition() + ";";

        // The current time in milliseconds goes into misc, so requests built in different
        // milliseconds produce different URLs.
        Date date = new Date();
        String misc = "misc=" + date.getTime() + ";";
        adUrl = adUrl + device + position + misc + "cors=yes";

        if (showLogs) {
            Log.i(this.getClass().getName(), "process AdTech final url: " + adUrl);
        }

        // The same URL serves as both link and media URL; unlike _processAdverserve, it is not
        // checked for validity or existence.
        ret.setLink_url(adUrl);
        ret.setMediaUrl(adUrl);

        ret.setRepeat(_config.isRepeat());
        ret.setStartTime(_config.getStartTime());
        ret.setPlayTime(_config.getPlayTime());

        ret.setTitle("");
        ret.setPlayFor(_config.getPlayFor());

        return ret;
    }

    /**
     * Processes L1VideoAdverserveConfiguration. Checks the created Ad URL and sets it for playout.
     *
     * @param _config
     */
    private L1VideoProcessResult _processAdverserve(L1VideoAdverserveConfiguration _config) {

        // Same three required values as _processAdTech, checked in the same order.
        L1VideoAdverserveProcessResult ret = new L1VideoAdverserveProcessResult();

        if (_config.getAdBaseUrl() == null) {
            ret.setException(new Exception("no adverserve base url provided"));
            return ret;
        }

        if (_config.getAdAppIdentifier() == null) {
            ret.setException(new Exception("no adverserve app identifier provided"));
            return ret;
        }

        if (_config.getAdPosition() == null) {
            ret.setException(new Exception("no adverserve ad position provided"));
            return ret;
        }

        // base/appIdentifier[/commercial]/1<random>@position
        StringBuilder adUrl = new StringBuilder();

        // A slash is inserted between segments only when the builder does not already end with
        // one; base B/, identifier app, commercial c, random digits 123456 and position Video2
        // give B/app/c/1123456@Video2.
        adUrl.append(_config.getAdBaseUrl());

        if (!adUrl.toString().endsWith("/")) {
            adUrl.append("/");
        }

        adUrl.append(_config.getAdAppIdentifier());

        // A blank or whitespace-only commercial adds no segment; a present one is trimmed before
        // appending.
        if (_config.getCommercial() != null && _config.getCommercial().trim().length() > 0) {

            if (!adUrl.toString().endsWith("/")) {
                adUrl.append("/");
            }
            adUrl.append(_config.getCommercial().trim());
        }

        if (!adUrl.toString().endsWith("/")) {
            adUrl.append("/");
        }

        // The segment is a literal 1 followed by six digits from generateRandomNumbers, then @ and
        // the position.
        adUrl.append("1")
                .append(L1VideoUtils.generateRandomNumbers(6)) // 6 random numbers
                .append("@");

        // Position is already known to be non-null here, so Video1 is used only when it is empty
        // or whitespace; a non-blank position is appended untrimmed.
        if (_config.getAdPosition() != null && _config.getAdPosition().trim().length() > 0) {
            adUrl.append(_config.getAdPosition());
        } else {
            adUrl.append("Video1");
        }

        String adUrlStr = adUrl.toString();

        // The finished URL must pass both the syntax check and the existence check before it is
        // stored.
        if (!URLUtil.isValidUrl(adUrlStr) || !L1VideoUtils.fileExists(mContext, adUrlStr, false)) {
            ret.setException(new Exception("the media_url does not exist or isn't a valid url"));
            return ret;
        }

        ret.setLink_url(adUrlStr);
        ret.setMediaUrl(adUrlStr);

        ret.setRepeat(_config.isRepeat());
        ret.setStartTime(_config.getStartTime());
        ret.setPlayTime(_config.getPlayTime());

        ret.setTitle("");
        ret.setPlayFor(_config.getPlayFor());

        return ret;
    }

    /**
     * Builds the final URL for playout
     *
     * @param _config {@link at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration} object
     * @return {@link at.cyvovio.l1videolibrary.result.L1VideoAkamaiProcessResult} controls
     */
    private L1VideoAkamaiProcessResult processUnasUrl(L1VideoAkamaiConfiguration _config, L1VideoAkamaiProcessResult ret, String getUrl) {

        // stream access already provided an error message via exception
        if (getUrl.length() <= 0) {
            // An empty URL means the earlier step produced none; an exception already set there is
            // kept, otherwise a generic stream access exception is added.
            if (ret.getException() == null) {
                ret.setException(new L1StreamAccessException("No stream access url received"));
            }
            return ret;
        }

        HttpsURLConnection con;

        // fetch the UNAS url
        try {
            // Any IOException from opening the connection becomes the result's exception.
            con = fetchUrlConnection(getUrl);
        } catch (IOException xc) {
            ret.setException(xc);
            return ret;
        }

        if (con == null) {
            ret.setException(new Exception("Response received is null"));
            return ret;
        }

        // The parser comes from a superclass helper working on the open connection; a null parser
        // ends processing with an error.
        XmlPullParser s = obtainInitializedParser(con);

        if (s == null) {
            ret.setException(new Exception("Could not initialize parser for response"));
            return ret;
        }

        // parse the response and retrieve the url + auth data
        UNASXMLResponse xmlResponse = _parseXMLResponse(s, null);

        // A null parse result means no token element was read before parsing ended or failed.
        if (xmlResponse == null) {
            ret.setException(new Exception("Could not parse the data"));
            con.disconnect();
            return ret;
        }

        // status 0 means success
        if (xmlResponse.status != 0) {

            // Codes -1 and -3 map to restricted, -2 and -4 to blocked; any other non-zero code
            // sets no exception, and the result is returned without a media URL.
            switch (xmlResponse.status) {
                case -1:
                    ret.setException(new L1VideoRestrictedException(
                            xmlResponse.status, xmlResponse.statustext, xmlResponse.comment));
                    break;
                case -2:
                    ret.setException(new L1VideoBlockedException(
                            xmlResponse.status, xmlResponse.statustext, xmlResponse.comment));
                    break;
                case -3:
                    ret.setException(new L1VideoRestrictedException(
                            xmlResponse.status, xmlResponse.statustext, xmlResponse.comment));
                    break;
                case -4:
                    ret.setException(new L1VideoBlockedException(
                            xmlResponse.status, xmlResponse.statustext, xmlResponse.comment));
            }

            con.disconnect();
            return ret;
        }

        // create final URL
        String url = xmlResponse.url + "?hdnea=" + xmlResponse.auth;

        // bandwidth value
        if (_config.getInputBandwidth() != null) {
            // The query starts with hdnea from the token, then the optional parts; url U, auth A,
            // bandwidth 800 and DVR on for a livestream with DVR time 3600 give
            // U?hdnea=A&b=800&dw=3600.
            url += ("&b=" + _config.getInputBandwidth().toString());
        }

        // only add for livestreams
        if (_config.isUseDVR() &&
                _config.getStreamType() == L1VideoAkamaiConfiguration.StreamType.TYPE_STREAM) {
            url += ("&dw=" + _config.getDVRTime());
        }

        // add backup stream parameter
        String backup_url = url + "&bkup=off";

        // construct @L1VideoAkamaiProcessResult object with given Url and Parameters
        ret.setIsLivestream(_config.getStreamType() == L1VideoAkamaiConfiguration.StreamType.TYPE_STREAM);
        // The backup URL is the primary URL plus &bkup=off, for example U?hdnea=A&b=800&bkup=off.
        ret.setMediaUrl(url);
        ret.setMediaUrlBackup(backup_url);
        ret.setCanControl(true);

        // The connection is closed only after every value needed from the parsed response has been
        // read.
        con.disconnect();

        return ret;
    }

    /**
     * Resolves the MediaURL of an Akamai stream
     *
     * @param _config {@link at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration} object
     */
    private L1VideoProcessResult _processAkamai(L1VideoAkamaiConfiguration _config) {

        // new video object (to hold result) which will be constructed based on configuration data
        L1VideoAkamaiProcessResult ret = new L1VideoAkamaiProcessResult();
        // Metadata is filled in before any network step, so a failed Akamai result still carries
        // title, share and teaser data.
        ret.setPlayTime(L1VideoConfiguration.PlayTime.PLAY_MAIN);
        ret.setTitle(_config.getTitle() == null ? "" : _config.getTitle());
        ret.setSubTitle(_config.getSubTitle());
        ret.setPlayFor(_config.getPlayFor());
        ret.setShowTitleInPlayer(_config.isShowTitleInPlayer());
        ret.setShareUrl(_config.getShareUrl());
        ret.setShareMessage(_config.getShareMessage());
        ret.setTeaserImgUrl(_config.getTeaserImgUrl());
        // Stays empty if the stream-access branch finds no URL, which processUnasUrl treats as a
        // failure.
        String UNASRequest = "";

        // build the UNAS request unless a stream access url is set
        if (_config.getStreamAccessUrl() == null) {
            // Secret and app label are mandatory for a self-built request; the base URL itself is
            // not checked.
            if (_config.getInputUNASSecret() == null) {
                ret.setException(new Exception("No UNAS Secret Token was provided."));
                return ret;
            }

            if (_config.getInputAppLabel() == null) {
                ret.setException(new Exception("No App Label was provided."));
                return ret;
            }

            // build whole UNAS request url
            String base_url = _config.getInputBaseUrl();

            String timestamp;
            // A positive configured timestamp is used verbatim; zero or negative means the current
            // GMT time from buildTimeStamp, 14 digits in yyyyMMddHHmmss form.
            if (_config.getTimestamp() > 0) {
                timestamp = String.valueOf(_config.getTimestamp());
            } else {
                timestamp = this.buildTimeStamp();
            }

            // md5 auth digest
            String unassecred = _config.getInputUNASSecret();
            // The MD5 input is videoId, partnerId, timestamp and secret joined without separators,
            // so video 42, partner 7, timestamp T and secret S hash the string 427TS; the leading
            // empty string forces string concatenation.
            String plainrequest = "" + _config.getVideoId() + _config.getPartnerId() + timestamp + unassecred;
            String auth = L1VideoUtils.generateMD5(plainrequest);

            // live or vod path
            String stream_type = (_config.getStreamType() == L1VideoAkamaiConfiguration.StreamType.TYPE_VIDEO) ? "vod" : "live";
            // Only TYPE_VIDEO selects vod; every other stream type uses the live path.
            UNASRequest += base_url + stream_type + "/";

            String ident = this.buildIdent();

            // Resulting shape: base, then vod/ or live/, then folder/ and videoId.xml?, then query
            // parameters in fixed order ending with timestamp and auth, then optional start and
            // end.
            UNASRequest += _config.getFolder() + "/";
            UNASRequest += _config.getVideoId() + ".xml?";
            UNASRequest += "format=iphone&";
            UNASRequest += "streamid=" + _config.getVideoId() + "&";
            UNASRequest += "partnerid=" + _config.getPartnerId() + "&";

            // area is sent only when set.
            if (_config.getInputArea() != null) {
                UNASRequest += "area=" + _config.getInputArea() + "&";
            }

            // A fresh ident is generated per request by buildIdent; klub is 1 or 0 from the club
            // membership flag.
            UNASRequest += "ident=" + ident + "&";
            UNASRequest += "klub=" + (_config.isClubMember() ? 1 : 0) + "&";
            UNASRequest += "label=" + _config.getInputAppLabel() + "&";

            if (_config.getInputUserId() != null) {
                // SET USER_ID
                String encodedUserId = _config.getInputUserId();

                // Only the user id is URL-encoded; if encoding throws, the raw id is sent.
                try {
                    encodedUserId = URLEncoder.encode(encodedUserId, "utf-8");
                } catch (UnsupportedEncodingException xx) {
                }

                UNASRequest += "unikey=" + encodedUserId + "&";
            }

            UNASRequest += "timestamp=" + timestamp + "&";
            UNASRequest += "auth=" + auth;

            // add start and endtime if set:
            if (_config.getStartTime() >= 0) {
                // Zero counts as set, so only negative start or end times are left out.
                UNASRequest += "&start=" + _config.getStartTime();
            }

            if (_config.getEndTime() >= 0) {
                UNASRequest += "&end=" + _config.getEndTime();
            }

            if (showLogs) {
                Log.d(TAG, "_processAkamai: built request (unencoded): " + UNASRequest);
            }
        } else { // BEGIN STREAM ACCESS
            // In this branch the stream-access service supplies the UNAS URL instead of it being
            // built locally, using the configured POST and header parameters.
            String url = _config.getStreamAccessUrl();

            HashMap<String, String> postParams = _config.getStreamAccessPostParams();
            HashMap<String, String> headerValues = _config.getStreamAccessHeaderParams();


            HttpsURLConnection streamAccessConnection = null;
            try {
                streamAccessConnection = fetchUrlConnection(url, postParams, headerValues);
                if (streamAccessConnection != null) {
                    streamAccessConnection.connect();
                    int responseCode = streamAccessConnection.getResponseCode();
                    // Codes 200 and 201 read the normal body; any other code reads the error
                    // stream, so a JSON error body can be parsed or logged.
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    responseCode == 200 || responseCode == 201 ?
                                            streamAccessConnection.getInputStream() :
                                            streamAccessConnection.getErrorStream()));

                    String inputLine;
                    StringBuilder responseBuffer = new StringBuilder();

                    // The reader is closed even if reading fails; the IOException then falls to
                    // the outer handler.
                    try {
                        while ((inputLine = in.readLine()) != null) {
                            responseBuffer.append(inputLine + "\n");
                        }
                    } finally {
                        in.close();
                    }

                    String response = responseBuffer.toString();

                    switch (responseCode) {
                        case 200:
                        case 201:
                            // The body must be a JSON object with a data object; the first entry
                            // of its stream-access array becomes the UNAS URL, and a missing or
                            // empty array leaves the URL empty.
                            JSONObject jsonResponse = new JSONObject(response);
                            JSONObject data = jsonResponse.getJSONObject("data");

                            JSONArray streamAccessArray = data.optJSONArray("stream-access");
                            if (streamAccessArray != null && streamAccessArray.length() >= 1) {
                                UNASRequest = streamAccessArray.getString(0);
                                // A URL without the https: prefix, such as a scheme-relative
                                // //host/path form, gets it prepended.
                                if (!UNASRequest.startsWith("https:")) {
                                    UNASRequest = "https:" + UNASRequest;
                                }
                            }
                            break;
                        case 403:
                            // A 403 carries code and message in the JSON body, defaulting to 0 and
                            // an empty message, and becomes an
                            // L1ExterritoralContentUsageException.
                            JSONObject jsonErrorResponse = new JSONObject(response);
                            int errCode = jsonErrorResponse.optInt("code", 0);
                            String errMessage = jsonErrorResponse.optString("message", "");

                            ret.setException(new L1ExterritoralContentUsageException(errMessage, errCode));
                            Log.e("STREAM_ACCESS_ERROR", response);
                            break;
                        default:
                            // Other status codes are only logged, so the result gets its exception
                            // later in processUnasUrl from the empty URL.
                            Log.e("STREAM_ACCESS_ERROR", response);
                            break;
                    }
                } else {
                    ret.setException(new L1StreamAccessException("StreamAccessConnection is NULL"));
                }
            } catch (IOException e) {
                // Network or JSON failures are stored on the result; processUnasUrl then keeps
                // that exception because the URL stays empty.
                ret.setException(e);

                e.printStackTrace();
            } catch (JSONException e) {

                ret.setException(e);

                e.printStackTrace();
            } finally {
                // The connection is released on every path out of the stream-access branch.
                if (streamAccessConnection != null) {
                    streamAccessConnection.disconnect();
                }
            }

        } // END STREAM ACCESS

        // Both branches end here; the UNAS URL from either one is fetched and turned into the
        // final media URL.
        return processUnasUrl(_config, ret, UNASRequest);
    }

    /**
     * FreeWheel configurations are appended without setting a state type, so they keep whatever
     * state their configuration already holds.
     */
    public void addFreeWheelAd(L1FreewheelConfiguration cfg) {
        config.add(cfg);
    }

    public void addVideo(L1VideoConfiguration cfg) {
        // Primary entries are always processed, whatever happened to earlier entries.
        cfg.setStateType(L1VideoConfiguration.AdStateType.TYPE_PRIME);
        config.add(cfg);
    }

    /**
     * The index follows LinkedList.add, so it must lie between 0 and the current size or an
     * IndexOutOfBoundsException is thrown.
     */
    public void addVideoAt(L1VideoConfiguration cfg, int index) {
        cfg.setStateType(L1VideoConfiguration.AdStateType.TYPE_PRIME);
        config.add(index, cfg);
    }

    public void addFallback(L1VideoConfiguration cfg) {
        // Fallbacks run only after a failed entry, so they must be placed after the entry they
        // back up.
        cfg.setStateType(L1VideoConfiguration.AdStateType.TYPE_FALLBACK);
        config.add(cfg);
    }

    public void addFallbackAt(L1VideoConfiguration cfg, int index) {
        cfg.setStateType(L1VideoConfiguration.AdStateType.TYPE_FALLBACK);
        config.add(index, cfg);
    }

    /**
     * Builds a GMT time stamp in yyyyMMddHHmmss format
     *
     * @return the formatted time stamp
     */
    private String buildTimeStamp() {

        // current date/time
        Date currentTime = new Date();
        // The time zone is forced to GMT so the stamp does not depend on the device zone; this
        // string enters both the request and the MD5 digest.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateString = sdf.format(currentTime);

        return dateString;
    }

    private String buildIdent() {
        // random digits followed by the current time in millis
        String uuid = L1VideoUtils.generateRandomNumbers(8);
        // Eight random digits followed by the millisecond clock, so 12345678 plus a 13-digit time
        // gives a 21-character ident.
        uuid += System.currentTimeMillis();
        return uuid;
    }

    /**
     * Holds the XML Response contents
     */
    private class UNASXMLResponse {
        /**
         * Each field holds the token element's attribute of the same name.
         */
        String auth;
        /**
         * 0 means success; negative codes are mapped to exceptions in processUnasUrl.
         */
        int status;
        String comment;
        String statustext;
        String url;
        String stream;
    }

    /**
     * Parses the xml response and sets all values of @UNASXMLResponse
     *
     * @param parser   {@link XmlPullParser}
     * @param unasXML {@link UNASXMLResponse}
     * @return  {@link UNASXMLResponse}
     */
    private UNASXMLResponse _parseXMLResponse(XmlPullParser parser, UNASXMLResponse unasXML) {
        try {
            int eventType;

            // The parser must already be on a data start tag; otherwise require throws and the
            // method returns the argument passed in.
            parser.require(XmlPullParser.START_TAG, null, "data");

            // Reads events until the first END_TAG, skipping anything that is not a token start
            // tag.
            while ((eventType = parser.next()) != XmlPullParser.END_TAG) {

                eventType = parser.getEventType();

                if (eventType != XmlPullParser.START_TAG) {
                    continue;
                }

                String tagName = parser.getName();

                // read only token tag
                if (tagName == null || !tagName.equals("token")) {
                    continue;
                }

                // A new object per token replaces the previous one, so when several tokens are
                // read, the last one wins.
                UNASXMLResponse tmpUnasXML = new UNASXMLResponse();

                tmpUnasXML.auth = parser.getAttributeValue(null, "auth");

                String status = parser.getAttributeValue(null, "status");

                try {
                    // A missing attribute makes parseInt throw too, so both a missing and a
                    // non-numeric status become -1, which processUnasUrl reports as restricted.
                    tmpUnasXML.status = Integer.parseInt(status);
                } catch (NumberFormatException nfe) {
                    tmpUnasXML.status = -1;
                }

                tmpUnasXML.comment = parser.getAttributeValue(null, "comment");
                tmpUnasXML.statustext = parser.getAttributeValue(null, "statustext");
                tmpUnasXML.url = parser.getAttributeValue(null, "url");
                tmpUnasXML.stream = parser.getAttributeValue(null, "stream");

                unasXML = tmpUnasXML;
            }
        } catch (XmlPullParserException e) {
            // Parser and IO errors are only printed; whatever token was read before the error is
            // returned, or the argument if none was.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return unasXML;
    }
}
