/*
 * Process-wide client of the app-config service. getConfig loads the app config (tabs, quickbrowse
 * drawer, misc URLs) and getAdConfig the ad logic of the player; both are parsed by Gson through
 * Retrofit and delivered to the caller's Retrofit callback on the main thread. Every request names
 * the platform, the app version, the flavor, the portal in use and the language, so the service can
 * answer per portal.
 *
 * Endpoints below the base URL:
 *   GET /config?platform=android&version=&flavor=&portal=&lang=             -> L1TVAppConfigDef
 *   GET /adconfig?platform=android&version=&flavor=&portal=&lang=&device=   -> L1VideoAdLogicConfig
 */
package at.cyvovio.laola1tv.config.app.client;

import android.content.Context;

import at.cyvovio.l1videolibrary.ads.L1VideoAdLogicConfig;
import at.cyvovio.laola1tv.BuildConfig;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.app.objects.L1TVAppConfigDef;
import at.cyvovio.laola1tv.consts.L1TVLanguage;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.http.GET;
import retrofit.http.Query;

public class L1TVAppConfigClient {

    private static final String PLATFORM = "android";

    private static L1TVAppConfigClient instance;

    private final Context context;
    private L1TVAppConfigInterface configInterface;

    private L1TVAppConfigClient(Context context) {
        this.context = context;
    }

    /**
     * The first call creates the instance and keeps its Context.
     */
    public static L1TVAppConfigClient getInstance(Context context) {
        if (instance == null) {
            instance = new L1TVAppConfigClient(context);
        }
        return instance;
    }

    /**
     * The config base URL; the host can be pointed elsewhere with the system property standin.url.
     */
    static String getEndpoint() {
        return System.getProperty("standin.url", "https://appconfig.example") + "/tvapp/v1";
    }

    private L1TVAppConfigInterface getConfigInterface() {
        if (configInterface == null) {
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
            okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

            configInterface = new RestAdapter.Builder()
                    .setEndpoint(getEndpoint())
                    .setClient(new OkClient(okHttpClient))
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            request.addQueryParam("platform", PLATFORM);
                            request.addQueryParam("version", String.valueOf(BuildConfig.VERSION_CODE));
                            request.addQueryParam("flavor", BuildConfig.FLAVOR);
                            request.addQueryParam("portal", getPortal());
                            request.addQueryParam("lang", L1TVLanguage.fromDisplayLanguage().toString());
                        }
                    })
                    .build()
                    .create(L1TVAppConfigInterface.class);
        }
        return configInterface;
    }

    private String getPortal() {
        L1TVPortal portal = L1TVSharedSettings.getPortalUsed(context);
        return (portal != null ? portal : L1TVPortal.INT).toString();
    }

    public void getConfig(Callback<L1TVAppConfigDef> callback) {
        getConfigInterface().getConfig(callback);
    }

    /**
     * The ad logic differs between phones and tablets (ad idents), so the device kind is sent along.
     */
    public void getAdConfig(Callback<L1VideoAdLogicConfig> callback) {
        String device = context.getResources().getBoolean(R.bool.isTablet) ? "tablet" : "phone";
        getConfigInterface().getAdConfig(device, callback);
    }

    /**
     * Interface for retrofit communication
     */
    private interface L1TVAppConfigInterface {
        @GET("/config")
        void getConfig(Callback<L1TVAppConfigDef> callback);

        @GET("/adconfig")
        void getAdConfig(@Query("device") String device, Callback<L1VideoAdLogicConfig> callback);
    }
}
