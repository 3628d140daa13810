package at.cyvovio.laola1tv.fragments.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import butterknife.BindView;

public class L1TVPromoFragment extends L1TVUserBaseFragment {

    @BindView(R.id.webView)
    WebView mWebView;

    private String mPromoUrl;
    private boolean mShowPremium;
    private boolean mShowClassic;
    private boolean mIsLoggedIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page address is fixed; the arguments do not change it.
        mPromoUrl = "https://club.sportportal.example/sp/promoapp/web/info?mobile=2";

        if(getArguments()!=null) {
            // A missing argument defaults to true, and the premium check below forces mShowClassic
            // to false for premium users.
            mShowPremium = getArguments().getBoolean("user_premium", true);
            mShowClassic = getArguments().getBoolean("user_classic", true);
        }

        if (L1TVUserHelper.getInstance(mUserActivity).isUserPremium()) {
            mShowClassic = false;
        }

        // Read only once, so logging in while this fragment is alive does not change which branch
        // the links take.
        mIsLoggedIn = L1TVUserHelper.getInstance(mUserActivity).getUserName() != null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView.setVisibility(View.GONE);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new PromoWebClient());
        mWebView.loadUrl(mPromoUrl);
        showProgress();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_user_promo;
    }

    private class PromoWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The null check keeps a late callback from touching the view field after the bindings
            // have been cleared.
            if(mWebView!=null) {
                mWebView.setVisibility(View.VISIBLE);
            }
            hideProgress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.equals("inapp://premium")) {
                if(mIsLoggedIn) {
                    mUserActivity.loadPaymentFragment(true);
                } else {
                    mUserActivity.loadRegisterFragment(false, true);
                }
            } else if(url.equals("inapp://classic")) {
                if(mIsLoggedIn) {
                    Toast.makeText(getContext(), R.string.you_are_already_classic_user, Toast.LENGTH_SHORT).show();
                } else {
                    mUserActivity.loadRegisterFragment(false, true);
                }
            }

            // Returning true stops the WebView from loading any link itself. Only the two inapp
            // URLs trigger an action; other links do nothing.
            return true;
        }
    }

}
