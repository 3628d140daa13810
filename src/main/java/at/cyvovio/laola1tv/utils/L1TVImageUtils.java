/*
 * Fills every "%d" placeholder in an image URL with a size string; null, empty or placeholder-free
 * URLs come back unchanged.
 */
package at.cyvovio.laola1tv.utils;

public class L1TVImageUtils {

    // region PUBLIC METHODS
    public static String makeImageUrlSizeReplacement(String imageUrl, String sizeReplacement){
        // Thrown even when the URL has no placeholder.
        if(sizeReplacement == null) throw new IllegalArgumentException("SizeReplacement is NULL");

        if(imageUrl != null && imageUrl.length() > 0 && imageUrl.contains("%d")){
            imageUrl = imageUrl.replaceAll("%d", sizeReplacement);
        }
        return imageUrl;
    }
    // endregion

}
