/*
 * Keeps cookies in a concurrent map keyed by name@domain, so a new cookie with the same name and
 * domain replaces the old one. Cookies that have an expiry date are also written to
 * SharedPreferences as tab-separated strings under the same key, and the constructor loads them
 * back. clearExpired removes expired cookies from both places; it runs after loading and after
 * each add.
 */
package com.bramelor.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Keeps cookies by name and domain. Those with an expiry date are also kept in the preferences file
 * "CookiePrefsFile" until they expire; the others last as long as the process.
 */
public class PreferencesCookieStore implements CookieStore {

	private static final String PREFS_NAME = "CookiePrefsFile";

	private final SharedPreferences prefs;

	/**
	 * ConcurrentHashMap lets clearExpired remove entries while iterating, and lets request threads
	 * read the cookies while they are being changed.
	 */
	private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();

	public PreferencesCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Each entry is "name\tvalue\tdomain\tpath\texpiry millis".
		for (Object entry : prefs.getAll().values()) {
			// The -1 limit keeps trailing empty fields, so a cookie with an empty value still
			// splits into five fields.
			String[] fields = entry.toString().split("\t", -1);
			BasicClientCookie cookie = new BasicClientCookie(fields[0], fields[1]);
			cookie.setDomain(fields[2]);
			cookie.setPath(fields[3]);
			// Only cookies that had an expiry date are stored, so field 4 is the expiry time in
			// milliseconds.
			cookie.setExpiryDate(new Date(Long.parseLong(fields[4])));
			cookies.put(key(cookie), cookie);
		}
		// Removes, from memory and from the file, cookies that expired while the app was not
		// running.
		clearExpired(new Date());
	}

	@Override
	public void addCookie(Cookie cookie) {
		String key = key(cookie);
		cookies.put(key, cookie);
		// Session cookies, which have no expiry date, are kept in memory only.
		if (cookie.getExpiryDate() != null) {
			prefs.edit().putString(key, cookie.getName() + "\t" + cookie.getValue() + "\t" + cookie.getDomain() + "\t"
					+ cookie.getPath() + "\t" + cookie.getExpiryDate().getTime()).commit();
		}
		clearExpired(new Date());
	}

	@Override
	public List<Cookie> getCookies() {
		// Returns a copy, so callers can iterate over it while cookies are added or removed.
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean cleared = false;
		for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Cookie> entry = it.next();
			if (entry.getValue().isExpired(date)) {
				it.remove();
				prefs.edit().remove(entry.getKey()).commit();
				cleared = true;
			}
		}
		return cleared;
	}

	@Override
	public void clear() {
		cookies.clear();
		prefs.edit().clear().commit();
	}

	/**
	 * The path is not part of the key, so two cookies that differ only by path overwrite each
	 * other.
	 */
	private static String key(Cookie cookie) {
		return cookie.getName() + "@" + cookie.getDomain();
	}
}
