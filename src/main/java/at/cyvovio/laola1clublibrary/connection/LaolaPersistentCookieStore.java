/*
 * Keeps cookies in memory and mirrors every change to Android SharedPreferences so they survive
 * restarts. Each cookie is stored under "cookie_" plus its key (cookie name followed by domain),
 * and a comma-joined list of all keys is kept under "names". The constructor reads that list,
 * decodes each entry through LaolaCookieConversion and then drops expired cookies. add, remove,
 * removeAll and clearExpired each change the map first and then rewrite the key list from the
 * map's key set, committing synchronously; get(URI) returns only cookies whose domain matches the host.
 */
package at.cyvovio.laola1clublibrary.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is responsible for managing valid cookies that should be stored persistent in shared preferences.
 */
public class LaolaPersistentCookieStore implements CookieStore {
	private static final String COOKIE_NAME_STORE = "names";
	private static final String COOKIE_NAME_PREFIX = "cookie_";
	private static final String COOKIE_PREFS = "CookiePrefsFile";

	/**
	 * In-memory copy keyed by getCookieKeyName; it is a concurrent map so clearExpired can remove
	 * entries while iterating over it.
	 */
	private final ConcurrentHashMap<String, HttpCookie> cookies;
	private final SharedPreferences cookiePrefs;

    /**
     * Creates a new persistent cookie store
     * @param context need for accessing to shared preferences
     */
	public LaolaPersistentCookieStore(Context context) {
		cookies = new ConcurrentHashMap<String, HttpCookie>();

		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, 0);

		String storedCookieNames = cookiePrefs.getString(COOKIE_NAME_STORE, null);
		
		if (storedCookieNames != null) {
			// Splits the key list written by add, remove and clearExpired back into single keys.
			String[] cookieNames = TextUtils.split(storedCookieNames, ",");

            for (String name : cookieNames) {
                String encodedCookie = cookiePrefs.getString(COOKIE_NAME_PREFIX
                                + name, null);
                // Keys whose entry is missing or fails to decode are skipped, so they are left out
                // of the map and out of the next rewritten key list.
                if (encodedCookie != null) {
                    HttpCookie decodedCookie = LaolaCookieConversion
                            .decodeCookie(encodedCookie);
                    if (decodedCookie != null) {
                        cookies.put(name, decodedCookie);
                    }
                }
            }

			// Prunes cookies that expired while stored; this runs only when a key list was found.
			clearExpired();
		}
	}

    /**
     * Add a new cookie
     * @param uri the url
     * @param cookie the cookie for storing
     */
	@Override
	public void add(URI uri, HttpCookie cookie) {
		String name = getCookieKeyName(cookie);

		// hasExpired is also true for a max age of 0, so adding such a cookie drops any cookie
		// already held under the same key.
		if (!cookie.hasExpired()) {
			cookies.put(name, cookie);
		} else {
			cookies.remove(name);
		}

		SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
		// The key list is rebuilt from the map after the put or remove above, so it matches the
		// in-memory keys.
		prefsWriter.putString(COOKIE_NAME_STORE,
				TextUtils.join(",", cookies.keySet()));

		prefsWriter.putString(COOKIE_NAME_PREFIX + name,
				LaolaCookieConversion.encodeCookie(new LaolaSerializableCookie(cookie)));
		// commit writes synchronously, so the data is stored when add returns.
		prefsWriter.commit();
	}

    /**
     * Returns the stored cookies whose domain matches the host of the uri
     * @param uri the url
     * @return a list of the matching cookies
     */
	@Override
	public List<HttpCookie> get(URI uri) {
		// A new list is returned so callers cannot change the map through it.
		List<HttpCookie> result = new ArrayList<>();
		String host = uri == null ? null : uri.getHost();
		for (HttpCookie cookie : cookies.values()) {
			if (HttpCookie.domainMatches(cookie.getDomain(), host) || isSubdomain(host, cookie.getDomain())) {
				result.add(cookie);
			}
		}
		return result;
	}

	/** A cookie set for a domain goes to its subdomains too, as in the JDK's own store. */
	private static boolean isSubdomain(String host, String domain) {
		if (host == null || domain == null) {
			return false;
		}
		String suffix = domain.startsWith(".") ? domain : "." + domain;
		return host.toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT));
	}

    /**
     * Returns all the stored cookies
     * @return a list of all cookies
     */
	@Override
	public List<HttpCookie> getCookies() {
		return new ArrayList<>(cookies.values());
	}

    /**
     * Removes a cookie
     * @param uri the url
     * @param cookie the cookie to delete
     * @return true if it could be deleted, else false
     */
	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		SharedPreferences.Editor prefsWriter = cookiePrefs.edit();

		String name = getCookieKeyName(cookie);
		boolean modified = false;

		// Only a cookie already held under the same name and domain counts; otherwise nothing
		// changes and false is returned.
		if (cookies.containsKey(name)) {
			cookies.remove(name);
			prefsWriter.remove(COOKIE_NAME_PREFIX + name);
			modified = true;
		}

		if (modified) {
			prefsWriter.putString(COOKIE_NAME_STORE,
					TextUtils.join(",", cookies.keySet()));

			prefsWriter.remove(COOKIE_NAME_PREFIX + name);
		}
		prefsWriter.commit();

		return modified;
	}

    /**
     * Generates a unique cookie key name based on the cookie name and domain
     * @param cookie the cookie for generating the key name
     * @return the cookie key name
     */
	private String getCookieKeyName(HttpCookie cookie) {
		// Name and domain are joined without a separator: a cookie named sid with a null domain
		// gets the key "sidnull". Cookies with the same name on different domains are therefore
		// kept apart.
		return cookie.getName() + cookie.getDomain();
	}

    /**
     * Removes all cookies
     * @return always false
     */
	@Override
	public boolean removeAll() {
		SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
		// The entries are removed while the map still holds their keys; clearing the map first
		// would leave them in preferences.
		for (String name : cookies.keySet()) {
			prefsWriter.remove(COOKIE_NAME_PREFIX + name);
		}
		prefsWriter.remove(COOKIE_NAME_STORE);
		prefsWriter.commit();

		cookies.clear();
		return false;
	}

    /**
     * Clears all expired cookies
     */
	private void clearExpired() {
		boolean modified = false;
		SharedPreferences.Editor prefsWriter = cookiePrefs.edit();

		// Iterators of a ConcurrentHashMap tolerate the remove below without a
		// ConcurrentModificationException.
		for (Map.Entry<String, HttpCookie> entry : cookies.entrySet()) {

			String name = entry.getKey();
			HttpCookie cookie = entry.getValue();

			if (cookie.hasExpired()) {
				modified = true;
				cookies.remove(name);
				prefsWriter.remove(COOKIE_NAME_PREFIX + name);
			}
		}

		// The key list is rewritten only when something was removed.
		if (modified) {
			prefsWriter.putString(COOKIE_NAME_STORE,
					TextUtils.join(",", cookies.keySet()));
		}

		prefsWriter.commit();
	}

    /**
     * This method is not supported in this implementation return null
     * @return null
     */
	@Override
	public List<URI> getURIs() {
		return null;
	}
}
