/*
 * Holds the outcome of preparing a video for playback: stream URLs, display text, sharing data,
 * playback position and flags, plus any exception raised while producing it. Subclasses add
 * source-specific fields. They chain their parcel code through the protected Parcel constructor
 * and writeToParcel, which must read and write the shared fields in the identical order. Setters
 * store values as given, with no checks.
 */
package at.cyvovio.l1videolibrary.result;

import android.os.Parcel;
import android.os.Parcelable;

import at.cyvovio.l1videolibrary.config.L1VideoConfiguration.PlayTime;

public class L1VideoProcessResult implements Parcelable {

    /**
     * Rebuilds a plain base instance; subclasses declare their own CREATOR so that their type
     * survives the round trip.
     */
    public static final Parcelable.Creator<L1VideoProcessResult> CREATOR = new Parcelable.Creator<L1VideoProcessResult>() {
        public L1VideoProcessResult createFromParcel(Parcel in) {
            return new L1VideoProcessResult(in);
        }

        public L1VideoProcessResult[] newArray(int size) {
            return new L1VideoProcessResult[size];
        }
    };
    /**
     * Not part of the parcel layout, so a copy rebuilt from a parcel always has null here.
     */
    private Exception exception;
    private String mediaUrl;
    private String mediaUrlBackup;
    private String title;
    private String subTitle;
    private int playFor = 0;
    private String teaserImgUrl;
    private boolean isLivestream = false;
    private String shareUrl;
    private String shareMessage;
    private long currentPlayPosition = 0;
    private boolean showTitleInPlayer = false;
    /**
     * Defaults to PLAY_PRE, so an object built with the no-argument constructor has a non-null
     * value for writeToParcel to take the ordinal of.
     */
    private PlayTime playTime = PlayTime.PLAY_PRE;
    private boolean canControl = false;

    public L1VideoProcessResult() {

    }

    /**
     * Reads fields in exactly the sequence writeToParcel emits them. Strings and ints carry no
     * tags, so one swapped line shifts every later value.
     */
    protected L1VideoProcessResult(Parcel in) {
        mediaUrl = in.readString();
        mediaUrlBackup = in.readString();
        teaserImgUrl = in.readString();
        title = in.readString();
        subTitle = in.readString();
        playFor = in.readInt();
        shareUrl = in.readString();
        shareMessage = in.readString();
        currentPlayPosition = in.readLong();
        // Booleans travel as ints: true is written as 1 and read back as 1 > 0, and false is
        // written as 0.
        showTitleInPlayer = in.readInt() > 0;
        isLivestream = in.readInt() > 0;
        canControl = in.readInt() > 0;
        // Decodes by position in the enum: for example, an ordinal of 1 becomes values()[1].
        // Inserting or reordering constants changes what stored numbers mean, and a number past
        // the end throws ArrayIndexOutOfBoundsException.
        playTime = PlayTime.values()[in.readInt()];
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaUrlBackup() {
        return mediaUrlBackup;
    }

    public void setMediaUrlBackup(String mediaUrlBackup) {
        this.mediaUrlBackup = mediaUrlBackup;
    }

    public PlayTime getPlayTime() {
        return playTime;
    }

    public void setPlayTime(PlayTime playTime) {
        this.playTime = playTime;
    }

    public boolean canControl() {
        return canControl;
    }

    public void setCanControl(boolean canControl) {
        this.canControl = canControl;
    }

    public boolean isLivestream() {
        return isLivestream;
    }

    public void setIsLivestream(boolean isLivestream) {
        this.isLivestream = isLivestream;
    }

    public long getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    public void setCurrentPlayPosition(long currentPlayPosition) {
        this.currentPlayPosition = currentPlayPosition;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeaserImgUrl() {
        return teaserImgUrl;
    }

    public void setTeaserImgUrl(String teaserImgUrl) {
        this.teaserImgUrl = teaserImgUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getPlayFor() {
        return playFor;
    }

    public void setPlayFor(int playFor) {
        this.playFor = playFor;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public boolean isShowTitleInPlayer() {
        return showTitleInPlayer;
    }

    public void setShowTitleInPlayer(boolean showTitleInPlayer) {
        this.showTitleInPlayer = showTitleInPlayer;
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the layout that the Parcel constructor reads; subclasses append their own fields
        // after this call returns.
        out.writeString(mediaUrl);
        out.writeString(mediaUrlBackup);
        out.writeString(teaserImgUrl);
        out.writeString(title);
        out.writeString(subTitle);
        out.writeInt(playFor);
        out.writeString(shareUrl);
        out.writeString(shareMessage);
        out.writeLong(currentPlayPosition);
        out.writeInt(showTitleInPlayer ? 1 : 0);
        out.writeInt(isLivestream ? 1 : 0);
        out.writeInt(canControl ? 1 : 0);
        out.writeInt(playTime.ordinal());
    }
}
