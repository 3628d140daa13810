/*
 * Opens HTTPS connections that trust only the certificates bundled in a raw resource, and stamps
 * each one with a User-Agent built once from app and device details. The private constructor fills
 * the static USER_AGENT, so getInstance must run before either connection method, or the header is
 * set from null. getStringFromUrl reads a GET response through the two-argument
 * getUrlConnectionFromUrl, while the four-argument overload writes a form-encoded POST and returns
 * the connection for reading. Both rebuild the TLS context through getSSLContext on every call.
 */
package at.cyvovio.l1videolibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import at.cyvovio.l1videolibrary.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class L1VideoHttpHelper {
	/**
	 * Created by the first getInstance call and reused after that; Contexts passed to later calls
	 * are ignored.
	 */
	private static L1VideoHttpHelper instance = null;
	private static String USER_AGENT = null;

	public static L1VideoHttpHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new L1VideoHttpHelper(ctx);
		}
		return instance;
	}

	private L1VideoHttpHelper(Context ctx) {
		buildUserAgent(ctx);
	}

	/**
	 * Each part carries a trailing space, so label MyApp, versionName 2.1, versionCode 21, API 30
	 * and locale de_AT give 'MyApp 2.1 rv:21 (Model;Android API Lvl 30;de_AT)', where Model is
	 * Build.MODEL. If the package lookup fails, both version parts stay empty. If there is no
	 * app_name string (getIdentifier returns 0), the package name is the label.
	 */
	private final String buildUserAgent(Context context) {
		if (USER_AGENT == null) {
			PackageInfo pinfo = null;
			try {
				pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String versionName = "";
			String revVersion = "";
			if (pinfo != null) {
				versionName = pinfo.versionName + " ";
				revVersion = "rv:" + pinfo.versionCode + " ";
			}
			String packageName = context.getPackageName() + " ";
			int id = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
			if (id > 0) {
				packageName = context.getString(id) + " ";
			}

			String deviceName = Build.MODEL;
			String osVersion = "Android API Lvl " + android.os.Build.VERSION.SDK_INT;
			String locale = Locale.getDefault().toString();

			USER_AGENT = packageName + versionName + revVersion + "(" + deviceName + ";" + osVersion + ";" + locale + ")";
		}
		return USER_AGENT;
	}

	private static void setUserAgent(HttpURLConnection con, String userAgent) {
		con.setRequestProperty("User-Agent", userAgent);
	}

	/**
	 * Returns the body with every line ended by a newline, decoded in the platform default
	 * charset. Returns null if the connection can't be made or reading throws. The connection is
	 * disconnected after a full read or an IOException.
	 */
	public String getStringFromUrl(Context ctx, String url) {
		HttpsURLConnection connection = getUrlConnectionFromUrl(ctx, url);
		if (connection == null) {
			return null;
		}

		try {
			InputStream inputStream = connection.getInputStream();

			if (inputStream != null) {
				InputStreamReader in = new InputStreamReader(inputStream);
				BufferedReader buff = new BufferedReader(in);
				String line;
				StringBuilder text = new StringBuilder();
				while ((line = buff.readLine()) != null) {
					text.append(line + "\n");
				}

				connection.disconnect();

				return text.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
			connection.disconnect();
		}

		return null;
	}

	/**
	 * Configures the connection but does not connect; the request goes out when the caller first
	 * reads. Returns null on a malformed URL or other IOException. The URL must be https, because
	 * the result is cast to HttpsURLConnection. Only a 5 second connect timeout is set.
	 */
	public HttpsURLConnection getUrlConnectionFromUrl(Context ctx, String url) {
		HttpsURLConnection connection = null;

		try {
			URL newUrl = new URL(url);
			connection = (HttpsURLConnection) newUrl.openConnection();
			connection.setConnectTimeout(5000);

			SSLContext sslCon = getSSLContext(ctx);

			connection.setSSLSocketFactory(sslCon.getSocketFactory());
			setUserAgent(connection, USER_AGENT);

			return connection;
		} catch (IOException e) {
			e.printStackTrace();
			if (connection != null) {
				connection.disconnect();
			}
		}

		return null;
	}

	/**
	 * Writes the body before returning, so the caller only reads the response. Both maps must be
	 * non-null, and a 10 second connect timeout applies.
	 */
	public HttpsURLConnection getUrlConnectionFromUrl(Context ctx, String url, Map<String, String> postData, Map<String, String> headers) {
		HttpsURLConnection connection = null;

		try {
			URL newUrl = new URL(url);
			connection = (HttpsURLConnection) newUrl.openConnection();
			connection.setConnectTimeout(10000);
			
			SSLContext sslCon = getSSLContext(ctx);

			connection.setSSLSocketFactory(sslCon.getSocketFactory());
			setUserAgent(connection, USER_AGENT);

			connection.setRequestMethod("POST");
			connection.setDoOutput(true);

			// Headers are applied after User-Agent, so a User-Agent entry here replaces the built
			// one.
			for (String name : headers.keySet()) {
				connection.setRequestProperty(name, headers.get(name));
			}

			OutputStream os = connection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(getQuery(postData));
			writer.flush();
			writer.close();
			os.close();

			return connection;
		} catch (IOException e) {
			e.printStackTrace();
			if (connection != null) {
				connection.disconnect();
			}
		}

		return null;
	}

	/**
	 * Encodes both sides in UTF-8 and joins the pairs with & in the map's iteration order. For
	 * example, {a='x y', b='1&2'} gives 'a=x+y&b=1%262', and an empty map gives an empty string.
	 */
	private String getQuery(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (String key : params.keySet()) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(key, "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(params.get(key), "UTF-8"));
		}

		return result.toString();
	}
	

	// PINNING
	public static SSLContext getSSLContext(Context ctx) {
		// Returns null if any keystore or TLS step throws. Nothing is cached, so each call
		// re-reads the resource.
		SSLContext sslCon = null;
		InputStream caInput = ctx.getResources().openRawResource(R.raw.all_cers);

		// split cers
		String newTrust = convertStreamToString(caInput);
		// The split leaves any text before the first certificate at index 0, which the loop skips
		// by starting at 1. It also strips the marker from each block, so the marker is prepended
		// again. A file with three blocks yields entries av-ca1 to av-ca3.
		String[] cers = newTrust.split("-----BEGIN CERTIFICATE-----");

		try {

			// Create a KeyStore containing our trusted CAs
			Certificate ca = null;
			CertificateFactory cf = null;
			KeyStore keyStore = KeyStore.getInstance("BKS");

			// load values, e.g. call it with null, null to init
			keyStore.load(null, null);

			// get cert entries
			for (int i = 1; i < cers.length; i++) {
				cers[i] = "-----BEGIN CERTIFICATE-----" + cers[i];
				InputStream is = stringtoInputStream(cers[i]);
				cf = CertificateFactory.getInstance("X.509");
				try {
					ca = cf.generateCertificate(is);
				} finally {
					caInput.close();
				}
				// set cert to keystore
				keyStore.setCertificateEntry("av-ca" + i, ca);
			}

			// Create a TrustManager that trusts the CAs in our KeyStore
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Initialising with this keystore makes the trust managers accept only chains that end
			// at the bundled certificates, instead of the system CA store.
			tmf.init(keyStore);

			// Create an SSLContext that uses our TrustManager
			sslCon = SSLContext.getInstance("TLS");
			sslCon.init(null, tmf.getTrustManagers(), new SecureRandom());

		} catch (KeyManagementException | IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException e) {
			e.printStackTrace();
		}

		return sslCon;
	}

	private static InputStream stringtoInputStream(String in) {
		InputStream is = new ByteArrayInputStream(in.getBytes());
		return is;
	}

	/**
	 * Closes the stream in every case; on a read error the error is printed and the text read so
	 * far is returned.
	 */
	private static String convertStreamToString(InputStream inputStream) {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line;
		StringBuilder sb = new StringBuilder();
		try {
			try {
				while ((line = bufferedReader.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
