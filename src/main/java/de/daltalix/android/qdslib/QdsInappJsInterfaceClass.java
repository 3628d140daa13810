package de.daltalix.android.qdslib;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * This class presents the JavaScript interface.
 */
public class QdsInappJsInterfaceClass {
    private Activity activity;

    /**
     * Instantiate the interface and set the context.
     */
    public QdsInappJsInterfaceClass(Activity activity) {
        this.activity = activity;
    }

    /**
     * All calls from JavaScript will be handled within this method.
     * @param entry message containing one of the keywords OPT_OUT, LATER or PARTICIPATE
     */
    @JavascriptInterface
    public void showAlert(String entry) {
        if (entry.contains("OPT_OUT")) {
            removeFragment();
        } else if (entry.contains("LATER")) {
            removeFragment();
        } else if (entry.contains("PARTICIPATE")) {
            String js_url = createJsURLFromData(entry);
            Intent participateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(js_url));
            participateIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            participateIntent.setComponent(null);
            participateIntent.setSelector(null);
            activity.startActivity(participateIntent);
            removeFragment();
        }
    }

    /**
     * Separate the URL string from everythin else
     */
    private String createJsURLFromData(String allData) {
        String urlSuffix = "---";
        int lengthUrlSuffix = urlSuffix.length();

        int offset = allData.indexOf(urlSuffix);
        return allData.substring((offset + lengthUrlSuffix),
                                 allData.length());
    }

    /**
     * This method is called from several places and ensures a proper removal of the Fragment.
     */
    private void removeFragment() {
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        int id = activity.findViewById(android.R.id.content).getId();
        fragmentTransaction.remove(activity.getFragmentManager().findFragmentById(id));
        fragmentTransaction.commit();
    }
}
