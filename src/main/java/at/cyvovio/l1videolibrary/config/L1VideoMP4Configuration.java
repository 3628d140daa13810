/*
 * Pairs an MP4 video address with the shared base settings. The builder requires the URL up front,
 * and build() passes the builder to the private constructor, the only way to create an instance.
 */
package at.cyvovio.l1videolibrary.config;

import android.content.Context;
import android.support.annotation.NonNull;

public class L1VideoMP4Configuration extends L1VideoConfiguration {
    private String mp4Url = null;

    private L1VideoMP4Configuration(@NonNull MP4SpecificDataBuilder builder) {
        super(builder);

        mp4Url = builder.mp4Url;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public static class MP4SpecificDataBuilder extends VideoSpecificDataBuilder {
        private String mp4Url;

        public MP4SpecificDataBuilder(Context ctx, String mp4Url) {
            super(ctx);

            this.mp4Url = mp4Url;
        }

        @Override
        public L1VideoMP4Configuration build() {
            return new L1VideoMP4Configuration(this);
        }
    }
}
