/*
 * Shows an in-app notification as a retained fragment whose view is a dimmed overlay holding a
 * WebView. newInstance stores the caller activity and a script string in static fields, so the
 * latest call decides what every instance renders. onCreateView embeds that string in an HTML page
 * and loads it. It also exposes QdsInappJsInterfaceClass to the page as the JavaScript object
 * "Android" so page script can call back into the app. When its view is destroyed, the fragment
 * removes itself from its manager.
 */
package de.daltalix.android.qdslib;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Fragment, which holds the WebView for the InApp notification.
 */
public class QdsInappFragment extends Fragment {
    /**
     * Static, so it is shared by all instances and outlives any single fragment; the weak
     * reference still lets the activity be collected.
     */
    private static WeakReference<Activity> activity = null;
    private static String javaScriptURL;

    public QdsInappFragment() {}

    /**
     * Create a new instance of our Fragment
     */
    public static QdsInappFragment newInstance(Activity callerActivity, String cdUrl) {
        activity = new WeakReference<>(callerActivity);
        javaScriptURL = cdUrl;
        QdsInappFragment qdsInappFragmentClass = new QdsInappFragment();
        Bundle args = new Bundle();
        // The arguments bundle stays empty; all input travels through the static fields.
        qdsInappFragmentClass.setArguments(args);
        return qdsInappFragmentClass;
    }

    /**
     * Marks the fragment to be retained across configuration changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //The Fragment will be retained on configuration changes such as screen rotation
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Falls back to the fragment's own activity when no caller was stored or it has been
        // collected.
        Activity callerActivity = activity != null && activity.get() != null ? activity.get() : getActivity();
        Context mContext = callerActivity.getApplicationContext();

        LayoutInflater li = android.view.LayoutInflater.from(mContext);
        View mDialogView = (li.inflate(R.layout.lib_webview, container, false));

        // On a restore, where the saved state is non-null, no view is built and null is returned.
        if (savedInstanceState == null && mContext != null) {
            //set Background (fills all space around the inflated View)
            mDialogView.setBackgroundColor(Color.argb(127, 0, 0, 0));


            WebView wv = (WebView) mDialogView.findViewById(R.id.libwebView);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.addJavascriptInterface(new QdsInappJsInterfaceClass(callerActivity), "Android");
            wv.setWebViewClient(new QdsInappWebViewClient(mContext));
            // Fully transparent, so the dimmed background shows through the page.
            wv.setBackgroundColor(0x00000000);
            // The stored string goes verbatim between the script tags, so the page runs it as
            // inline JavaScript.
            String htmlData = "<html>\n" +
                    "<head>\n" +
                    "    <meta charset=\"utf-8\">\n" +
                    "    <meta name=\"viewport\" content=\"initial-scale=1.0, width=device-width\">\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "<div>\n" +

                    "    <script>" + javaScriptURL + "</script>\n" +
                    "</div>\n" +
                    "</body>\n" +
                    "</html>\n";

            wv.loadData(htmlData, "text/html", null);
            return mDialogView;
        }
        return null;
    }

    /**
     * Removes this fragment from the activity when its view is destroyed.
     */
    @Override
    public void onDestroyView() {
        // Only a retained fragment with a live view removes itself; commitAllowingStateLoss lets
        // the removal go through even after the activity has saved its state.
        if (getView() != null && getRetainInstance()) {
            FragmentTransaction fragmentTransaction = getFragmentManager()
                                                              .beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();
        }
        super.onDestroyView();
    }
}
