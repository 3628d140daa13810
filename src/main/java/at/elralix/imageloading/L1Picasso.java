/*
 * Wraps one process-wide Picasso instance for image loading, optionally sending an HTTP Basic
 * Authorization header on every download. The first call to either with overload builds the
 * instance and fixes whether credentials are used; later calls return that same instance and
 * ignore their arguments. Loading by URL falls back to a default drawable when the URL is null or
 * empty.
 */
package at.elralix.imageloading;

import android.content.Context;
import android.net.Uri;

import at.elralix.R;
import at.elralix.encoding.Base64;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class L1Picasso {


    /**
     * Shared instance, created lazily by the first with call and not replaced afterwards.
     */
    private static L1Picasso mL1Picasso;
    private Picasso mPicasso;
    /**
     * Loaded by load(String) in place of a missing URL; changeable through setDefaultImageResId
     * for later calls.
     */
    private int mDefaultImageResId = R.drawable.transparent_drawable;

    /**
     * W/o htaccess authentication required
     *
     * @param context
     */
    private L1Picasso(Context context) {
        mPicasso = new Picasso.Builder(context).build();
    }

    /**
     * With htaccess authentication required
     *
     * @param context
     * @param htaccesUserName
     * @param htaccessPassword
     */
    private L1Picasso(final Context context,
                      final String htaccesUserName,
                      final String htaccessPassword) {
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.downloader(getHtaccessDownLoader(context, htaccesUserName, htaccessPassword));
        mPicasso = builder.build();
    }

    public static L1Picasso with(Context context) {
        if (mL1Picasso == null) {
            mL1Picasso = new L1Picasso(context);
        }
        return mL1Picasso;
    }

    public static L1Picasso with(final Context context,
                                 final String htaccesUserName,
                                 final String htaccessPassword) {
        if (mL1Picasso == null) {
            mL1Picasso = new L1Picasso(context, htaccesUserName, htaccessPassword);
        }
        return mL1Picasso;
    }

    private static UrlConnectionDownloader getHtaccessDownLoader(final Context context,
                                                                 final String htaccesUserName,
                                                                 final String htaccessPassword) {
        // Subclasses the downloader so that each connection it opens gets the extra request
        // headers before Picasso reads from it.
        return new UrlConnectionDownloader(context) {
            @Override
            protected HttpURLConnection openConnection(Uri uri) throws IOException {
                HttpURLConnection connection = super.openConnection(uri);
                // The header map is rebuilt for every connection from the credentials captured
                // when the downloader was created.
                Map<String, String> requestMap = getHeaders(context, htaccesUserName, htaccessPassword);
                if (requestMap != null) {
                    for (String key : requestMap.keySet()) {
                        connection.setRequestProperty(key, requestMap.get(key));
                    }
                }
                return connection;
            }
        };
    }

    private static Map<String, String> getHeaders(Context context,
                                                  final String htaccesUserName,
                                                  final String htaccessPassword) {
        HashMap<String, String> headers = new HashMap<>();
        // Joins name and password with a colon, encodes those bytes with Base64.encodeBytes and
        // prefixes Basic; for name a and password b the encoded input is a:b.
        headers.put("Authorization", "Basic " + Base64.encodeBytes((htaccesUserName + ":" + htaccessPassword).getBytes()));
        return headers;
    }

    public void setDefaultImageResId(int resId) {
        mDefaultImageResId = resId;
    }

    public RequestCreator load(int resId) {
        return mPicasso.load(resId);
    }

    public RequestCreator load(String url) {
        // Both null and empty strings take the fallback, so callers always get a RequestCreator
        // for the default drawable instead of a URL request.
        if (url != null && !url.isEmpty()) return mPicasso.load(url);
        return mPicasso.load(mDefaultImageResId);

    }

    public void clearCache() {
        // Clears the cache belonging to this wrapper's Picasso instance through PicassoTools.
        PicassoTools.clearCache(mPicasso);
    }
}
