/*
 * Adds headers to each outgoing Retrofit request: a Basic Authorization header when the host is
 * INTEGRATION, then the stored API token, the app's user agent and the device language. Each of
 * the last three is added only when its value is non-null.
 */
package at.cyvovio.laola1clublibrary.api.requestinterceptors;

import android.content.Context;
import android.util.Base64;

import at.cyvovio.laola1clublibrary.api.L1ClubApiEndpoint;
import at.cyvovio.laola1clublibrary.connection.LaolaUserAgent;
import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;

import java.util.Locale;

import retrofit.RequestInterceptor;

public class L1ClubRequestInterceptor implements RequestInterceptor {
    private L1ClubApiEndpoint.CLUB_API_HOST host;

    private final static String HEADER_NAME_AUTHORIZATION = "Authorization";

    private final static String HEADER_NAME_CYVOVIO_AUTH = "X-CYVOVIO-Authorization";

    private final static String HEADER_NAME_USERAGENT = "User-Agent";

    private final static String HEADER_NAME_LANGUAGE = "Accept-Language";
    
    private Context context;

    public L1ClubRequestInterceptor(Context c, L1ClubApiEndpoint.CLUB_API_HOST host) {
        this.host = host;
        this.context = c;
    }

    @Override
    public void intercept(RequestFacade request) {
        // Only the INTEGRATION host gets the Basic header; other hosts get no Authorization header
        // from here.
        if (host == L1ClubApiEndpoint.CLUB_API_HOST.INTEGRATION) {
            String headerString = "INTEGRATION_USER_PLACEHOLDER" + ":" + "INTEGRATION_PASSWORD_PLACEHOLDER";
            // NO_WRAP keeps the Base64 text on one line, because a line break inside a header
            // value would break the request.
            headerString = "Basic " + Base64.encodeToString(headerString.getBytes(), Base64.NO_WRAP);

            request.addHeader(HEADER_NAME_AUTHORIZATION, headerString);
        }

        // The stored value already carries its scheme, e.g. "Bearer abc" as set by
        // L1ClubV3ResponseTranslator, so it is sent unchanged.
        String auth = L1ClubAuthSettings.getLaola1AuthToken();
        if (auth != null) {
            request.addHeader(HEADER_NAME_CYVOVIO_AUTH, auth);
        }

        String useragent = LaolaUserAgent.getUserAgent(context);
        if (useragent != null) {
            request.addHeader(HEADER_NAME_USERAGENT, useragent);
        }
        
        // Only the language part of the locale is sent, e.g. "de" for a German-Austria locale.
        String acceptedLanguage = Locale.getDefault().getLanguage();
        if (acceptedLanguage != null) {
            request.addHeader(HEADER_NAME_LANGUAGE, acceptedLanguage);
        }
    }
}
