/*
 * Turns an HttpCookie into a hex string and back, so it can be kept as a plain string value.
 * encodeCookie writes a LaolaSerializableCookie with Java object serialization and hex-encodes the
 * bytes in upper case. decodeCookie hex-decodes, reads the object back and returns the cookie it
 * rebuilt. Both methods catch their failures and return null instead of throwing, so callers must
 * check for null.
 */
package at.cyvovio.laola1clublibrary.connection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpCookie;

/**
 * Class for deserializing and serializing cookies via a pojo and {@link java.lang.Object Object}
 */
public class LaolaCookieConversion {
    /**
     * Deserializes a cookie
     * @param cookieString The cookie string to be deserialized
     * @return deserialized cookie
     */
	public static HttpCookie decodeCookie(String cookieString) {
		// Expects two hex digits per byte, as produced by encodeCookie.
		byte[] bytes = hexStringToByteArray(cookieString);
		ByteArrayInputStream byteArrayInputStream =
				new ByteArrayInputStream(bytes);
		HttpCookie cookie = null;
		try {
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
			// Any failure from here on, such as a corrupt stream or an object of another class
			// failing the cast, is caught below and leaves cookie null.
			LaolaSerializableCookie serCookie = (LaolaSerializableCookie) objectInputStream
					.readObject();
			// getCookie returns the copy rebuilt in LaolaSerializableCookie.readObject, because
			// the wrapped original is transient and is not restored.
			cookie = serCookie.getCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cookie;
	}

    /**
     * Serializes a cookie
     * @param cookie the cookie to be serialized
     * @return serialized cookie
     */
	public static String encodeCookie(LaolaSerializableCookie cookie) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ObjectOutputStream outputStream = new ObjectOutputStream(os);
			outputStream.writeObject(cookie);
		} catch (Exception e) {
			// A serialization failure yields null rather than an exception.
			return null;
		}

		return byteArrayToHexString(os.toByteArray());
	}

    /**
     * Converts a hex string into a byte array
     * @param hexString the hex string to be converted
     * @return byte array
     */
	private static byte[] hexStringToByteArray(String hexString) {
		int len = hexString.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			// The high digit is shifted left four bits and added to the low digit: "1F" gives (1
			// << 4) + 15 = 31, and "FF" gives 255, which the byte cast stores as -1.
			data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character
					.digit(hexString.charAt(i + 1), 16));
		}
		return data;
	}

    /**
     * Converts a byte array into a hex string
     * @param bytes byte array to be converted
     * @return the hex string
     */
	private static String byteArrayToHexString(byte[] bytes) {
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for(byte element : bytes){
			// Masking undoes sign extension, so byte -1 becomes 255 and prints as "ff".
			int v = element & 0xff;
			// Values below 16 have a single hex digit, and the padding keeps two characters per
			// byte (10 becomes "0a"), which hexStringToByteArray relies on.
			if(v < 16) {
                sb.append('0');
            }
			sb.append(Integer.toHexString(v));
		}
		// Upper case reads back correctly, since Character.digit accepts both cases.
		return sb.toString().toUpperCase();
	}
}
