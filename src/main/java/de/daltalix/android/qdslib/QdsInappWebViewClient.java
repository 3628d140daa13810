package de.daltalix.android.qdslib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the in-app notification overlay: the overlay shows only its own script
 * content, links it opens go to the device's browser.
 */
public class QdsInappWebViewClient extends WebViewClient {
    private final Context context;

    public QdsInappWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("javascript:") || url.startsWith("data:") || url.startsWith("about:")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            android.util.Log.e(QdsInappWebViewClient.class.getCanonicalName(), "No app to open " + url);
        }
        return true;
    }
}
