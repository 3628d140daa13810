/*
 * Carries the address of an MP3 audio source together with the shared base settings. The builder
 * takes the URL in its constructor, and build() passes the builder to the private constructor, the
 * only way to create an instance.
 */
package at.cyvovio.l1videolibrary.config;

import android.content.Context;
import android.support.annotation.NonNull;

public class L1VideoMP3AudioConfiguration extends L1VideoConfiguration {
    private String mp3url = null;

    private L1VideoMP3AudioConfiguration(@NonNull MP3SpecificDataBuilder builder) {
        super(builder);

        mp3url = builder.mp3Url;
    }

    public String getMp3url() {
        return mp3url;
    }

    public static class MP3SpecificDataBuilder extends VideoSpecificDataBuilder {
        private String mp3Url;

        public MP3SpecificDataBuilder(Context ctx, String mp3Url) {
            super(ctx);

            this.mp3Url = mp3Url;
        }

        @Override
        public L1VideoMP3AudioConfiguration build() {
            return new L1VideoMP3AudioConfiguration(this);
        }
    }
}
