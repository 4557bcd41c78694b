/*
 * Stores the access token, refresh token and IP as strings in the private SharedPreferences file
 * sdk_pref, each write committed synchronously; getters return an empty string when nothing was
 * stored.
 */
package com.obravan.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's tokens and the last known IP, kept in SharedPreferences.
 */
public class PrefUtil {
    private static final String PREF_NAME = "sdk_pref";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_IP = "ip";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // commit blocks the calling thread until the write is on disk, so a value is persisted
        // when the setter returns.
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getAccessToken(Context context) {
        return getPrefs(context).getString(KEY_ACCESS_TOKEN, "");
    }

    public static void setAccessToken(Context context, String token) {
        putString(context, KEY_ACCESS_TOKEN, token);
    }

    /**
     * Only written here; this class offers no getter for the refresh token.
     */
    public static void setRefreshToken(Context context, String token) {
        putString(context, KEY_REFRESH_TOKEN, token);
    }

    public static String getIP(Context context) {
        return getPrefs(context).getString(KEY_IP, "");
    }

    public static void setIP(Context context, String ip) {
        putString(context, KEY_IP, ip);
    }
}
