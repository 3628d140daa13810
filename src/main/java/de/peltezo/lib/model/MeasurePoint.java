package de.peltezo.lib.model;

import android.content.Context;

import de.peltezo.lib.MeasurePointType;
import de.peltezo.lib.utils.RequestData;

/**
 * One event of the invitation (shown, or the user's answer) to report to the sampling service.
 */
public class MeasurePoint {
    private final MeasurePointType type;
    private final long timestamp;
    private final RequestData requestData;

    MeasurePoint(MeasurePointType type, long timestamp, RequestData requestData) {
        this.type = type;
        this.timestamp = timestamp;
        this.requestData = requestData;
    }

    /**
     * A measure point of the given type, now, for this app and device.
     */
    public static MeasurePoint createByType(MeasurePointType type, Context context) {
        return new MeasurePoint(type, System.currentTimeMillis(), new RequestData(context));
    }

    public MeasurePointType getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public RequestData getRequestData() {
        return requestData;
    }
}
