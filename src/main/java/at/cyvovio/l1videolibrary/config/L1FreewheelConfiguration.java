package at.cyvovio.l1videolibrary.config;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * FreeWheel ads: ad server, network, profile, site section and video asset, with a pre- and a post-roll slot.
 * The type tells which of the two slots this item of the queue plays.
 */
public class L1FreewheelConfiguration extends L1VideoConfiguration {
    public enum Type {
        PREROLL, POSTROLL
    }

    private String fwAdsURL;
    private int fwNetworkId;
    private String fwProfile;
    private String fwSiteSectionId;
    private String fwVideoAssetId;
    private Type fwType;
    private String fwPreSlotId;
    private String fwPreSlotType;
    private String fwPostSlotId;
    private String fwPostSlotType;

    private L1FreewheelConfiguration(@NonNull FreewheelSpecificDataBuilder builder) {
        super(builder);

        fwAdsURL = builder.fwAdsURL;
        fwNetworkId = builder.fwNetworkId;
        fwProfile = builder.fwProfile;
        fwSiteSectionId = builder.fwSiteSectionId;
        fwVideoAssetId = builder.fwVideoAssetId;
        fwType = builder.fwType;
        fwPreSlotId = builder.fwPreSlotId;
        fwPreSlotType = builder.fwPreSlotType;
        fwPostSlotId = builder.fwPostSlotId;
        fwPostSlotType = builder.fwPostSlotType;
        setPlayTime(fwType == Type.POSTROLL ? PlayTime.PLAY_POST : PlayTime.PLAY_PRE);
    }

    public String getFwAdsURL() {
        return fwAdsURL;
    }

    public int getFwNetworkId() {
        return fwNetworkId;
    }

    public String getFwProfile() {
        return fwProfile;
    }

    public String getFwSiteSectionId() {
        return fwSiteSectionId;
    }

    public String getFwVideoAssetId() {
        return fwVideoAssetId;
    }

    public Type getFwType() {
        return fwType;
    }

    public String getFwPreSlotId() {
        return fwPreSlotId;
    }

    public String getFwPreSlotType() {
        return fwPreSlotType;
    }

    public String getFwPostSlotId() {
        return fwPostSlotId;
    }

    public String getFwPostSlotType() {
        return fwPostSlotType;
    }

    public static class FreewheelSpecificDataBuilder extends VideoSpecificDataBuilder {
        private String fwAdsURL;
        private int fwNetworkId;
        private String fwProfile;
        private String fwSiteSectionId;
        private String fwVideoAssetId;
        private Type fwType;
        private String fwPreSlotId;
        private String fwPreSlotType;
        private String fwPostSlotId;
        private String fwPostSlotType;

        public FreewheelSpecificDataBuilder(Context ctx, String fwAdsURL, int fwNetworkId, String fwProfile,
                                            String fwSiteSectionId, String fwVideoAssetId, Type fwType) {
            super(ctx);

            this.fwAdsURL = fwAdsURL;
            this.fwNetworkId = fwNetworkId;
            this.fwProfile = fwProfile;
            this.fwSiteSectionId = fwSiteSectionId;
            this.fwVideoAssetId = fwVideoAssetId;
            this.fwType = fwType;
            canControl(false);
        }

        public FreewheelSpecificDataBuilder preSlot(String slotId, String slotType) {
            this.fwPreSlotId = slotId;
            this.fwPreSlotType = slotType;

            return this;
        }

        public FreewheelSpecificDataBuilder postSlot(String slotId, String slotType) {
            this.fwPostSlotId = slotId;
            this.fwPostSlotType = slotType;

            return this;
        }

        @Override
        public L1FreewheelConfiguration build() {
            return new L1FreewheelConfiguration(this);
        }
    }
}
