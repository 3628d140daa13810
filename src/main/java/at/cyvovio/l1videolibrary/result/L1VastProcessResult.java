/*
 * Adds nothing to the base result but is its own type with its own CREATOR, so a parcel read
 * through it yields an L1VastProcessResult holding the base fields.
 */
package at.cyvovio.l1videolibrary.result;

import android.os.Parcel;
import android.os.Parcelable;

public class L1VastProcessResult extends L1VideoProcessResult {
    public static final Parcelable.Creator<L1VastProcessResult> CREATOR = new Parcelable.Creator<L1VastProcessResult>() {
        public L1VastProcessResult createFromParcel(Parcel in) {
            return new L1VastProcessResult(in);
        }

        public L1VastProcessResult[] newArray(int size) {
            return new L1VastProcessResult[size];
        }
    };

    public L1VastProcessResult() {

    }

    protected L1VastProcessResult(Parcel in) {
        super(in);
    }
}
