/*
 * Turns a caller-filled builder into the stream-access parameters for one Akamai-served video or
 * live stream. The builder gathers default values plus optional live and premium overrides, and
 * the private constructor resolves them once, using -1 for an unset ID and null for an unset
 * secret. The getters then choose the live or on-demand value from the stream type. Shared display
 * settings reach the base class through super(builder), and no field declared here changes after
 * construction.
 */
package at.cyvovio.l1videolibrary.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import at.cyvovio.l1videolibrary.L1VideoStreamBandwidth;

import java.util.HashMap;

public class L1VideoAkamaiConfiguration extends L1VideoConfiguration implements IAkamaiAnalyzable {
    /**
     * TYPE_STREAM is chosen when the builder's isLivestream flag is set. It switches getPartnerId
     * and getInputUNASSecret to their live values, and getFolder follows through its partner ID
     * fallback.
     */
    public enum StreamType {
        TYPE_VIDEO, TYPE_STREAM
    }

    /**
     * Every field initializer here except inputBaseUrl is overwritten by the constructor, so the
     * real defaults are the builder's; for example dvrTime ends up -1, not 0, when dvrTime(...) is
     * never called.
     */
    private String streamAccessUrl = null;
    /**
     * Both maps end up null unless streamAccessUrl(...) was called with maps, because the
     * builder's fields start null and replace these empty maps.
     */
    private @Nullable HashMap<String, String> streamAccessPostParams = new HashMap<>();
    private @Nullable HashMap<String, String> streamAccessHeaderParams = new HashMap<>();

    private int videoId = 0;
    private int partnerId = 0;
    private int partnerIdLive = 0;
    private int partnerIdPremium = 0;
    private int partnerIdPremiumLive = 0;

    private StreamType streamType = StreamType.TYPE_VIDEO;

    private String inputUNASSecret = null;
    private String inputUNASSecretLive = null;
    private String inputUNASSecretPremium = null;
    private String inputUNASSecretPremiumLive = null;

    private @Nullable String inputUserId = null;
    private String inputArea = null;
    private boolean isClubMember = false;
    private String inputAppLabel = null;

    /**
     * Neither the constructor nor the builder sets this value: it is a system property, or a
     * default host when that property is absent, plus a fixed path, read when the object is
     * created.
     */
    private @NonNull String inputBaseUrl = System.getProperty("standin.tls.url", "https://streamaccess.example") + "/hdflash2/";

    private L1VideoStreamBandwidth inputBandwidth = null;

    private int dvrTime = 0;
    private long timestamp = -1;

    private String portal = null;
    private String folder = null;
    private boolean useDVR = true;

    private long startTime = -1;
    private long endTime = -1;

    private L1VideoAkamaiConfiguration(@NonNull AkamaiSpecificDataBuilder builder) {
        super(builder);

        streamAccessUrl = builder.streamAccessUrl;
        streamAccessPostParams = builder.streamAccessPostParams;
        streamAccessHeaderParams = builder.streamAccessHeaderParams;

        // The on-demand partner ID is the premium ID only for a premium user with partnerIdPremium
        // set (not -1), otherwise the default; for example partnerIdPremium 7 and default 3 give 7
        // for a premium user and 3 for anyone else.
        partnerId = (builder.isUserPremiumMember && builder.partnerIdPremium != -1 ? builder.partnerIdPremium : builder.defaultPartnerId);
        // The live ID tries the premium live ID (premium users only), then the live ID, then the
        // same choice as the on-demand ID; with default 3, premium 7 and live 5, a premium user
        // gets 5, so a plain live ID outranks the premium on-demand one. A real ID of -1 can never
        // be selected, since -1 means unset.
        partnerIdLive = (builder.isUserPremiumMember && builder.partnerIdPremiumLive != -1 ? builder.partnerIdPremiumLive : (builder.partnerIdLive != -1 ? builder.partnerIdLive : (builder.isUserPremiumMember && builder.partnerIdPremium != -1 ? builder.partnerIdPremium : builder.defaultPartnerId)));

        inputAppLabel = builder.inputLabel;
        // Secrets use the same precedence as the partner IDs, with null in place of -1 as the
        // unset marker; an empty string counts as set and is used.
        inputUNASSecret = (builder.isUserPremiumMember && builder.streamSecretPremium != null ? builder.streamSecretPremium : builder.defaultStreamSecret);
        inputUNASSecretLive = (builder.isUserPremiumMember && builder.streamSecretPremiumLive != null ? builder.streamSecretPremiumLive : (builder.streamSecretLive != null ? builder.streamSecretLive : (builder.isUserPremiumMember && builder.streamSecretPremium != null ? builder.streamSecretPremium : builder.defaultStreamSecret)));

        videoId = builder.id;
        streamType = (builder.isLivestream ? StreamType.TYPE_STREAM : StreamType.TYPE_VIDEO);
        timestamp = builder.timestamp;

        inputArea = builder.reportingKey;
        inputBandwidth = builder.bandwidth;
        isClubMember = builder.isUserClubMember;
        inputUserId = builder.userId;
        dvrTime = builder.dvrTime;

        portal = builder.portal;
        folder = builder.folder;
        useDVR = builder.useDVR;
        startTime = builder.startTime;
        endTime = builder.endTime;
    }

