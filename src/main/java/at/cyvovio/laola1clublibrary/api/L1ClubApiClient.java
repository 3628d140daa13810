/*
 * Builds and caches the Retrofit REST interfaces for the club API's v2 and v3 versions, plus the
 * function wrappers that call them. One instance per process holds the context, a lazily created
 * cookie manager over a persistent cookie store, and one OkHttp client whose TLS trust comes only
 * from certificates bundled as a raw resource. Both REST interfaces are created through
 * getRestAdapter, so they share that client, its cookies and the same host. The host comes from
 * baseUrl, which this class never changes after construction. Nothing is built until a getter is
 * first called.
 */
package at.cyvovio.laola1clublibrary.api;

import android.content.Context;

import at.cyvovio.laola1clublibrary.R;
import at.cyvovio.laola1clublibrary.api.functions.L1ClubV2Functions;
import at.cyvovio.laola1clublibrary.api.functions.L1ClubV3Functions;
import at.cyvovio.laola1clublibrary.api.requestinterceptors.L1ClubRequestInterceptor;
import at.cyvovio.laola1clublibrary.api.restinterfaces.L1ClubV2RestInterface;
import at.cyvovio.laola1clublibrary.api.restinterfaces.L1ClubV3RestInterface;
import at.cyvovio.laola1clublibrary.connection.LaolaPersistentCookieStore;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class L1ClubApiClient implements L1ClubApiEndpoint.POST_PARAMS {


    /**
     * Process-wide instance, created on the first getInstance call with whatever context was
     * passed then.
     */
    private static L1ClubApiClient instance;

    private CookieManager cookieManager;
    private LaolaPersistentCookieStore cookieStore;
    /**
     * Created once in getOkClient and handed to every RestAdapter, so v2 and v3 calls share
     * cookies and TLS settings.
     */
    private OkClient client;

    private L1ClubV2Functions v2Methods;
    private L1ClubV2RestInterface clubVersion2Interface;


    private L1ClubV3Functions v3Methods;
    private L1ClubV3RestInterface clubVersion3Interface;


    private Context context;

    /**
     * Host used for every endpoint and passed to each request interceptor; this class has no
     * setter for it.
     */
    private L1ClubApiEndpoint.CLUB_API_HOST baseUrl = L1ClubApiEndpoint.CLUB_API_HOST.STABLE_VIA_AKAMAI;

    private L1ClubApiClient(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static L1ClubApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new L1ClubApiClient(context);
        }
        return instance;
    }

    /**
     * Built on first use; every later call returns the same proxy.
     */
    public final L1ClubV3RestInterface getLaola1ClubV3ApiClient(){
        if(clubVersion3Interface==null){
            clubVersion3Interface = getRestAdapter(L1ClubApiEndpoint.CLUB_API_VERSION.V3).create(L1ClubV3RestInterface.class);
        }
        return clubVersion3Interface;
    }

    @Deprecated
    public final L1ClubV2RestInterface getLaola1ClubV2ApiClient() {
        if (clubVersion2Interface == null) {
            clubVersion2Interface = getRestAdapter(L1ClubApiEndpoint.CLUB_API_VERSION.V2).create(L1ClubV2RestInterface.class);
        }
        return clubVersion2Interface;
    }


    /**
     * Each call builds a new adapter whose endpoint is the host URL plus the version path, so V3
     * yields the host followed by /sp/cyvovio/api/v3. It also attaches a new
     * L1ClubRequestInterceptor for the same host.
     */
    private RestAdapter getRestAdapter(L1ClubApiEndpoint.CLUB_API_VERSION version){
        return new RestAdapter.Builder()
                .setEndpoint(L1ClubApiEndpoint.getEndpoint(baseUrl, version))
                .setClient(getOkClient())
                .setRequestInterceptor(new L1ClubRequestInterceptor(context, baseUrl))
                .build();
    }

    private OkClient getOkClient() {
        if (client == null) {
            OkHttpClient c = new OkHttpClient();
            // Cookies set by any response, such as a login, are stored here and sent on later v2
            // and v3 requests alike.
            c.setCookieHandler(getCookieManager());
            // Replaces the default socket factory, so server certificates are checked only against
            // the bundled certificates.
            c.setSslSocketFactory(getSSLContext(context).getSocketFactory());
            client = new OkClient(c);
        }
        return client;
    }

    public LaolaPersistentCookieStore getPersistentCookieStore() {
        if (cookieStore == null) {
            cookieStore = new LaolaPersistentCookieStore(context);
        }
        return cookieStore;
    }

    public CookieManager getCookieManager() {
        if (cookieManager == null) {
            // ACCEPT_ALL stores cookies from any domain, not just the one the request went to.
            cookieManager = new CookieManager(getPersistentCookieStore(), CookiePolicy.ACCEPT_ALL);
        }
        return cookieManager;
    }

    @Deprecated
    public L1ClubV2Functions getV2Functions() {
        if (v2Methods == null) {
            v2Methods = new L1ClubV2Functions(this);
        }
        return v2Methods;
    }

    /**
     * The wrapper is created once and holds this client, so it reaches the same cached REST
     * interface.
     */
    public L1ClubV3Functions getV3Functions() {
        if (v3Methods == null) {
            v3Methods = new L1ClubV3Functions(this);
        }
        return v3Methods;
    }


    public final L1ClubApiEndpoint.CLUB_API_HOST getBaseRequestURL() {
        return baseUrl;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reads every PEM block from the raw resource and loads each as an X.509 certificate into an
     * empty in-memory BKS key store. It then builds a TLS context whose trust manager accepts only
     * those certificates. Any checked exception is printed, and the method then returns null.
     */
    private static SSLContext getSSLContext(Context context) {

        // Load the bundled PEM certificates
        InputStream cerritificateInputStream = context.getResources().openRawResource(R.raw.all_cers);
        String allCertifiates = convertStreamToString(cerritificateInputStream);
        // Splitting on the begin marker removes it and leaves the text before the first
        // certificate at index 0. For a resource holding three certificates, the array has four
        // elements and indices 1 to 3 hold the bodies.
        String[] allCertificatesSeparated = allCertifiates.split("-----BEGIN CERTIFICATE-----");

        SSLContext sslCtx = null;
        try {
            KeyStore ks = KeyStore.getInstance("BKS");
            // Loading with a null stream and password creates an empty key store to fill below.
            ks.load(null, null);

            for (int i = 1; i < allCertificatesSeparated.length; i++) {

                // Restores the marker that split removed, so the factory sees a complete PEM
                // block.
                allCertificatesSeparated[i] = "-----BEGIN CERTIFICATE-----" + allCertificatesSeparated[i];


                InputStream curCertificateInputStream = stringtoInputStream(allCertificatesSeparated[i]);

                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                Certificate ca;

                try {
                    ca = cf.generateCertificate(curCertificateInputStream);
                } finally {
                    cerritificateInputStream.close();
                }

                // Aliases are numbered from the loop index (av-ca1, av-ca2 and so on), so each
                // certificate gets its own entry.
                ks.setCertificateEntry("av-ca" + i, ca);

            }

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);

            tmf.init(ks);

            // Create an SSLContext that uses the TrustManager

            sslCtx = SSLContext.getInstance("TLS");
            // No key managers are given, so the client presents no certificate of its own.
            sslCtx.init(null, tmf.getTrustManagers(), new SecureRandom());

        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        return sslCtx;
    }

    private static InputStream stringtoInputStream(String string) {
        // getBytes uses the platform default charset; PEM text is ASCII, so the bytes match the
        // text.
        InputStream in = new ByteArrayInputStream(string.getBytes());
        return in;
    }

    private static String convertStreamToString(InputStream is) {
        // Reads line by line and appends a newline after each, so line endings become \n and the
        // result ends with one. The stream is closed in every case, and if reading fails partway
        // the text read so far is returned.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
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
}
