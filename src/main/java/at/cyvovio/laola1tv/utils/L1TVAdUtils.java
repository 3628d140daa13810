/*
 * Returns ad slot widths and heights from fixed constants: banners use the tablet size 728x90 or
 * the phone size 300x50 depending on the isTablet boolean resource, while content ads are always
 * 350x300. Both getters return 0 for a null context or for an ad type that matches neither branch,
 * such as null.
 */
package at.cyvovio.laola1tv.utils;

import android.content.Context;

import at.cyvovio.laola1tv.R;

public class L1TVAdUtils {

    private class BannerAdSizes{
        public static final int WIDTH_PHONE = 300;
        public static final int HEIGHT_PHONE = 50;

        public static final int WIDTH_TABLET = 728;
        public static final int HEIGHT_TABLET = 90;
    }

    private class ContentAdSizes{
        public static final int WIDTH = 350;
        public static final int HEIGHT = 300;
    }

    public enum AdType{
        BANNER,
        CONTENT_AD
    }

    // region PUBLIC METHODS
    public static int getAdWidth(Context context, AdType adType) {
        int result = 0;
        if(context != null) {
            // isTablet comes from resources, so it follows whichever resource qualifier the device
            // configuration selects; the width and height getters each read it separately.
            boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
            if (adType == AdType.BANNER) {
                result = isTablet ? BannerAdSizes.WIDTH_TABLET : BannerAdSizes.WIDTH_PHONE;
            } else if(adType == AdType.CONTENT_AD) {
                result = ContentAdSizes.WIDTH;
            }
        }
        return result;
    }


    public static int getAdHeight(Context context, AdType adType) {
        int result = 0;
        if(context != null) {
            boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
            if (adType == AdType.BANNER) {
                result = isTablet ? BannerAdSizes.HEIGHT_TABLET : BannerAdSizes.HEIGHT_PHONE;
            } else if(adType == AdType.CONTENT_AD) {
                result = ContentAdSizes.HEIGHT;
            }
        }
        return result;
    }

    // endregion

}
