/*
 * Abstract layer over the base result that adds no state; both constructors only delegate upward.
 */
package at.cyvovio.l1videolibrary.result;

import android.os.Parcel;

public abstract class L1VideoAbstractProcessResult extends L1VideoProcessResult {

    protected L1VideoAbstractProcessResult(Parcel in) {
        super(in);
    }

    public L1VideoAbstractProcessResult() {

    }
}
