package at.cyvovio.l1videolibrary.config;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * A VAST ad tag; "[BITRATE]" in its base URL is replaced with the bitrate.
 */
public class L1VideoVastConfiguration extends L1VideoConfiguration {
    private String baseUrl;
    private int bitrate;

    private L1VideoVastConfiguration(@NonNull VastSpecificDataBuilder builder) {
        super(builder);

        baseUrl = builder.baseUrl;
        bitrate = builder.bitrate;
        setPlayTime(builder.playTime);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getBitrate() {
        return bitrate;
    }

    public static class VastSpecificDataBuilder extends VideoSpecificDataBuilder {
        private String baseUrl;
        private int bitrate;
        private PlayTime playTime;

        public VastSpecificDataBuilder(Context ctx, String baseUrl) {
            super(ctx);

            this.baseUrl = baseUrl;
            this.bitrate = 0;
            this.playTime = PlayTime.PLAY_PRE;
            canControl(false);
        }

        public VastSpecificDataBuilder bitrate(int bitrate) {
            this.bitrate = bitrate;

            return this;
        }

        public VastSpecificDataBuilder playTime(PlayTime playTime) {
            this.playTime = playTime;

            return this;
        }

        @Override
        public L1VideoVastConfiguration build() {
            return new L1VideoVastConfiguration(this);
        }
    }
}
