/*
 * Describes a bandwidth requirement in one of three shapes (a single value, a low-high interval or
 * a list of values) and renders it as text through toString. Instances come only from the three
 * static factories, which set the shape and fill the values array to match it.
 */
package at.cyvovio.l1videolibrary;

import java.util.Arrays;

public class L1VideoStreamBandwidth {

    /**
     * Predefined bandwidth values that callers can pass to the factories.
     */
    public static final int 	BANDWIDTH_272 	= 272;
    public static final int 	BANDWIDTH_539 	= 539;
    public static final int 	BANDWIDTH_866 	= 866;
    public static final int 	BANDWIDTH_1694 	= 1694;
    public static final int 	BANDWIDTH_2579 	= 2579;

    private enum BandwidthType {
        FIXED,
        INTERVAL,
        VALUES
    }

    private BandwidthType type = BandwidthType.FIXED;
    /**
     * Holds one entry for FIXED, two (low, high) for INTERVAL and any number for VALUES; toString
     * reads it according to type.
     */
    private int values[];

    private L1VideoStreamBandwidth(BandwidthType type)
    {
        this.type = type;
    }

    public static final L1VideoStreamBandwidth getFixed(int bandwidth)
    {
        L1VideoStreamBandwidth band = new L1VideoStreamBandwidth(BandwidthType.FIXED);
        band.values = new int[1];
        band.values[0] = bandwidth;
        return band;
    }

    public static final L1VideoStreamBandwidth getInterval(int bandwidthLow, int bandwidthHigh)
    {
        L1VideoStreamBandwidth band = new L1VideoStreamBandwidth(BandwidthType.INTERVAL);
        band.values = new int[2];
        band.values[0] = bandwidthLow;
        band.values[1] = bandwidthHigh;
        return band;
    }

    public static final L1VideoStreamBandwidth getValues(int... bandwidth)
    {
        L1VideoStreamBandwidth band = new L1VideoStreamBandwidth(BandwidthType.VALUES);
        // The varargs array is kept by reference, so later changes a caller makes to an array it
        // passed show up in toString.
        band.values = bandwidth;
        return band;
    }

    @Override
    public String toString() {
        switch (type)
        {
            case FIXED:
                return "" + values[0];
            case INTERVAL:
                return values[0] + "-" + values[1];
            case VALUES:
                // Arrays.toString gives "[272, 539]"; removing spaces and brackets turns that into
                // "272,539".
                return Arrays.toString(values).replaceAll(" |\\[|\\]", "");
        }
        return super.toString();
    }
}
