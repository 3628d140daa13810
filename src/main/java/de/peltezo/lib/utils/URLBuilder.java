package de.peltezo.lib.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import de.peltezo.lib.model.MeasurePoint;

import java.util.Map;

/**
 * Builds the urls of the sampling service.
 */
public final class URLBuilder {
    private static final String TAG = URLBuilder.class.getCanonicalName();

    /** version of this library, sent with every request */
    static final String LIB_VERSION = "1.4.0";

    private URLBuilder() {
    }

    /** base url of the sampling service; the setting "standin.url" replaces the host */
    static String baseUrl() {
        return System.getProperty("standin.url", "https://panel.peltezo.example") + "/peltezo/v1";
    }

    /**
     * Url of the invitation check, or null if the session has no app identifier
     * (IRLSession.initIRLSession was not called).
     */
    public static String buildMemberInviationUrl(Context context, RequestData requestData) {
        if (requestData == null || TextUtils.isEmpty(requestData.appIdentifier)) {
            IRLogger.logErrorMessage(TAG, "No app identifier; call IRLSession.initIRLSession first.");
            return null;
        }
        Uri.Builder builder = Uri.parse(baseUrl() + "/invitation").buildUpon();
        appendCommon(builder, requestData);
        return builder.build().toString();
    }

    /**
     * The measure point request relative to the service's base url ("measurepoint?type=..."), the
     * form in which unsent requests are saved; null if it has no app identifier.
     */
    public static String buildMeasurePointRequest(MeasurePoint measurePoint) {
        if (measurePoint == null || measurePoint.getRequestData() == null
                || TextUtils.isEmpty(measurePoint.getRequestData().appIdentifier)) {
            IRLogger.logErrorMessage(TAG, "Measure point without app identifier.");
            return null;
        }
        Uri.Builder builder = new Uri.Builder().path("measurepoint");
        builder.appendQueryParameter("type", measurePoint.getType().name());
        builder.appendQueryParameter("ts", String.valueOf(measurePoint.getTimestamp()));
        appendCommon(builder, measurePoint.getRequestData());
        return builder.build().toString();
    }

    /** The full url of a request relative to the service's base url. */
    public static String resolve(String request) {
        return baseUrl() + "/" + request;
    }

    private static void appendCommon(Uri.Builder builder, RequestData requestData) {
        builder.appendQueryParameter("app", requestData.appIdentifier);
        builder.appendQueryParameter("client", requestData.getClientId());
        for (Map.Entry<String, String> id : requestData.clientUUIDs.entrySet()) {
            builder.appendQueryParameter(id.getKey(), id.getValue());
        }
        builder.appendQueryParameter("platform", requestData.platform);
        if (requestData.osVersion != null) {
            builder.appendQueryParameter("os", requestData.osVersion);
        }
        if (requestData.appVersion != null) {
            builder.appendQueryParameter("appversion", requestData.appVersion);
        }
        builder.appendQueryParameter("lang", requestData.language);
        builder.appendQueryParameter("lib", LIB_VERSION);
    }
}
