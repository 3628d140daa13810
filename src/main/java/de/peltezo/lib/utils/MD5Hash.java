package de.peltezo.lib.utils;

import java.security.MessageDigest;

/**
 * Util-Class to calculate MD5Hashes
 * 
 **/
final class MD5Hash {

	/**
	 * Does a MD5Hash on the given String
	 */
	static String md5Hash(String message) {
		return md5Hash(message, "MD5");
	}

	/**
	 * Hashes the given String with the given digest algorithm and returns it as hex
	 */
	static String md5Hash(String message, String enc) {
		if (message == null) {
			return "";
		}
		byte[] digest = md5Hash(message.getBytes(), enc);
		if (digest == null) {
			return "";
		}
		try {
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				hexString.append(Integer.toHexString(0xFF & digest[i]));
			}
			return hexString.toString();
		} catch (Exception ex) {
			return "";
		}

	}

	static byte[] md5Hash(byte[] message, String enc) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance(enc);
			md.update(message);
			return md.digest();
		} catch (Exception ex) {
		}
		return null;
	}
}
