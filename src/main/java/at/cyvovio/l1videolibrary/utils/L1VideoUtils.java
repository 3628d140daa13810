/*
 * Static helpers: an HTTP POST returning raw response bytes, a cookie manager that can become the
 * process-wide handler, and regex extraction of single tags from commercial XML. There are also
 * time and digit formatting, MD5 hashing, URL existence checks and date parsing. Apart from the
 * cookie manager and SavedVideoTime, the methods share no state. fileExists reuses the pinned SSL
 * context from L1VideoHttpHelper for HTTPS. executePost uses default trust and whatever cookie
 * handler setDefaultCookieManager installed.
 */
package at.cyvovio.l1videolibrary.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class L1VideoUtils {

	public static final int TYPE_HLS = 0; // HTTP Live Streams
	public static final int TYPE_MP4 = 1; // Mp4
	public static final int TYPE_MP3 = 2; // mp3
	public static final int TYPE_M4A = 3; // m4a
	public static final int TYPE_WEBM = 4; // webm
	public static final int TYPE_TS = 5; // ts
	public static final int TYPE_AAC = 6; // aac



	/**
	 * Public mutable static; nothing in this class reads or writes it.
	 */
	public static int SavedVideoTime = 0;


	/********************************************************************
	 * Cookie Manager
	 *******************************************************************/
	private static final CookieManager defaultCookieManager = new CookieManager();
	static {
		// Keeps only cookies whose domain matches the host that set them.
		defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}

	/********************************************************************
	 * Http Post Util
	 *******************************************************************/
	public static byte[] executePost(String urlString, byte[] postData, Map<String, String> requestProperties) throws IOException {
		// Sends a body only when postData is non-null, and always disconnects. An error status
		// makes getInputStream throw, and that IOException reaches the caller.
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(postData != null);
			connection.setDoInput(true);

			if (requestProperties != null) {
				for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
					connection.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
				}
			}

			if (postData != null) {
				BufferedOutputStream bos = new BufferedOutputStream(connection.getOutputStream());
				bos.write(postData);
				bos.close();
			}

			InputStream inputStream;
			inputStream = new BufferedInputStream(connection.getInputStream());
			return convertInputStreamToByteArray(inputStream);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes the input; an empty body gives
	 * an empty array.
	 */
	private static byte[] convertInputStreamToByteArray(InputStream inputStream) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count;
		while ((count = inputStream.read(data)) != -1) {
			bos.write(data, 0, count);
		}
		bos.flush();
		bos.close();
		inputStream.close();
		return bos.toByteArray();
	}

	/**
	 * Call this before making connections whose cookies should persist. The identity check skips
	 * replacing the handler when it is already installed.
	 */
	public static void setDefaultCookieManager() {
		CookieHandler currentHandler = CookieHandler.getDefault();
		if (currentHandler != defaultCookieManager) {
			CookieHandler.setDefault(defaultCookieManager);
		}
	}


	/************************************************************************
	 * Video commercial Media Tag
	 ***********************************************************************/
	public static final String matchVideoCommercialMediaTag(String xml, Context ctx) {
		// The greedy .* runs from the first <media> to the last </media> on one line, since .
		// skips newlines. group(0) includes the tags, which are stripped afterwards.
		// 'x<media>a.mp4</media>y' gives 'a.mp4', and '<media>a</media><media>b</media>' gives
		// 'ab'. With no match the whole input is returned, while the sibling methods return null.
		String mediaurl = "<media>(.*)</media>";

		Pattern pattern = Pattern.compile(mediaurl);

		Matcher matcher = pattern.matcher(xml);

		if (matcher.find()) {
			MatchResult result = matcher.toMatchResult();
			String url = result.group(0);

			// remove tags
			url = url.replaceAll("<media>", "");
			url = url.replaceAll("</media>", "");
			return url;
		} else {
			return xml;
		}
	}

	public static final String matchVideoCommercialCountTag(String xml, Context ctx) {
		// Same extraction, returning the text or null. <count2> does not match, because > must
		// follow count directly.
		String count = "<count>(.*)</count>";

		Pattern pattern = Pattern.compile(count);

		Matcher matcher = pattern.matcher(xml);

		if (matcher.find()) {
			MatchResult result = matcher.toMatchResult();
			String countvalue = result.group(0);

			// remove tags
			countvalue = countvalue.replaceAll("<count>", "");
			countvalue = countvalue.replaceAll("</count>", "");
			return countvalue;
		} else {
			return null;
		}
	}

	public static final String matchVideoCommercialCount2Tag(String xml, Context ctx) {
		String count = "<count2>(.*)</count2>";

		Pattern pattern = Pattern.compile(count);

		Matcher matcher = pattern.matcher(xml);

		if (matcher.find()) {
			MatchResult result = matcher.toMatchResult();
			String countvalue = result.group(0);

			// remove tags
			countvalue = countvalue.replaceAll("<count2>", "");
			countvalue = countvalue.replaceAll("</count2>", "");
			return countvalue;
		} else {
			return null;
		}
	}

	public static final String matchVideoComemrcialLinkTag(String xml, Context ctx) {
		String link = "<link>(.*)</link>";

		Pattern pattern = Pattern.compile(link);

		Matcher matcher = pattern.matcher(xml);

		if (matcher.find()) {
			MatchResult result = matcher.toMatchResult();
			String linkvalue = result.group(0);

			// remove tags
			linkvalue = linkvalue.replaceAll("<link>", "");
			linkvalue = linkvalue.replaceAll("</link>", "");
			return linkvalue;
		} else {
			return null;
		}
	}

	/**
	 * The argument is milliseconds and is divided by 1000 first. Minutes don't wrap into hours:
	 * 3725000 gives 3725 s, shown as '62:05'.
	 */
	public static final String formatLongTimeIntoString(long seconds) {
		seconds = seconds / 1000;
		int digits = 2;

		String paramFormat = String.format("%%0%dd", digits);

		String strSeconds = String.format(paramFormat, seconds % 60);
		String strMinutes = String.format(paramFormat, seconds / 60);

		return strMinutes + ":" + strSeconds;
	}


	public static final String generateRandomNumbers(int numberLength) {

		String time = "";

		for (int i = 0; i < numberLength; i++) {
			// Truncating Math.random()*9 yields digits 0 to 8. The string has numberLength such
			// digits, leading zeros allowed, and is empty for a zero or negative length.
			int number = (int) (Math.random() * 9);
			time += number;
		}

		return time;
	}
	

	/**
	 * Returns 32 lowercase hex digits of the MD5 of the input's default-charset bytes. If MD5 is
	 * unavailable, it falls back to hashCode in decimal, which has a different length and format.
	 */
	public static String generateMD5(String input) {

		String resultString;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(input.getBytes());
			resultString = bytesToHexString(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			resultString = String.valueOf(input.hashCode());
		}
		return resultString;
	}
	
	private static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking turns a negative byte into 0 to 255, so -1 gives ff. A single digit is
			// padded, so each byte becomes two characters.
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}


	/************************************************************************
	 * Helper functions
	 ***********************************************************************/

	// check if file exists on Server (via HEAD Request) supports HTTP AND
	// HTTPS!
	public static boolean fileExists(Context ctx, String sUrl) {
		return fileExists(ctx, sUrl, true);
	}

	public static boolean fileExists(Context ctx, String sUrl, boolean useHEAD) {
		try {
			URL url = new URL(sUrl);
			HttpURLConnection con = null;

			int responseCode = -1;
			boolean fileExists = false;

			if (sUrl.startsWith("http://")) {
				con = (HttpURLConnection) url.openConnection();
				con.setInstanceFollowRedirects(false);
				if (useHEAD) {
					con.setRequestMethod("HEAD");
				}
				con.connect();
				responseCode = con.getResponseCode();
				fileExists = (responseCode == 200);
				con.disconnect();
			} else {
				HttpsURLConnection hucon = (HttpsURLConnection) url.openConnection();
				hucon.setInstanceFollowRedirects(false);

				// Hosts whose chain doesn't end at a bundled certificate fail the handshake and
				// report false.
				SSLContext sslCon = L1VideoHttpHelper.getSSLContext(ctx);
				hucon.setSSLSocketFactory(sslCon.getSocketFactory());

				if (useHEAD) {
					hucon.setRequestMethod("HEAD");
				}
				hucon.connect();
				responseCode = hucon.getResponseCode();
				fileExists = (responseCode == 200);
				hucon.disconnect();
			}

			return fileExists;

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns epoch milliseconds, reading the value in the default time zone unless the pattern
	 * carries one. A parse failure returns -1.
	 */
	public static long generateTimestamp(String value, String format, Locale locale) {
		SimpleDateFormat simpleFormat = new SimpleDateFormat(format, locale);
		try {
			return simpleFormat.parse(value).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
