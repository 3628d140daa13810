/*
 * Computes pixel sizes for image views and ad containers. The aspect-ratio methods divide the
 * screen width by divideRatio to get the view width and derive the height from the ratio,
 * returning both in an L1TVMeasurements holder; the fixed-width variant starts from a dp width
 * instead. getAdDimens mixes pixel widths with LayoutParams constants.
 */
package at.cyvovio.laola1tv.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import at.cyvovio.laola1tv.R;

public class L1TVLayoutUtils {

    /**
     * Plain holder of a computed width and height in pixels; both stay 0 unless set, which is what
     * callers get for a null context.
     */
    public static class L1TVMeasurements {
        // region members
        private float layoutHeight;
        private float layoutWidth;
        // endregion

        // region getter setter
        public float getLayoutHeight() {
            return layoutHeight;
        }

        public void setLayoutHeight(float layoutHeight) {
            this.layoutHeight = layoutHeight;
        }

        public float getLayoutWidth() {
            return layoutWidth;
        }

        public void setLayoutWidth(float layoutWidth) {
            this.layoutWidth = layoutWidth;
        }
        // endregion
    }

    // region PUBLIC METHODS
    /*
        returns the height & width of a 16:9 content-image-view depending on the available screen size
    */

    public static L1TVMeasurements calculate16to9ContentImageSize(Context context, float divideRatio) {
        return calculateImageSizeForAspectRatio(context, 16, 9, divideRatio);
    }

    /*
        returns the height & width of a 21:9 content-image-view depending on the available screen size
        (computed with a 28:9 ratio)
    */
    public static L1TVMeasurements calculate21to9ContentImageSize(Context context, float divideRatio) {
        return calculateImageSizeForAspectRatio(context, 28, 9, divideRatio);
    }

    /*
        returns the height & width of a given aspectRatio depending on the available screen size
    */
    public static L1TVMeasurements calculateImageSizeForAspectRatio(Context context, int horizontalValue, int verticalValue, float divideRatio) {
        L1TVMeasurements result = new L1TVMeasurements();

        if(context != null) {
            // The context must be an Activity, otherwise this cast throws ClassCastException.
            Activity act = (Activity) context;
            Display display = act.getWindowManager().getDefaultDisplay();
            Point size = new Point();

            // From API 17 getRealSize reports the full display including system bars; older
            // versions fall back to getSize.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
            }
            else {
                // if application is in split screen mode this
                // method does not return the full screen size!
                display.getSize(size);
            }

            // Only the x extent is used; the screen height plays no part.
            int screenSize = size.x;

            float result16to9Width = screenSize / divideRatio;
            // Example: width 1080 and divideRatio 2 give 540 wide, and 16:9 gives 540 / 16 * 9 =
            // 303.75 high; divideRatio 0 yields Infinity, since the division is in float.
            float result16to9Height = ((result16to9Width / horizontalValue) * verticalValue);

            result.setLayoutHeight(result16to9Height);
            result.setLayoutWidth(result16to9Width);
        }

        return result;
    }

    public static L1TVMeasurements calculateImageSizeForAspectRatioWithFixedWidth(Context context, int horizontalValue, int verticalValue, float dpWidth) {
        // Converts dp to pixels with the display density, e.g. 200 dp at density 2 gives 400 px
        // and a 16:9 height of 225; context must not be null.
        float pixel_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, context.getResources().getDisplayMetrics());

        L1TVMeasurements result = new L1TVMeasurements();
        result.setLayoutHeight(((pixel_width / horizontalValue) * verticalValue));
        result.setLayoutWidth(pixel_width);

        return result;
    }

    public static int[] getAdDimens(Context context, int xMaxTabletValue, int yValue){
        return getAdDimens(context, xMaxTabletValue, yValue, context.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * Returns {width, height}; only the tablet width is a pixel count, the other entries are the
     * MATCH_PARENT or WRAP_CONTENT constants.
     */
    public static int[] getAdDimens(Context context, int xMaxTabletValue, int yValue, int screenWidth){
        int[] retVal = new int[2];

        if(context.getResources().getBoolean(R.bool.isTablet)){
            int idealXSize = dpToPx(context, xMaxTabletValue);
            // The tablet width is the smaller of the screen width and the converted maximum, e.g.
            // 728 dp at density 2 is 1456 px, so a 1200 px screen yields 1200.
            if(screenWidth < idealXSize){
                retVal[0] = screenWidth;
            }else{
                retVal[0] = idealXSize;
            }
            retVal[1] = WindowManager.LayoutParams.WRAP_CONTENT;
        }else{
            retVal[0] = WindowManager.LayoutParams.MATCH_PARENT;
            retVal[1] = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        return retVal;
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel, e.g. 50 dp at density 1.5 gives 75.
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }
    // endregion
}
