/*
 * Adds no fields to the base result. Its own CREATOR makes parcel reads rebuild an
 * L1VideoMP3ProcessResult, and its Parcel constructor just hands the stream to the base class,
 * which reads every field.
 */
package at.cyvovio.l1videolibrary.result;

import android.os.Parcel;
import android.os.Parcelable;

public class L1VideoMP3ProcessResult extends L1VideoProcessResult {

    public static final Parcelable.Creator<L1VideoMP3ProcessResult> CREATOR = new Parcelable.Creator<L1VideoMP3ProcessResult>() {
        public L1VideoMP3ProcessResult createFromParcel(Parcel in) {
            return new L1VideoMP3ProcessResult(in);
        }

        public L1VideoMP3ProcessResult[] newArray(int size) {
            return new L1VideoMP3ProcessResult[size];
        }
    };

    public L1VideoMP3ProcessResult() {

    }

    protected L1VideoMP3ProcessResult(Parcel in) {
        super(in);
    }
}
