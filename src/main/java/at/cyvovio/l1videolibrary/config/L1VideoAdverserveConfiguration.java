package at.cyvovio.l1videolibrary.config;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * A video ad from the Adverserve (or AdTech) ad server: base URL, app identifier, ad position and commercial;
 * midrolls also have a start time and may repeat.
 */
public class L1VideoAdverserveConfiguration extends L1VideoConfiguration {
    private String adBaseUrl;
    private String adAppIdentifier;
    private String adPosition;
    private String commercial;
    private long startTime;
    private boolean repeat;

    private L1VideoAdverserveConfiguration(@NonNull AdverserveSpecificDataBuilder builder) {
        super(builder);

        adPosition = builder.adPosition;
        commercial = builder.commercial;
        startTime = builder.startTime;
        repeat = builder.repeat;
    }

    public String getAdBaseUrl() {
        return adBaseUrl;
    }

    public void setAdBaseUrl(String adBaseUrl) {
        this.adBaseUrl = adBaseUrl;
    }

    public String getAdAppIdentifier() {
        return adAppIdentifier;
    }

    public void setAdAppIdentifier(String adAppIdentifier) {
        this.adAppIdentifier = adAppIdentifier;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public String getCommercial() {
        return commercial;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public static class AdverserveSpecificDataBuilder extends VideoSpecificDataBuilder {
        private String adPosition;
        private String commercial;
        private long startTime;
        private boolean repeat;

        public AdverserveSpecificDataBuilder(Context ctx, String adPosition) {
            super(ctx);

            this.adPosition = adPosition;
            this.commercial = null;
            this.startTime = -1;
            this.repeat = false;
            canControl(false);
        }

        public AdverserveSpecificDataBuilder commercial(String commercial) {
            this.commercial = commercial;

            return this;
        }

        public AdverserveSpecificDataBuilder startTime(long startTime) {
            this.startTime = startTime;

            return this;
        }

        public AdverserveSpecificDataBuilder repeat(boolean repeat) {
            this.repeat = repeat;

            return this;
        }

        @Override
        public L1VideoAdverserveConfiguration build() {
            return new L1VideoAdverserveConfiguration(this);
        }
    }
}
