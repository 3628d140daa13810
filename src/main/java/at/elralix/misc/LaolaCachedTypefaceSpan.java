package at.elralix.misc;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Same span as {@link android.text.style.TypefaceSpan}
 * with build-in typefaces cache using {@link LruCache}
 */
public class LaolaCachedTypefaceSpan extends MetricAffectingSpan {

    private static LruCache<String, Typeface> sTypefaceCache = new LruCache<>(12);

    private Typeface mTypeface = null;

    public LaolaCachedTypefaceSpan(Typeface type) {
        mTypeface = type;
    }

    /**
     * Find typeface by key
     *
     * @param key key of typeface
     * @return cached typeface, if found, null otherwise
     */
    public static Typeface findTypeface(String key) {
        return sTypefaceCache.get(key);
    }

    /**
     * Save typeface with key
     *
     * @param type
     * @param key
     */
    public static void saveTypeface(Typeface type, String key) {
        Typeface typeFromCache = findTypeface(key);
        if (typeFromCache == null) {
            sTypefaceCache.put(key, type);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (mTypeface != null) {
            paint.setTypeface(mTypeface);
        } else {
            return;
        }


        int oldFlags = paint.getFlags();
        int flagsToSet = Paint.SUBPIXEL_TEXT_FLAG;
        paint.setFlags(oldFlags | flagsToSet);
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        if (mTypeface != null) {
            ds.setTypeface(mTypeface);
        } else {
            return;
        }

        int oldFlags = ds.getFlags();
        int flagsToSet = Paint.SUBPIXEL_TEXT_FLAG;
        ds.setFlags(oldFlags | flagsToSet);
    }

    /**
     * Get current typeface
     *
     * @return current typeface
     */
    public Typeface getTypeface() {
        return mTypeface;
    }

}
