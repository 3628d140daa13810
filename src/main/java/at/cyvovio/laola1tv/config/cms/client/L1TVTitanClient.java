/*
 * Process-wide client of the CMS ("Titan"). Pages, the channel menu, My Feed and the live schedule
 * are fetched as raw JSON through Retrofit and OkHttp and parsed here into the page definitions
 * (L1TVPagePageDef, L1TVMenuPageDef, L1TVLiveSchedulePageDef); the push config goes through Gson
 * with L1TVNotificationDeserializer. Every request carries the portal in use and the language.
 * Results arrive through callbacks on the main thread.
 *
 * Endpoints below the CMS base URL:
 *   GET /page/{pageType}/{pageId}?portal=&lang=[&page=]  -> page object
 *   GET /myfeed/{pageType}/{pageId}?portal=&lang=        -> page object (the club token is sent if logged in)
 *   GET /menu?portal=&lang=                              -> array of content objects
 *   GET /liveschedule?portal=&lang=                      -> {"schedule":[...],"editorial":[...]}
 *   GET /pushconfig?portal=&lang=                        -> [{"<header>":[notification items]}]
 */
package at.cyvovio.laola1tv.config.cms.client;

import android.content.Context;

import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;
import at.cyvovio.laola1tv.config.cms.deserializers.L1TVNotificationDeserializer;
import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationItem;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVAbsPageDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVLiveSchedulePageDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVMenuPageDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVPagePageDef;
import at.cyvovio.laola1tv.consts.L1TVLanguage;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;
import at.cyvovio.laola1tv.utils.L1TVLog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public class L1TVTitanClient {
    private static final String TAG = "L1TVTitanClient";

    private static final String HEADER_NAME_CYVOVIO_AUTH = "X-CYVOVIO-Authorization";

    private static L1TVTitanClient instance;

    private final Context context;
    private L1TVTitanInterface titanInterface;

    private L1TVTitanClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static L1TVTitanClient getInstance(Context context) {
        if (instance == null) {
            instance = new L1TVTitanClient(context);
        }
        return instance;
    }

    /**
     * The CMS base URL; the host can be pointed elsewhere with the system property standin.url.
     */
    static String getEndpoint() {
        return System.getProperty("standin.url", "https://titan.example") + "/titan/v1";
    }

    private L1TVTitanInterface getTitanInterface() {
        if (titanInterface == null) {
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
            okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

            Type notificationsType = new TypeToken<LinkedHashMap<String, List<L1TVNotificationItem>>>() {
            }.getType();
            Gson gson = new GsonBuilder().registerTypeAdapter(notificationsType, new L1TVNotificationDeserializer()).create();

            titanInterface = new RestAdapter.Builder()
                    .setEndpoint(getEndpoint())
                    .setClient(new OkClient(okHttpClient))
                    .setConverter(new GsonConverter(gson))
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            request.addQueryParam("portal", getPortal());
                            request.addQueryParam("lang", L1TVLanguage.fromDisplayLanguage().toString());
                        }
                    })
                    .build()
                    .create(L1TVTitanInterface.class);
        }
        return titanInterface;
    }

    private String getPortal() {
        L1TVPortal portal = L1TVSharedSettings.getPortalUsed(context);
        return (portal != null ? portal : L1TVPortal.INT).toString();
    }

    //------------------------------------------------------------------------------------------------------------------

    public void getPage(String pageType, String pageId, IL1TVTitanPageParserCallback callback) {
        getTitanInterface().getPage(pageType, pageId, null, new PageCallback(callback));
    }

    /**
     * Loads one page of a paged (block) page; the first page is 1.
     */
    public void getPage(String pageType, String pageId, int page, IL1TVTitanPageParserCallback callback) {
        getTitanInterface().getPage(pageType, pageId, page, new PageCallback(callback));
    }

    public void getMyFeed(String pageType, String pageId, IL1TVTitanPageParserCallback callback) {
        String token = null;
        try {
            token = L1ClubAuthSettings.getLaola1AuthToken();
        } catch (Exception e) {
            L1TVLog.e(TAG, "no auth token: " + e.getMessage());
        }
        getTitanInterface().getMyFeed(token, pageType, pageId, new PageCallback(callback));
    }

    public void getMenu(IL1TVTitanPageParserCallback callback) {
        getTitanInterface().getMenu(new RawJsonCallback(callback) {
            @Override
            L1TVAbsPageDef parse(String json) throws JSONException {
                return new L1TVMenuPageDef(new JSONArray(json));
            }
        });
    }

    public void getLiveSchedule(IL1TVTitanPageParserCallback callback) {
        getTitanInterface().getLiveSchedule(new RawJsonCallback(callback) {
            @Override
            L1TVAbsPageDef parse(String json) throws JSONException {
                return new L1TVLiveSchedulePageDef(new JSONObject(json));
            }
        });
    }

    public void getPushConfig(Callback<LinkedHashMap<String, List<L1TVNotificationItem>>> callback) {
        getTitanInterface().getPushConfig(callback);
    }

    //------------------------------------------------------------------------------------------------------------------

    /**
     * Reads the raw body of a response, parses it and reports to the page callback: HTTP errors go to
     * onError(status, reason), network errors and unparsable bodies to onException.
     */
    private abstract static class RawJsonCallback implements Callback<Response> {
        private final IL1TVTitanPageParserCallback callback;

        RawJsonCallback(IL1TVTitanPageParserCallback callback) {
            this.callback = callback;
        }

        abstract L1TVAbsPageDef parse(String json) throws JSONException;

        @Override
        public void success(Response response, Response response2) {
            if (callback == null) {
                return;
            }
            L1TVAbsPageDef pageDef;
            try {
                pageDef = parse(readBody(response));
            } catch (JSONException | IOException e) {
                L1TVLog.e(TAG, "parsing " + response.getUrl() + " failed: " + e.getMessage());
                callback.onException(e);
                return;
            }
            callback.onPageParsingFinished(pageDef);
        }

        @Override
        public void failure(RetrofitError error) {
            if (callback == null) {
                return;
            }
            if (error.getKind() == RetrofitError.Kind.HTTP && error.getResponse() != null) {
                callback.onError(error.getResponse().getStatus(), error.getResponse().getReason());
            } else {
                callback.onException(error);
            }
        }
    }

    private static class PageCallback extends RawJsonCallback {
        PageCallback(IL1TVTitanPageParserCallback callback) {
            super(callback);
        }

        @Override
        L1TVAbsPageDef parse(String json) throws JSONException {
            return new L1TVPagePageDef(new JSONObject(json));
        }
    }

    private static String readBody(Response response) throws IOException {
        if (response.getBody() == null) {
            throw new IOException("empty response from " + response.getUrl());
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in(), "UTF-8"));
        try {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * Interface for retrofit communication
     */
    private interface L1TVTitanInterface {
        @GET("/page/{pageType}/{pageId}")
        void getPage(@Path("pageType") String pageType, @Path("pageId") String pageId, @Query("page") Integer page, Callback<Response> callback);

        @GET("/myfeed/{pageType}/{pageId}")
        void getMyFeed(@retrofit.http.Header(HEADER_NAME_CYVOVIO_AUTH) String token, @Path("pageType") String pageType, @Path("pageId") String pageId, Callback<Response> callback);

        @GET("/menu")
        void getMenu(Callback<Response> callback);

        @GET("/liveschedule")
        void getLiveSchedule(Callback<Response> callback);

        @GET("/pushconfig")
        void getPushConfig(Callback<LinkedHashMap<String, List<L1TVNotificationItem>>> callback);
    }
}
