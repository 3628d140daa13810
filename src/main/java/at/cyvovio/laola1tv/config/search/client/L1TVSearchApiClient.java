/*
 * Process-wide search client. getSearchPage sends a query through Retrofit and OkHttp and hands
 * the response to an L1TVSearchApiRequestCallback, which parses the XML and reports to the
 * caller's IL1TVSearchApiCallback. TLS trust comes from certificates bundled in a raw resource,
 * which getSSLContext loads into a key store. Results arrive through callbacks, not return values.
 */
package at.cyvovio.laola1tv.config.search.client;

import android.content.Context;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.consts.L1TVLanguage;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.http.GET;
import retrofit.http.Query;

public class L1TVSearchApiClient {
    private static final String SEARCH_ENDPOINT = "http://search-api.example";
    private static L1TVSearchApiClient instance;

    private L1TVSearchInterface searchInterface = null;
    private String searchEndpoint = System.getProperty("standin.url") != null ? System.getProperty("standin.url") + "/search" : SEARCH_ENDPOINT;

    private Context context = null;

    private L1TVSearchApiClient(Context context) {
        this.context = context;
    }


    /**
     * The first call creates the instance and keeps its Context; any Context passed on a later
     * call is ignored.
     */
    public static L1TVSearchApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new L1TVSearchApiClient(context);
        }
        return instance;
    }

    /**
     * Each call sets up an OkHttp client with the bundled-certificate SSL context and 60-second
     * read and connect timeouts, but only the first interface created is stored, and that one is
     * returned from then on.
     */
    private L1TVSearchInterface getSearchRestInterface() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setSslSocketFactory(getSSLContext(context).getSocketFactory());
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

        RestAdapter searchInterface = new RestAdapter.Builder()
                .setEndpoint(searchEndpoint)
                .setClient(new OkClient(okHttpClient))
                .build();

        if (this.searchInterface == null) {
            this.searchInterface = searchInterface.create(L1TVSearchInterface.class);
        }
        return this.searchInterface;
    }

    private L1TVLanguage getCurrentLanguage() {
        return L1TVLanguage.fromDisplayLanguage();
    }

    /**
     * Returns search results page for searchterm query
     * @param query
     * @param page
     * @param searchApiCallback
     */
    public void getSearchPage(String query, int page, IL1TVSearchApiCallback searchApiCallback) {
        // For example, query "ski" and page 2 send a GET to the endpoint root with i set to the
        // fixed client identifier, lang set to the current language string, q=ski and p=2.
        getSearchRestInterface().getSearchFeed("laola1tv-at-mobile", getCurrentLanguage().toString(), query, page, new L1TVSearchApiRequestCallback(context, searchApiCallback));
    }

    /**
     * Loads every PEM certificate in the raw resource into an empty key store, builds trust
     * managers from that store and returns a TLS context that uses them; if any listed exception
     * occurs, it is printed and null is returned.
     */
    public static SSLContext getSSLContext(Context context) {
        InputStream rawStream = context.getResources().openRawResource(R.raw.all_cers);
        String all_cers = convertStreamToString(rawStream);
        // Splitting on the begin marker leaves whatever comes before the first certificate at
        // index 0, so the loop starts at 1 and puts the marker back on each piece. For example,
        // three certificates give four pieces and the aliases av-ca1 to av-ca3.
        String[] all_cers_Splits = all_cers.split("-----BEGIN CERTIFICATE-----");
        SSLContext sslContext = null;

        try {
            KeyStore trustStore = KeyStore.getInstance("BKS");
            // Loading with a null stream and a null password creates an empty store that entries
            // can then be added to.
            trustStore.load(null, null);
            for (int i = 1; i < all_cers_Splits.length; i++) {
                all_cers_Splits[i] = "-----BEGIN CERTIFICATE-----" + all_cers_Splits[i];
                InputStream stream = stringtoInputStream(all_cers_Splits[i]);


                Certificate cert;

                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                try {
                    cert = cf.generateCertificate(stream);
                } finally {
                    rawStream.close();
                }
                trustStore.setCertificateEntry("av-ca" + i, cert);
            }

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

        } catch (KeyManagementException | IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException e) {
            e.printStackTrace();
        }

        return sslContext;
    }

    private static InputStream stringtoInputStream(String str) {
        return new ByteArrayInputStream(str.getBytes());
    }

    /**
     * readLine strips line endings, so each line gets "\n" appended to keep the certificate text's
     * line structure; the stream is closed in every case.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    /**
     * Interface for retrofit communication
     */
    private interface L1TVSearchInterface {
        /**
         * A void method whose last parameter is a Retrofit callback runs asynchronously and
         * delivers the response to that callback.
         */
        @GET("/")
        void getSearchFeed(@Query("i") String context, @Query("lang") String language, @Query("q") String query, @Query("p") int page, L1TVSearchApiRequestCallback callback);
    }
}
