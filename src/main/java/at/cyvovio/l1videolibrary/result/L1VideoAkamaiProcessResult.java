package at.cyvovio.l1videolibrary.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The playable result of an Akamai (UNAS token or stream-access) configuration.
 */
public class L1VideoAkamaiProcessResult extends L1VideoProcessResult {
    public static final Parcelable.Creator<L1VideoAkamaiProcessResult> CREATOR = new Parcelable.Creator<L1VideoAkamaiProcessResult>() {
        public L1VideoAkamaiProcessResult createFromParcel(Parcel in) {
            return new L1VideoAkamaiProcessResult(in);
        }

        public L1VideoAkamaiProcessResult[] newArray(int size) {
            return new L1VideoAkamaiProcessResult[size];
        }
    };

    public L1VideoAkamaiProcessResult() {

    }

    protected L1VideoAkamaiProcessResult(Parcel in) {
        super(in);
    }
}
