package com.obravan.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads the channel config file packed with the app (assets/channel.json, {"CPID":..,
 * "GAMEID":..}), written by the channel packaging; def is returned when it or the key is absent.
 */
public class ChannelUtil {
    private static final String CHANNEL_FILE = "channel.json";

    public static String getChannel(Context context, String def) {
        return getValue(context, "CPID", def);
    }

    public static String getGAMEID(Context context, String def) {
        return getValue(context, "GAMEID", def);
    }

    private static String getValue(Context context, String key, String def) {
        // The file is read anew on each call; a missing or empty file gives def.
        String config = Utils.getFromAssets(context, CHANNEL_FILE);
        if (TextUtils.isEmpty(config)) {
            return def;
        }
        try {
            // A key absent from the JSON gives def; malformed JSON is caught and also gives def.
            return new JSONObject(config).optString(key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
