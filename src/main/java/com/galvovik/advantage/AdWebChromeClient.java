package com.galvovik.advantage;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvovik.advantage.util.Log;

/**
 * WebChromeClient of the ad web views. The web views allow multiple windows
 * (AdWebView.init: setSupportMultipleWindows), so a creative that opens a new window
 * (window.open, target="_blank") ends up here: the page of that window is handed to the
 * device's browser instead of replacing the ad. Console output and JavaScript alerts of the
 * creative go to the SDK log.
 */
class AdWebChromeClient extends WebChromeClient {

	AdWebChromeClient() {
	}

	@Override
	public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		try {
			// A throw-away web view receives the new window; the first url it is asked to load
			// is opened in the browser.
			WebView windowView = new WebView(view.getContext());
			windowView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView window, String url) {
					openInBrowser(view, url);
					window.destroy();
					return true;
				}
			});
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(windowView);
			resultMsg.sendToTarget();
			return true;
		} catch (Exception e) {
			Log.e("onCreateWindow(): " + e.getMessage());
		}
		return false;
	}

	/**
	 * Opens the given url with the device's browser.
	 */
	static void openInBrowser(WebView view, String url) {
		if (url == null) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		} catch (Exception e) {
			Log.e("Could not open the url of a new window. " + e.getMessage());
		}
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		if (consoleMessage != null) {
			Log.l("console: " + consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
		}
		return true;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Log.l("alert: " + message);
		result.confirm();
		return true;
	}
}