    /**
     * Both secrets were resolved at construction, so a change in premium status or stream type
     * needs a new build.
     */
    public String getInputUNASSecret() {
        return (streamType == StreamType.TYPE_STREAM ? inputUNASSecretLive : inputUNASSecret);
    }

    @Override
    @Nullable
    public String getInputUserId() {
        return inputUserId;
    }

    public boolean isClubMember() {
        return isClubMember;
    }

    @Override
    public String getInputAppLabel() {
        return inputAppLabel;
    }

    @NonNull
    public String getInputBaseUrl() {
        return inputBaseUrl;
    }

    public L1VideoStreamBandwidth getInputBandwidth() {
        return inputBandwidth;
    }

    @Override
    public int getPartnerId() {
        // Uses the same live/on-demand switch as getInputUNASSecret, and getFolder relies on it as
        // its fallback.
        return (streamType == StreamType.TYPE_STREAM ? partnerIdLive : partnerId);
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public int getDVRTime() {
        return dvrTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getVideoId() {
        return videoId;
    }

    public String getInputArea() {
        return inputArea;
    }

    @Override
    public String getPortal() {
        return portal;
    }

    /**
     * A null or empty folder falls back to the decimal partner ID for the current stream type; for
     * example, a live configuration with live partner ID 5 and no folder returns "5".
     */
    public String getFolder() {
        if(folder == null || folder.isEmpty())
            return String.valueOf(this.getPartnerId());
        else
            return folder;
    }

    public boolean isUseDVR() {
        return useDVR;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getStreamAccessUrl() {
        return streamAccessUrl;
    }

    /**
     * Returns the same map object that was passed to streamAccessUrl(...), so changes made to it
     * elsewhere show up here.
     */
    @Nullable
    public HashMap<String, String> getStreamAccessPostParams() {
        return streamAccessPostParams;
    }

    @Nullable
    public HashMap<String, String> getStreamAccessHeaderParams() {
        return streamAccessHeaderParams;
    }

    /**
     * Required values come through the constructor, and each optional setter returns this for
     * chaining. An inherited setter returns the parent builder type, so Akamai-specific calls must
     * come first in a chain; after it, build() still creates this class but is typed as
     * L1VideoConfiguration.
     */
    public static class AkamaiSpecificDataBuilder extends VideoSpecificDataBuilder {
        private int defaultPartnerId;
        private int partnerIdLive;
        private int partnerIdPremium;
        private int partnerIdPremiumLive;

        private String inputLabel;
        private String defaultStreamSecret;
        private String streamSecretLive;
        private String streamSecretPremium;
        private String streamSecretPremiumLive;

        private int id;
        private boolean isLivestream;
        private long timestamp;

        private String reportingKey;
        private L1VideoStreamBandwidth bandwidth;
        private boolean isUserClubMember;
        private boolean isUserPremiumMember;
        private String userId;
        private int dvrTime;

        private String portal;
        private String folder;
        private boolean useDVR;
        private long startTime;
        private long endTime;

        private String streamAccessUrl;
        private @Nullable HashMap<String, String> streamAccessPostParams;
        private @Nullable HashMap<String, String> streamAccessHeaderParams;

        /**
         * Each optional ID starts at -1 and each optional secret at null, the unset markers the
         * configuration constructor tests for. useDVR starts true, both membership flags start
         * false, and reportingKey, portal, folder and the stream-access values start null.
         */
        public AkamaiSpecificDataBuilder(Context ctx, int defaultPartnerId, String inputLabel, String defaultStreamSecret, int id, boolean isLivestream, long timestamp) {
            super(ctx);

            this.defaultPartnerId = defaultPartnerId;
            this.inputLabel = inputLabel;

            this.defaultStreamSecret = defaultStreamSecret;
            this.id = id;
            this.isLivestream = isLivestream;
            this.timestamp = timestamp;

            this.partnerIdLive = -1;
            this.partnerIdPremium = -1;
            this.partnerIdPremiumLive = -1;

            this.dvrTime = -1;

            this.isUserClubMember = false;
            this.isUserPremiumMember = false;

            this.streamSecretLive = null;
            this.streamSecretPremium = null;
            this.streamSecretPremiumLive = null;

            this.bandwidth = null;

            this.userId = null;

            this.useDVR = true;
            this.startTime = -1;
            this.endTime = -1;
        }

        /**
         * All three stream-access values are set together; passing null maps leaves the
         * configuration's map getters returning null.
         */
        public AkamaiSpecificDataBuilder streamAccessUrl(String url, @Nullable HashMap<String, String> postParams, @Nullable HashMap<String, String> headerParams) {
            this.streamAccessPostParams = postParams;
            this.streamAccessUrl = url;
            this.streamAccessHeaderParams = headerParams;

            return this;
        }

        public AkamaiSpecificDataBuilder partnerIdLive(int partnerIdLive) {
            this.partnerIdLive = partnerIdLive;

            return this;
        }

        public AkamaiSpecificDataBuilder partnerIdPremium(int partnerIdPremium) {
            this.partnerIdPremium = partnerIdPremium;

            return this;
        }

        public AkamaiSpecificDataBuilder streamSecretLive(String streamSecretLive) {
            this.streamSecretLive = streamSecretLive;

            return this;
        }

        public AkamaiSpecificDataBuilder streamSecretPremium(String streamSecretPremium) {
            this.streamSecretPremium = streamSecretPremium;

            return this;
        }

        public AkamaiSpecificDataBuilder streamSecretPremiumLive(String streamSecretPremiumLive) {
            this.streamSecretPremiumLive = streamSecretPremiumLive;

            return this;
        }

        /**
         * Each bandwidth overload replaces any earlier choice, so only the last call counts. Java
         * picks non-varargs overloads first, so one argument gives a fixed value, two give an
         * interval, and only zero, three or more values or an int[] reach getValues.
         */
        public AkamaiSpecificDataBuilder bandwidth(int fixedVal) {
            bandwidth = L1VideoStreamBandwidth.getFixed(fixedVal);

            return this;
        }

        public AkamaiSpecificDataBuilder bandwidth(int lowerVal, int upperVal) {
            bandwidth = L1VideoStreamBandwidth.getInterval(lowerVal, upperVal);

            return this;
        }

        public AkamaiSpecificDataBuilder bandwidth(int... vals) {
            bandwidth = L1VideoStreamBandwidth.getValues(vals);

            return this;
        }

        public AkamaiSpecificDataBuilder isUserClubMember(boolean isUserClubMember) {
            this.isUserClubMember = isUserClubMember;

            return this;
        }

        /**
         * Premium membership is read only in the configuration constructor, where it decides
         * whether the premium IDs and secrets are considered; the club flag is passed through
         * unchanged.
         */
        public AkamaiSpecificDataBuilder isUserPremiumMember(boolean isUserPremiumMember) {
            this.isUserPremiumMember = isUserPremiumMember;

            return this;
        }

        public AkamaiSpecificDataBuilder userId(String userId) {
            this.userId = userId;

            return this;
        }

        public AkamaiSpecificDataBuilder reportingKey(String reportingKey) {
            this.reportingKey = reportingKey;

            return this;
        }

        /**
         * dvrTime has no fallback: when this is never called, -1 reaches the configuration
         * unchanged.
         */
        public AkamaiSpecificDataBuilder dvrTime(int dvrTime) {
            this.dvrTime = dvrTime;

            return this;
        }

        public AkamaiSpecificDataBuilder portal(String portal) {
            this.portal = portal;

            return this;
        }

        /**
         * A null or empty folder is accepted, and getFolder then uses the partner ID.
         */
        public AkamaiSpecificDataBuilder folder(String folder) {
            this.folder = folder;

            return this;
        }

        public AkamaiSpecificDataBuilder useDVR(boolean useDVR) {
            this.useDVR = useDVR;

            return this;
        }

        public AkamaiSpecificDataBuilder startTime(long startTime) {
            this.startTime = startTime;

            return this;
        }

        public AkamaiSpecificDataBuilder endTime(long endTime) {
            this.endTime = endTime;

            return this;
        }

        /**
         * Each call makes a new configuration from the builder's current values, so one builder
         * can produce several; those configurations share the stream-access maps rather than
         * copying them.
         */
        @Override
        public L1VideoAkamaiConfiguration build() {
            return new L1VideoAkamaiConfiguration(this);
        }
    }
}
