/* Stand-in for the FreeWheel AdManager SDK (tv.freewheel, not served): only what the project calls, written from its callers. */
package tv.freewheel.ad;

import android.content.Context;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;

/** The entry to the FreeWheel ad server: server URL, network id, and request contexts. */
public class AdManager implements IAdManager {
    private static AdManager instance;

    private final Context context;
    private String serverUrl;
    private int networkId;

    private AdManager(Context context) {
        this.context = context;
    }

    public static synchronized IAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void setServer(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public void setNetwork(int networkId) {
        this.networkId = networkId;
    }

    @Override
    public IAdContext newContext() {
        return new AdContext(context, serverUrl, networkId);
    }
}
