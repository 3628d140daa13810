/*
 * Hosts a WebView that loads the URL passed in the fragment arguments, with JavaScript and DOM
 * storage enabled. Link handling goes to L1TVWebViewClient, together with the flag for opening new
 * links in a browser. The WebView is resumed and the page loaded on every resume, paused on pause
 * and destroyed with the view. Subclasses can supply another layout through getFragmentLayout,
 * which must still contain R.id.webView.
 */
package at.cyvovio.laola1tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.about.webviewclients.L1TVWebViewClient;

public class L1TVWebViewFragment extends Fragment {
	private String url;
	private WebView mWebView;
	private boolean startNewLinkInBrowser;

	public static L1TVWebViewFragment newInstance(String url) {
		return newInstance(url, false);
	}

	public static L1TVWebViewFragment newInstance(String url, boolean startNewLinkInBrowser) {
		L1TVWebViewFragment l1TVWebViewFragment = new L1TVWebViewFragment();
		Bundle args = createArguments(url, startNewLinkInBrowser);
		l1TVWebViewFragment.setArguments(args);
		return l1TVWebViewFragment;
	}

	/**
	 * Protected so that subclasses build a bundle with the same keys that onCreate reads.
	 */
	protected static Bundle createArguments(String url, boolean startNewLinkInBrowser) {
		Bundle args = new Bundle();
		args.putString("extra_page_id", url);
		args.putBoolean("extra_start_external", startNewLinkInBrowser);
		return args;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments url stays null, and onResume then loads nothing.
		if (getArguments() != null) {
			url = getArguments().getString("extra_page_id");
			startNewLinkInBrowser = getArguments().getBoolean("extra_start_external");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(getFragmentLayout(), container, false);
		mWebView = view.findViewById(R.id.webView);

		mWebView.setWebViewClient(new L1TVWebViewClient(getContext(), mWebView, startNewLinkInBrowser));

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);

		return view;
	}

	@Override
	public void onResume() {
		// loadUrl runs on every resume, so the page reloads each time the fragment returns to the
		// foreground.
		if (url != null && mWebView != null) {
			mWebView.onResume();
			mWebView.loadUrl(url);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (mWebView != null) mWebView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The WebView is destroyed together with its view; the next onCreateView inflates a new
		// one.
		if (mWebView != null) mWebView.destroy();
		super.onDestroyView();
	}

	protected int getFragmentLayout() {
		return R.layout.fragment_webview;
	}

}
