package at.cyvovio.laola1tv.fragments.about.webviewclients;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.cyvovio.laola1tv.utils.L1TVLog;

/**
 * WebViewClient of the about/imprint/privacy pages: the first page loads inside the WebView; links the
 * user follows from it open in an external browser when startNewLinkInBrowser is set, otherwise inside
 * the WebView too. Links that are no web links (mailto:, tel:, ...) always go to the app that handles them.
 */
public class L1TVWebViewClient extends WebViewClient {

	private final Context mContext;
	private final WebView mWebView;
	private final boolean mStartNewLinkInBrowser;

	public L1TVWebViewClient(Context context, WebView webView, boolean startNewLinkInBrowser) {
		mContext = context;
		mWebView = webView;
		mStartNewLinkInBrowser = startNewLinkInBrowser;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		boolean isWebLink = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);

		if (isWebLink && !mStartNewLinkInBrowser) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			L1TVLog.e(getClass().getSimpleName(), "no app for " + url);
		}
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		L1TVLog.e(getClass().getSimpleName(), "loading " + failingUrl + " in " + (view == mWebView ? "page" : "view") + " failed: " + description);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
