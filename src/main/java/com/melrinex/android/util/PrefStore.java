/*
 * Static accessors over one private SharedPreferences file, one key per value; strings read as
 * null and the Facebook expiry as 0 until saved. Every write uses commit, which writes the file
 * before returning.
 */
package com.melrinex.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings and sign-in tokens, kept in one SharedPreferences file.
 */
public class PrefStore {
	private static final String CURRENT_COUNTRY = "current_country";
	private static final String FB_ACCESS_TOKEN = "fb_access_token";
	private static final String FB_EXPIRE = "fb_expire";
	private static final String TWITTER_ACCESS_TOKEN = "twitter_access_token";
	private static final String TWITTER_TOKEN_SECRET = "twitter_token_secret";
	private static final String CLIENT_ID = "client_id";

	private static SharedPreferences prefs(Context c) {
		// The framework caches the preferences object per name, so fetching it on every call is
		// cheap and all callers share one object.
		return c.getSharedPreferences("melrinex", Context.MODE_PRIVATE);
	}

	private static String get(Context c, String key) {
		return prefs(c).getString(key, null);
	}

	private static void put(Context c, String key, String value) {
		// putString with null removes the key, so the sign-out dialogs' null writes make later
		// reads return null.
		prefs(c).edit().putString(key, value).commit();
	}

	public static String getCurrentCountry(Context c) {
		return get(c, CURRENT_COUNTRY);
	}

	public static void setCurrentCountry(Context c, String country) {
		put(c, CURRENT_COUNTRY, country);
	}

	public static String getFBAccessToken(Context c) {
		return get(c, FB_ACCESS_TOKEN);
	}

	public static void saveFBAccessToken(Context c, String token) {
		put(c, FB_ACCESS_TOKEN, token);
	}

	public static long getFBExpire(Context c) {
		// MainApp hands this to Facebook.setAccessExpires, where 0 means no expiry, so a token
		// saved without an expiry counts as valid.
		return prefs(c).getLong(FB_EXPIRE, 0);
	}

	public static void saveFBExpire(Context c, long expire) {
		prefs(c).edit().putLong(FB_EXPIRE, expire).commit();
	}

	public static String getTwitterAccessToken(Context c) {
		return get(c, TWITTER_ACCESS_TOKEN);
	}

	public static void saveTwitterAccessToken(Context c, String token) {
		put(c, TWITTER_ACCESS_TOKEN, token);
	}

	public static String getTwitterTokenSecret(Context c) {
		return get(c, TWITTER_TOKEN_SECRET);
	}

	public static void saveTwitterTokenSecret(Context c, String secret) {
		put(c, TWITTER_TOKEN_SECRET, secret);
	}

	public static String getClientId(Context c) {
		return get(c, CLIENT_ID);
	}

	public static void setClientId(Context c, String clientId) {
		put(c, CLIENT_ID, clientId);
	}
}
