/*
 * Carries the ad-serving parameters for one playback request on top of the base video result, and
 * moves them across process boundaries as a Parcelable. The Parcel constructor and writeToParcel
 * form a pair. Each first hands the parcel to the base class, then reads or writes its own ten
 * fields in one fixed order, so a field added on one side must go at the same position on the
 * other. The enum field travels by its name, not by its ordinal.
 */
package at.cyvovio.l1videolibrary.result;

import android.os.Parcel;
import android.os.Parcelable;

import at.cyvovio.l1videolibrary.config.L1FreewheelConfiguration;

public class L1FreeWheelProcessResult extends L1VideoProcessResult {
    /**
     * Lets Parcel rebuild this subclass rather than the base type; newArray only allocates an
     * empty array of the given size.
     */
    public static final Parcelable.Creator<L1FreeWheelProcessResult> CREATOR = new Parcelable.Creator<L1FreeWheelProcessResult>() {
        public L1FreeWheelProcessResult createFromParcel(Parcel in) {
            return new L1FreeWheelProcessResult(in);
        }

        public L1FreeWheelProcessResult[] newArray(int size) {
            return new L1FreeWheelProcessResult[size];
        }
    };
    private String fwAdsURL;
    private int fwNetworkId;
    private String fwProfile;
    private String fwSiteSectionId;
    private String fwVideoAssetId;
    /**
     * May be null; both parcel methods carry null through as a null string.
     */
    private L1FreewheelConfiguration.Type type;
    private String fwPreSlotType;
    private String fwPreSlotId;
    private String fwPostSlotType;
    private String fwPostSlotId;

    public L1FreeWheelProcessResult() {
        super();
    }

    protected L1FreeWheelProcessResult(Parcel in) {
        // The base fields come first in the parcel, so this call must stay ahead of the reads
        // below to keep them aligned with writeToParcel.
        super(in);
        fwAdsURL = in.readString();
        fwNetworkId = in.readInt();
        fwProfile = in.readString();
        fwSiteSectionId = in.readString();
        fwVideoAssetId = in.readString();
        String typeName = in.readString();
        // Decodes by constant name, so reordering the enum keeps old parcels readable; a name no
        // longer in the enum makes valueOf throw IllegalArgumentException.
        type = typeName == null ? null : L1FreewheelConfiguration.Type.valueOf(typeName);
        fwPreSlotType = in.readString();
        fwPreSlotId = in.readString();
        fwPostSlotType = in.readString();
        fwPostSlotId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the constructor: base block first, then the same field sequence. For example,
        // fwNetworkId is written as an int right after fwAdsURL and read back with readInt at that
        // same spot.
        super.writeToParcel(dest, flags);
        dest.writeString(fwAdsURL);
        dest.writeInt(fwNetworkId);
        dest.writeString(fwProfile);
        dest.writeString(fwSiteSectionId);
        dest.writeString(fwVideoAssetId);
        dest.writeString(type == null ? null : type.name());
        dest.writeString(fwPreSlotType);
        dest.writeString(fwPreSlotId);
        dest.writeString(fwPostSlotType);
        dest.writeString(fwPostSlotId);
    }

    public int getFwNetworkId() {
        return fwNetworkId;
    }

    public void setFwNetworkId(int fwNetworkId) {
        this.fwNetworkId = fwNetworkId;
    }

    public String getFwAdsURL() {
        return fwAdsURL;
    }

    public void setFwAdsURL(String fwAdsURL) {
        this.fwAdsURL = fwAdsURL;
    }

    public String getFwProfile() {
        return fwProfile;
    }

    public void setFwProfile(String fwProfile) {
        this.fwProfile = fwProfile;
    }

    public String getFwSiteSectionId() {
        return fwSiteSectionId;
    }

    public void setFwSiteSectionId(String fwSiteSectionId) {
        this.fwSiteSectionId = fwSiteSectionId;
    }

    public String getFwVideoAssetId() {
        return fwVideoAssetId;
    }

    public void setFwVideoAssetId(String fwVideoAssetId) {
        this.fwVideoAssetId = fwVideoAssetId;
    }

    public L1FreewheelConfiguration.Type getType() {
        return type;
    }

    public void setType(L1FreewheelConfiguration.Type type) {
        this.type = type;
    }

    public String getFwPreSlotType() {
        return fwPreSlotType;
    }

    public void setFwPreSlotType(String fwPreSlotType) {
        this.fwPreSlotType = fwPreSlotType;
    }

    public String getFwPreSlotId() {
        return fwPreSlotId;
    }

    public void setFwPreSlotId(String fwPreSlotId) {
        this.fwPreSlotId = fwPreSlotId;
    }

    public String getFwPostSlotType() {
        return fwPostSlotType;
    }

    public void setFwPostSlotType(String fwPostSlotType) {
        this.fwPostSlotType = fwPostSlotType;
    }

    public String getFwPostSlotId() {
        return fwPostSlotId;
    }

    public void setFwPostSlotId(String fwPostSlotId) {
        this.fwPostSlotId = fwPostSlotId;
    }
}
