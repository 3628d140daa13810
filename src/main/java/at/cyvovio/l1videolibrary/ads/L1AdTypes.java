/*
 * Integer type codes for ad logic items, compared against getType in
 * L1AdConfigBuilder.getAdConfig.
 */
package at.cyvovio.l1videolibrary.ads;

public class L1AdTypes {
    public static final int TYPE_MAINVIDEO 		= 1;
    public static final int TYPE_FALLBACKVIDEO 	= 2;
    public static final int TYPE_OVERLAY 		= 10;
}
