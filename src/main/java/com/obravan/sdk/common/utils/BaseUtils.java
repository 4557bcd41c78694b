/*
 * Static helpers for an Android SDK: UTF-8 and number conversion, logging wrappers gated by
 * sDebug, network and device queries, manifest meta-data lookups, resource IDs found by
 * reflection, HTTP response handling, MD5 hashing and a dialer shortcut. Most configuration
 * getters read the application's meta-data Bundle through getMetaDataInfo, and some of them throw
 * IllegalArgumentException when a required key is absent. Three static fields (sCPID, sGAMEID,
 * PAYBROADCAST) cache values on the first call that produces one, and later calls return the
 * cached value without reading the manifest again. Callers need no setup beyond passing a Context.
 */
package com.obravan.sdk.common.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.sdk.common.net.AndroidHttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and static state, so all callers in the process share the caches and
 * the sDebug switch.
 */
public class BaseUtils {

    /**
     * Keys looked up in the application's manifest meta-data Bundle; the getters below read one
     * key each.
     */
    public static final String META_GAME_ID = "GAME_ID";
    public static final String META_CPID = "OBRAVAN_CPID";
    public static final String META_APPKEY = "OBRAVAN_APPKEY";
    public static final String META_OPPO_ID = "OPPO-id";
    public static final String META_OPPO_SECRET = "OPPO-secret";
    public static final String META_POP_KEY = "pop-key";
    public static final String META_RELEASE_DATE = "RELEASE_DATE";
    public static final String META_EGAME_APP_ID = "EGAME_APP_ID";
    public static final String META_EGAME_CHANNEL_ID = "EGAME_CHANNEL";
    public static final String META_WO_APP_ID = "WO_APP_ID";
    public static final String META_WO_CHANNEL_ID = "WO_CHANNEL_ID";
    public static final String META_YDMM_APP_ID = "YDMM_APP_ID";
    public static final String META_YDMM_APP_KEY = "YDMM_APP_KEY";
    // 如果为true，则输出日志
    public static boolean sDebug = true;
    // Log 标记
    private static final String TAG = "Utils";
    private static final String META_UMENG_APP_KEY = "UMENG_APPKEY";
    private static final String META_UMENG_APP_CHANNEL = "UMENG_CHANNEL";


    /**
     * toggleWifi and toggleMobileNetwork treat any status greater than this value as "enable", so
     * 1 turns on and 0 or a negative value turns off.
     */
    static final int USER_STATUS_OTHER = 0;// WIFI未开启
    static final int USER_STATUS_WIFI = 1;// WIFI已开启
    /**
     * The only "rc" value in a server JSON reply for which getStringResponse goes on to read
     * "data".
     */
    static final int RESULT_OK = 100;
    /**
     * Cache for getCPID; set only to a non-empty value, and once set it is returned without
     * re-reading meta-data.
     */
    private static String sCPID = null;
    /**
     * Cache for getGameID, returned directly once non-empty.
     */
    private static String sGAMEID = null;

    private static final String ENCODING_UTF8 = "UTF-8";

    /**
     * Empty or blank means the action has not been built yet; getPayBroadcast fills it on first
     * use.
     */
    static String PAYBROADCAST = "";

    /**
     * 将字符串编码成UTF8字节数组。
     *
     * @param string the String to be encoded
     * @return the UTF8-encoded byte array of characters
     */
    public static byte[] getUTF8Bytes(String string) {
        // A null input gives an empty array rather than null, so callers can always read the
        // length.
        if (string == null) {
            return new byte[0];
        }

        byte[] result = null;
        try {
            result = string.getBytes(ENCODING_UTF8);
        } catch (UnsupportedEncodingException e) {
            // Fallback when the charset name is rejected: DataOutputStream.writeUTF prefixes a
            // two-byte length, which the copy from index 2 drops. For "ab" writeUTF produces 4
            // bytes and the result keeps the last 2.
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeUTF(string);
                byte[] jdata = baos.toByteArray();
                baos.close();
                dos.close();
                result = new byte[jdata.length - 2];
                System.arraycopy(jdata, 2, result, 0, result.length);
            } catch (IOException ioe) {
                // Any failure in the fallback still returns an empty array, never null.
                result = new byte[0];
            }
        }
        return result;
    }

    /**
     * 将UTF8字节数组解码为String。
     *
     * @param data the UTF8-encoded byte array to be decoded into a String
     * @return the result of decoding {@code data}
     */
    public static String getUTF8String(byte[] data) {
        // Null input gives "" instead of throwing, matching the null handling of getUTF8Bytes.
        return (data == null) ? "" : getUTF8String(data, 0, data.length);
    }


    /**
     * 将UTF8字节数组解码为String。
     *
     * @param bytes  the UTF8-encoded byte array
     * @param start  the first byte in {@code data} to decode
     * @param length the number of bytes in {@code data} to decode
     * @return the result of decoding the specified portion of {@code data}
     */
    public static String getUTF8String(byte[] bytes, int start, int length) {
        String result = "";
        try {
            // If the charset is rejected the catch leaves result at "", so the caller gets an
            // empty string, not an exception. Out-of-range start or length is not caught here.
            result = (bytes == null) ? "" : new String(bytes, start, length, ENCODING_UTF8);
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    /**
     * 将字符串转化为int
     *
     * @param str 待转化字符串
     * @return 成功返回对应的数值，失败返回0
     */
    public static int getInt(String str) {
        int result = 0;

        try {
            // Null or empty strings skip parsing and return 0; surrounding whitespace is trimmed,
            // so " 42 " gives 42 while "4x" fails and gives 0.
            if (!TextUtils.isEmpty(str)) {
                result = Integer.parseInt(str.trim(), 10);
            }
        } catch (NumberFormatException e) {

        }

        return result;
    }

    /**
     * 将字符串转化为float
     *
     * @param str 待转化的字符串
     * @return 成功返回相应数值，失败返回0；
     */
    public static float getFloat(String str) {
        float result = 0.0f;
        try {
            // Unlike getInt this only guards null; an empty or blank string reaches parseFloat,
            // throws NumberFormatException, and the method still returns 0.
            if (str != null) {
                result = Float.parseFloat(str.trim());
            }
        } catch (NumberFormatException e) {

        }
        return result;
    }

    /**
     * 将String转为long
     *
     * @param str 待转为long的字符串
     * @return 成功，转为对应long值，失败0
     */
    public static long getLong(String str) {
        long result = 0l;
        try {
            // Same handling as getFloat: null, "" or "12a" all give 0, and " 7 " gives 7.
            if (str != null) {
                result = Long.parseLong(str.trim());
            }
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * 使用Log.v函数输出Log,Log优先级VERBOSE
     *
     * @param sLogTag Log的标记
     * @param msg     要输出的信息
     */
    public static void V(String sLogTag, String msg) {
        // All logging wrappers drop the message when sDebug is false or msg is null; the Throwable
        // variants log nothing even if tr is set when msg is null.
        if (sDebug && msg != null) {
            Log.v(sLogTag, msg);
        }
    }

    /**
     * 使用Log.v函数输出Log,Log优先级VERBOSE
     *
     * @param sLogTag Log的标记
     * @param msg     要输出的信息
     * @param tr      tr能打印Exception的信息
     */
    public static void V(String sLogTag, String msg, Throwable tr) {
        if (sDebug && msg != null) {
            Log.v(sLogTag, msg, tr);
        }
    }

    /**
     * 使用Log.d函数输出Log,Log优先级DEBUG
     *
     * @param sLogTag Log的标记
     * @param msg     要输出的信息
     */
    public static void D(String sLogTag, String msg) {
        if (sDebug && msg != null) {
            Log.d(sLogTag, msg);
        }
    }

    /**
     * 使用Log.d函数输出Log,Log优先级DEBUG
     *
     * @param sLogTag Log的标记
     * @param msg     要输出的信息
     * @param tr      tr能打印Exception的信息
     */
    public static void D(String sLogTag, String msg, Throwable tr) {
        if (sDebug && msg != null) {
            Log.d(sLogTag, msg, tr);
        }
    }

    /**
     * 使用Log.i函数输出Log,Log优先级info
     *
     * @param sLogTag Log的标记
     * @param msg     要输出的信息
     */
    public static void I(String sLogTag, String msg) {
        if (sDebug && msg != null) {
            Log.i(sLogTag, msg);
        }
    }

    /**
     * 使用Log.i函数输出Log,Log优先级info
     *
     * @param sLogTag Log的标记
     * @param msg     要输出的信息
     * @param tr      tr能打印Exception的信息
     */
    public static void I(String sLogTag, String msg, Throwable tr) {
        if (sDebug && msg != null) {
            Log.i(sLogTag, msg, tr);
        }
    }


    /**
     * 使用Log.w函数输出Log,Log优先级WARN
     *
     * @param sLogTag Log的标记
     * @param msg     要输出的信息
     */
    public static void W(String sLogTag, String msg) {
        if (sDebug && msg != null) {
            Log.w(sLogTag, msg);
        }
    }

    /**
     * 使用Log.w函数输出Log,Log优先级WARN
     *
     * @param sLogTag Log的标记
     * @param msg     要输出的信息
     * @param tr      tr能打印Exception的信息
     */
    public static void W(String sLogTag, String msg, Throwable tr) {
        if (sDebug && msg != null) {
            Log.w(sLogTag, msg, tr);
        }
    }


    /**
     * 使用Log.e函数输出Log,Log优先级error
     *
     * @param sLogTag Log的标记
     * @param msg     要输出的信息
     */
    public static void E(String sLogTag, String msg) {
        if (sDebug && msg != null) {
            Log.e(sLogTag, msg);
        }
    }

    /**
     * 使用Log.e函数输出Log,Log优先级error
     *
     * @param sLogTag Log的标记
     * @param msg     要输出的信息
     * @param tr      tr能打印Exception的信息
     */
    public static void E(String sLogTag, String msg, Throwable tr) {
        if (sDebug && msg != null) {
            Log.e(sLogTag, msg, tr);
        }
    }


    /**
     * 判断当前设备是否连接上网络
     *
     * @return true： 连接
     * false： 未连接
     */
    public static boolean isNetworkAvailable(Context context) {
        // Scans every network rather than only the active one, returning true as soon as any
        // reports CONNECTED. This warning uses Log.w directly, so it is printed even when sDebug
        // is false.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            Log.w(TAG, "couldn't get connectivity manager");
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0, length = info.length; i < length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断当前活动网络是否为移动网络
     *
     * @param context 上下文句柄
     * @return true： 为移动网络，false： 非移动网络
     */
    public static boolean isMobileNetwork(Context context) {
        boolean flag = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // No active network gives false, the same as a non-mobile active network.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                flag = (info.getType() == ConnectivityManager.TYPE_MOBILE);
            }
        }
        return flag;
    }

    /**
     * 返回当前WifiInfo;
     *
     * @param context 上下文句柄
     * @return WifiInfo
     */
    public static WifiInfo getWifiInfo(Context context) {
        WifiInfo info = null;
        // Returns null only when the system service is unavailable; otherwise the connection info
        // is returned as the manager gives it.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            info = wifiManager.getConnectionInfo();
        }

        return info;
    }

    /**
     * 获取当前WifiInfo的BSSID信息
     *
     * @param context 上下文句柄
     * @return BSSID值
     */
    public static String getWifiBSSID(Context context) {
        String result = null;
        WifiInfo wifiInfo = getWifiInfo(context);

        // Null when no WifiInfo could be obtained.
        if (wifiInfo != null) {
            result = wifiInfo.getBSSID();
        }

        return result;
    }

    /**
     * 获取当前WIFI状态.
     *
     * @return WIFI未开启则返回 USER_STATUS_OTHER，否则返回USER_STATUS_WIFI。
     */
    public static int getWifiStatus(Context context) {
        // Starts as enabled and drops to USER_STATUS_OTHER for every state other than
        // WIFI_STATE_ENABLED, so enabling and disabling also count as "other".
        int status = USER_STATUS_WIFI;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            status = USER_STATUS_OTHER;
        }

        D(TAG, "status" + status);
        return status;
    }

    //wifi打开或者关闭
    public static void toggleWifi(Context pContext, int status) {
        // Maps the status code onto a boolean; see the USER_STATUS constants.
        boolean enable = status > USER_STATUS_OTHER;
        WifiManager wifiManager = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(enable);
    }

    //移动网络开启或关闭
    public static void toggleMobileNetwork(Context pContext, int status) {
        boolean enable = status > USER_STATUS_OTHER;
        try {
            ConnectivityManager conman = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reads the connectivity manager's private "mService" field and calls its
            // setMobileDataEnabled(boolean) by reflection. Any failure along the way, such as the
            // field or method not existing, is caught, printed and logged, and the call simply
            // does nothing.
            Field iConnectivityManagerField = Class.forName(conman.getClass().getName()).getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(conman);

            // 获得该iConnectivityManager对象的setMobileDataEnabled
            Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod = iConnectivityManagerClass.
                    getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enable);

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, "toggleMobileNetwork" + ex.getMessage());
        }
    }

    //获取移动网络状态
    public static boolean getMobileNetworkState(Context pContext) {
        boolean enable = false;
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Calls getMobileDataEnabled by reflection; if the method is missing or the call
            // fails, the result stays false.
            Method method = mConnectivityManager.getClass().getMethod("getMobileDataEnabled");
            Boolean isOpen = (Boolean) method.invoke(mConnectivityManager);
            enable = isOpen;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, "toggleMobileNetwork" + ex.getMessage());
        }
        return enable;
    }

    /**
     * 判断外部存储SD设备是否可写.
     *
     * @return true： 可写，  false: 不可写
     */
    public static boolean isSdcardWritable() {
        // Only MEDIA_MOUNTED counts as writable, so read-only or unmounted states return false.
        String state = Environment.getExternalStorageState();
        // 当前外部存储可写
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 获得设备的唯一标识.从手机的IMEI和MAC中提取
     *
     * @return
     */
    public static String getDid(Context context) {
        // Joins IMEI and MAC after trimming, treating a missing part as empty. IMEI "123" with no
        // MAC gives "123"; both missing, or both blank, gives "NA".
        String imei = getIMEI(context);
        String mac = getMAC(context);
        if (imei == null && mac == null) {
            return "NA";
        } else {
            imei = imei == null ? "" : imei.trim();
            mac = mac == null ? "" : mac.trim();
            String did = imei + mac;
            return TextUtils.isEmpty(did) ? "NA" : did;
        }
    }

    /**
     * 获取application 的meta-data信息
     *
     * @param context
     * @return
     */
    public static Bundle getMetaDataInfo(Context context) {
        // Returns null when the package is not found or has no meta-data, so every caller must
        // check the Bundle for null.
        Bundle bundle = null;
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            return bundle;
        }
        if (appInfo != null && appInfo.metaData != null) {
            bundle = appInfo.metaData;
        }
        return bundle;
    }

    /**
     * 获取Umeng key的值.
     *
     * @param context
     * @return
     */
    public static String getUmengAppKey(Context context) {
        String value = null;
        Bundle bdl = getMetaDataInfo(context);
        // Values are read with get() and toString(), so a numeric meta-data value comes back as
        // its decimal text; a missing or empty value leaves the result null.
        if (bdl != null && bdl.get(META_UMENG_APP_KEY) != null) {
            String tmpValue = bdl.get(META_UMENG_APP_KEY).toString();
            if (!TextUtils.isEmpty(tmpValue))
                value = tmpValue;
        }
        return value;
    }

    /**
     * 获取Umeng渠道的值.
     *
     * @param context
     * @return
     */
    public static String getUmengAppChannel(Context context) {
        String value = null;
        Bundle bdl = getMetaDataInfo(context);
        if (bdl != null && bdl.get(META_UMENG_APP_CHANNEL) != null) {
            String tmpValue = bdl.get(META_UMENG_APP_CHANNEL).toString();
            if (!TextUtils.isEmpty(tmpValue))
                value = tmpValue;
        }
        return value;
    }
    
    /**
     * 获取OPPO游戏id的值
     *
     * @param context
     * @return
     */
    public static String getOPPOid(Context context) {
        // This getter and the two below return "" rather than null when the key is missing or
        // empty.
        String value = "";
        Bundle bdl = getMetaDataInfo(context);
        if (bdl != null && bdl.get(META_OPPO_ID) != null) {
            String tmpValue = bdl.get(META_OPPO_ID).toString();
            if (!TextUtils.isEmpty(tmpValue))
                value = tmpValue;
        }
        return value;
    }

    /**
     * 获取OPPO游戏秘钥的值
     *
     * @param context
     * @return
     */
    public static String getOPPOsecret(Context context) {
        String value = "";
        Bundle bdl = getMetaDataInfo(context);
        if (bdl != null && bdl.get(META_OPPO_SECRET) != null) {
            String tmpValue = bdl.get(META_OPPO_SECRET).toString();
            if (!TextUtils.isEmpty(tmpValue))
                value = tmpValue;
        }
        return value;
    }


    /**
     * 获取pop-key的值
     *
     * @param context
     * @return
     */
    public static String getPOPkey(Context context) {
        String value = "";
        Bundle bdl = getMetaDataInfo(context);
        if (bdl != null && bdl.get(META_POP_KEY) != null) {
            String tmpValue = bdl.get(META_POP_KEY).toString();
            if (!TextUtils.isEmpty(tmpValue))
                value = tmpValue;
        }
        return value;
    }


    /**
     * 获取CPID号.
     *
     * @return CPID号
     */
    public static String getCPID(Context context) {
        // 若先前已获取CPID，则直接返回结果
        if (!TextUtils.isEmpty(sCPID)) {
            return sCPID;
        }

        Bundle bdl = getMetaDataInfo(context);
        if (bdl != null && bdl.get(META_CPID) != null) {
            String tmpValue = bdl.get(META_CPID).toString();
            if (!TextUtils.isEmpty(tmpValue))
                sCPID = tmpValue;
        }

        // 1.若META_CPID 不存在或为空,则尝试从渠道配置文件中获取渠道ID
        // 2.若META_CPID 的值以"cps_a"结尾，优先尝试从渠道配置文件中获取CPID
        if (TextUtils.isEmpty(sCPID) || sCPID.endsWith("cps_a")) {
            String tmp = ChannelUtil.getChannel(context, null);
            if (!TextUtils.isEmpty(tmp))
                sCPID = tmp;
        }

        if (TextUtils.isEmpty(sCPID)) {
            // Callers must be ready for this exception when neither source gives a value; nothing
            // is cached in that case, so the next call tries again.
            throw new IllegalArgumentException("CPID NOT SET!");
        }

        return sCPID;
    }

    /**
     * 获取游戏ID号.
     *
     * @return
     */
    public static String getGameID(Context context) {
        // 若先前已获取GameID，则直接返回结果
        if (!TextUtils.isEmpty(sGAMEID)) {
            return sGAMEID;
        }

        Bundle bdl = getMetaDataInfo(context);
        if (bdl != null && bdl.get(META_GAME_ID) != null) {
            // Unlike getCPID the value is stored even if it is empty; the emptiness check just
            // below then decides whether to ask ChannelUtil.
            sGAMEID = bdl.get(META_GAME_ID).toString();
        }

        // 1.若META_GAME_ID 不存在或为空,则尝试从渠道配置文件中获取渠道ID
        // 2.若META_GAME_ID 的值以"cps"结尾，优先尝试从渠道配置文件中获取GameID
        if (TextUtils.isEmpty(sGAMEID) || sGAMEID.endsWith("cps")) {
            String tmp = ChannelUtil.getGAMEID(context, null);
            if (!TextUtils.isEmpty(tmp))
                sGAMEID = tmp;
        }

        if (TextUtils.isEmpty(sGAMEID)) {
            throw new IllegalArgumentException("GAMEID NOT SET!");
        }

        return sGAMEID;
    }

    /**
     * 获取APPKEY.
     *
     * @return
     */
    public static String getAppKey(Context context) {
        Bundle bdl = getMetaDataInfo(context);
        // Not cached: each call re-reads meta-data and throws when the key is missing.
        if (bdl == null || bdl.get(META_APPKEY) == null) {
            throw new IllegalArgumentException("must set the appKey");
        }

        return bdl.get(META_APPKEY).toString();
    }

    /**
     * 根据文件路径获得文件的后缀名 如果没有后缀返回空字符串.
     *
     * @param str 要取后缀的字符串
     * @return 对应字符串的后缀名或空
     */
    public static String getSuffix(String str) {
        String end = "";
        // Takes the text after the last dot in lower case: "a/b.TXT" gives "txt", "file." gives ""
        // and "noext" gives "".
        if (str.contains(".")) {
            end = str
                    .substring(str.lastIndexOf(".") + 1, str.length())
                    .toLowerCase(Locale.CHINESE);
        }
        return end;
    }

    /**
     * 判断两个数组是否相等.
     *
     * @param left  数组左值
     * @param right 数组右值
     * @return true: 相等。 false: 不相等
     */
    public static boolean isEqual(byte[] left, byte[] right) {
        boolean isEqual = false;
        // Two nulls compare equal and one null compares unequal; arrays of equal length are
        // compared element by element and stop at the first difference.
        if (left == null || right == null) {
            isEqual = (left == right);
        } else if (left.length == right.length) {
            isEqual = true;
            for (int i = 0; i < right.length; ++i) {
                if (left[i] != right[i]) {
                    isEqual = false;
                    break;
                }
            }
        }
        return isEqual;
    }

    /**
     * 将url中的有特殊含义的字段进行URLEncode.
     *
     * @param src
     * @return
     */
    public static String escapeSpecialCharForUrlSegments(String src) {
        // Only these four characters are replaced; "a b|c" becomes "a%20b%7Cc".
        return src.replace(" ", "%20")
                .replace("[", "%5B")
                .replace("]", "%5D")
                .replace("|", "%7C");
    }

    /**
     * 获取MODEL.
     *
     * @return
     */
    public static String getModel() {
        String model = Build.MODEL;
        try {
            // URLEncoder turns spaces into "+", so a model "Pixel 3" is returned as "Pixel+3"; if
            // encoding fails the raw value is returned.
            model = URLEncoder.encode(model, ENCODING_UTF8);
        } catch (UnsupportedEncodingException e1) {
            E(TAG, "getModel", e1);
        }
        return model;
    }

    /**
     * 获取BRAND.
     *
     * @return
     */
    public static String getBrand() {
        String brand = Build.BRAND;
        try {
            // Encoded the same way as getModel; on failure the raw brand is returned.
            brand = URLEncoder.encode(brand, ENCODING_UTF8);
        } catch (UnsupportedEncodingException e1) {
            E(TAG, "getBrand", e1);
        }
        return brand;
    }


    /**
     * 获取SDK嵌入项目的发布日期
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static Date getReleaseDate(Context context) {
        Date ret = null;
        Bundle bdl = getMetaDataInfo(context);
        // Expects "yyyy-MM-dd HH:mm:ss" parsed in the default time zone; a missing key, an empty
        // value or text that fails to parse gives null.
        if (bdl != null && bdl.containsKey(META_RELEASE_DATE)) {
            String dStr = bdl.get(META_RELEASE_DATE).toString();
            if (!TextUtils.isEmpty(dStr)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    ret = sdf.parse(dStr);
                } catch (Exception e) {
                }
            }
        }

        return ret;
    }

    public static String getEGameId(Context context) {
        String ret = null;
        Bundle bundle = getMetaDataInfo(context);
        // Bundle.getString returns null when the stored value is not a String, so a numeric
        // meta-data value reads as missing here.
        if (bundle != null && bundle.getString(META_EGAME_APP_ID) != null) {
            ret = bundle.getString(META_EGAME_APP_ID);
        }
        return ret;
    }

    public static String getWOAppId(Context context) {
        String ret = null;
        Bundle bundle = getMetaDataInfo(context);
        // Same String-only rule as getEGameId.
        if (bundle != null && bundle.getString(META_WO_APP_ID) != null) {
            ret = bundle.getString(META_WO_APP_ID);
        }
        return ret;
    }

    public static String getWOChannelId(Context context) {
        String ret = null;
        Bundle bundle = getMetaDataInfo(context);
        // Returns the value only if it was stored as a String; getWOChannelNumber reads the same
        // key as an int.
        if (bundle != null && bundle.getString(META_WO_CHANNEL_ID) != null) {
            ret = bundle.getString(META_WO_CHANNEL_ID);
        }
        return ret;
    }

    public static String getWOChannelNumber(Context context) {
        String ret = null;
        Bundle bundle = getMetaDataInfo(context);
        // Bundle.getInt returns 0 when the stored value is not an int, so a String value gives
        // "0", while an int 12 gives "12" (and getWOChannelId returns null in that case).
        if (bundle != null && bundle.containsKey(META_WO_CHANNEL_ID)) {
            ret = String.valueOf(bundle.getInt(META_WO_CHANNEL_ID));
        }
        return ret;
    }

    public static String getEGameChannelNumber(Context context){
        String ret = null;
        Bundle bundle = getMetaDataInfo(context);
        // Same int reading as getWOChannelNumber: a present key stored as a String gives "0".
        if (bundle != null && bundle.containsKey(META_EGAME_CHANNEL_ID)) {
            ret = String.valueOf(bundle.getInt(META_EGAME_CHANNEL_ID));
        }
        return ret;
    }

    public static String getYDMMAppId(Context context) {
        String ret = null;
        Bundle bundle = getMetaDataInfo(context);
        // Same String-only rule as getEGameId.
        if (bundle != null && bundle.getString(META_YDMM_APP_ID) != null) {
            ret = bundle.getString(META_YDMM_APP_ID);
        }
        return ret;
    }

    public static String getYDMMAppKey(Context context) {
        String ret = null;
        Bundle bundle = getMetaDataInfo(context);
        // Same String-only rule as getEGameId.
        if (bundle != null && bundle.getString(META_YDMM_APP_KEY) != null) {
            ret = bundle.getString(META_YDMM_APP_KEY);
        }
        return ret;
    }

    /**
     * 获取版本号(内部识别号)
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Returns -1 when the package lookup fails.
            return pi.versionCode;
        } catch (NameNotFoundException e) {
            E(TAG, "getVersionCode", e);
            return -1;
        }
    }

    /**
     * 获取版本号(内部显示名称)
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Returns "" when the package lookup fails.
            return pi.versionName;
        } catch (NameNotFoundException e) {
            E(TAG, "getVersionName", e);
            return "";
        }
    }

    /**
     * 获取Android OS版本
     */
    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取手机IMEI
     *
     * @param context
     * @return String
     */
    public static String getIMEI(Context context) {
        String s = null;
        try {
            // Any exception, such as a missing permission or service, is swallowed and gives null.
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            s = telMgr.getDeviceId();
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * 获取mac地址
     *
     * @param context
     * @return String
     */
    public static String getMAC(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String macAddress = info.getMacAddress();
            // Empty addresses, any address containing "00:00:00" and any exception all give null,
            // which getDid then treats as a missing MAC.
            if (!TextUtils.isEmpty(macAddress)) {
                if (!macAddress.contains("00:00:00")) {
                    return macAddress;
                } else {
                    return null;
                }

            } else {
                return null;
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取应用名称
     *
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        PackageManager pm = context.getPackageManager();
        // Uses the label the PackageManager resolves for this application's info.
        return pm.getApplicationLabel(info).toString();
    }

    /**
     * 获取应用包名
     *
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {

        String packageName = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            // Returns "" when the lookup fails.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            packageName = pi.packageName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageName;
    }

    /**
     * 获取支付广播的BroadcastReceiver的Action
     */

    public static String getPayBroadcast(Context context) {
        // Built once as the prefix followed directly by the package name with no separator, so
        // package "a.b" gives "com.obravan.sdk.paya.b"; later calls return the stored value.
        if (PAYBROADCAST == null || "".equals(PAYBROADCAST.trim())) {
            PAYBROADCAST = "com.obravan.sdk.pay" + getPackageName(context);
        }
        D("PAYBROADCAST", PAYBROADCAST);
        return PAYBROADCAST;
    }

    /**
     * 根据id的字符串,获取res中id的文件ID
     *
     * @param name
     * @return
     */
    public static int get_R_id(Context context, String name) {
        int id = 0;

        try {
            // Reflects on the generated R$id class under the Context's package name, so the
            // resource class must live in that package. A missing class or field, or any listed
            // reflection error, leaves the result 0.
            Class<?> c = Class.forName(context.getPackageName() + ".R$id");
            Field field = c.getField(name);
            // The field is static, so the argument passed to get() is not used to locate it.
            Object propertyValue = field.get(c);
            id = (Integer) propertyValue;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 根据String的字符串,获取res中string的文件ID
     *
     * @param name
     * @return
     */
    public static int get_R_String(Context context, String name) {
        int id = 0;

        try {
            // Same lookup as get_R_id against R$string, but failures are ignored silently and give
            // 0.
            Class<?> c = Class.forName(context.getPackageName() + ".R$string");
            Field field = c.getField(name);
            Object propertyValue = field.get(c);
            id = (Integer) propertyValue;
        } catch (SecurityException
                | IllegalArgumentException
                | ClassNotFoundException
                | NoSuchFieldException
                | IllegalAccessException ignore) {
        }
        return id;
    }

    /**
     * 根据drawable的字符串,获取res中drawable的文件ID
     *
     * @param name
     * @return
     */
    public static int get_R_Drawable(Context context, String name) {
        int id = 0;

        try {
            // Same lookup against R$drawable; a found ID is also logged through D.
            Class<?> c = Class.forName(context.getPackageName() + ".R$drawable");
            Field field = c.getField(name);
            Object propertyValue = field.get(c);
            id = (Integer) propertyValue;
            D("R_Drawable_id", "R_Drawable :" + name + "get_R_Drawable id = " + id);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 根据color的字符串,获取res中color的文件ID
     *
     * @param name
     * @return
     */
    public static int get_R_Color(Context context, String name) {
        int id = 0;

        try {
            // Same lookup against R$color, returning 0 on any listed failure.
            Class<?> c = Class.forName(context.getPackageName() + ".R$color");
            Field field = c.getField(name);
            Object propertyValue = field.get(c);
            id = (Integer) propertyValue;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 根据raw的字符串,获取res中raw的文件ID
     *
     * @param name
     * @return
     */
    public static int get_R_Raw(Context context, String name) {
        int id = 0;

        try {
            // Same lookup against R$raw, returning 0 on any listed failure.
            Class<?> c = Class.forName(context.getPackageName() + ".R$raw");
            Field field = c.getField(name);
            Object propertyValue = field.get(c);
            id = (Integer) propertyValue;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 根据layout的字符串,获取res中layout的文件ID
     *
     * @param name
     * @return
     */
    public static int get_R_Layout(Context context, String name) {
        int id = 0;

        try {
            // Same lookup against R$layout, returning 0 on any listed failure.
            Class<?> c = Class.forName(context.getPackageName() + ".R$layout");
            Field field = c.getField(name);
            Object propertyValue = field.get(c);
            id = (Integer) propertyValue;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 根据style的字符串,获取res中style的文件ID
     *
     * @param name
     * @return
     */
    public static int get_R_Style(Context context, String name) {
        int id = 0;

        try {
            // Same lookup against R$style, returning 0 on any listed failure.
            Class<?> c = Class.forName(context.getPackageName() + ".R$style");
            Field field = c.getField(name);
            Object propertyValue = field.get(c);
            id = (Integer) propertyValue;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return id;
    }

    public static String getSim(Context context) {
        // Returns whatever TelephonyManager reports, including null; nothing is caught here.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = tm.getSimSerialNumber();
        return sim;
    }

    public static String getLocalIpAddress(Context context) {
        // Makes a blocking HTTP request on the calling thread, so it must not run on the main
        // thread.
        HttpURLConnection httpConnection = null;
        try {
            URL infoUrl = new URL("http://iframe.ip138.com/ic.asp");
            URLConnection connection = infoUrl.openConnection();
            httpConnection = (HttpURLConnection) connection;
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                StringBuilder strber = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                    strber.append(line + "\n");

                inStream.close();
                // 从反馈的结果中提取出IP地址
                int start = strber.indexOf("[");
                int end = strber.indexOf("]", start + 1);
                String ip = strber.substring(start + 1, end);
                PrefUtil.setIP(context, ip);
                return ip;
            }
        } catch (MalformedURLException e) {
            E(TAG, "getLocalIpAddress meet MalformedURLException", e);
        } catch (IOException e) {
            E(TAG, "getLocalIpAddress meet IOException", e);
        } catch (Exception e) {
            E(TAG, "getLocalIpAddress meet Exception", e);
        } finally {
            // The connection is released on every path, including the early return of a fresh
            // address.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }

        String ip = PrefUtil.getIP(context);
        if (TextUtils.isEmpty(ip)) {
            ip = "127.0.0.1";
        }
        return ip;
    }


    public static String getStringResponse(HttpResponse response, Context context, HashMap<String, Object> toReturn, int action) {
        String result = null;
        HttpEntity entity = response.getEntity();
        String strResult = null;
        try {
            // A missing entity leaves strResult null, and the method returns null without touching
            // toReturn.
            if (entity == null) {
                strResult = null;
            } else {
                strResult = EntityUtils.toString(response.getEntity());
            }
            try {

                if (!TextUtils.isEmpty(strResult)) {
                    JSONObject jsonObj = new JSONObject(strResult);
                    // A reply without an integer "rc" throws JSONException and gives null; when
                    // "rc" is present it is always copied into toReturn, even if it is not
                    // RESULT_OK, so toReturn must not be null for a non-empty body.
                    int resultCode = jsonObj.getInt("rc");
                    toReturn.put("rc", resultCode);
                    if (RESULT_OK == resultCode) {
                        if (jsonObj.has("data")) {
                            String strData = jsonObj.getString("data");
                            if (!TextUtils.isEmpty(strData)) {
                                // Only a reply with rc 100 and a non-empty "data" string reaches
                                // here; the returned text is the output of
                                // DESUtil.getInstance().getDesAndBase64String on that string.
                                result = DESUtil.getInstance().getDesAndBase64String(strData);
                            } else {
                                result = null;
                            }
                        } else {
                            result = null;
                        }

                    } else {
                        result = null;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        } catch (ParseException e) {
            // Parse and read failures are logged through D, so they are invisible when sDebug is
            // false, and the result stays null.
            D(TAG, "getStringResponse meet ParseException", e);
        } catch (IOException e) {
            D(TAG, "getStringResponse meet IOException", e);
        }
        return result;

    }

    public static InputStream getInputStreamResponse(HttpResponse response) {
        InputStream result = null;
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            try {
                // Returns the stream given by AndroidHttpClient.getUngzippedContent; a missing
                // entity or a failure in that call gives null.
                result = AndroidHttpClient.getUngzippedContent(entity);
            } catch (IllegalStateException e) {
                D(TAG, "getInputStreamResponse meet IllegalStateException", e);
            } catch (IOException e) {
                D(TAG, "getInputStreamResponse meet IOException", e);
            }
        }
        return result;
    }


    /**
     * 字符串前补零
     *
     * @param str 需要补零的字符串
     * @param len 补零后字符串长度
     * @return
     */
    public static String prefixZero(String str, int len) {
        int strLen = str.length();
        // Inserts len - strLen zeros at the front: ("ab", 5) gives "000ab". Strings already len or
        // longer are returned unchanged.
        if (strLen < len) {
            StringBuffer sbf = new StringBuffer(str);
            for (int i = len - strLen; i > 0; i--) {
                sbf.insert(0, '0');
            }
            str = sbf.toString();
        }
        return str;
    }


    /**
     * MD5
     *
     * @param file
     * @return
     */
    public static String getFileMD5(File file) {
        // Anything that is not a regular file, such as a directory or missing path, gives null.
        if (file.isFile()) {
            int len;
            byte buffer[] = new byte[1024];
            FileInputStream in;
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);

                // Reads in 1024-byte chunks and feeds only the bytes actually read into the
                // digest.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // BigInteger drops leading zero digits, so a digest starting with 0x0f prints 31 hex
            // characters; prefixZero pads it back to 32.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return prefixZero(bigInt.toString(16), 32);
        }

        return null;
    }

    public static String getAppMeta(Context context, String META_KEY) {
        String value = null;
        Bundle bdl = getMetaDataInfo(context);
        // Like getAppKey this throws for a missing key, and numeric values come back as their
        // decimal text.
        if (bdl == null || bdl.get(META_KEY) == null) {
            throw new IllegalArgumentException("must set the meta data");
        }

        value = bdl.get(META_KEY).toString();

        return value;
    }

    public static String md5Digest(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes("UTF-8"));
            byte[] hash = md5.digest();

            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Pads each byte to two hex digits: byte 0x0a gives "0a" rather than "a", so the
                // result is always 32 characters. Any exception, including a null text, ends in
                // null.
                if ((b & 0xFF) < 0x10) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }

            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getCPUModel() {
        String realABI = "unknown";
        String CPU_ABI = "unknown";
        String CPU_ABI2 = "unknown";
        try {
            // CPU_ABI2 is read by reflection, and only on API level 8 and above; any failure
            // leaves both values as set so far.
            CPU_ABI = (Build.CPU_ABI == null) ? "unknown" : Build.CPU_ABI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                CPU_ABI2 = (String) Build.class.getDeclaredField("CPU_ABI2").get(null);
            }
        } catch (Exception e) {
        }
        // x86 wins first, then armeabi-v7a, then armeabi, checked in either ABI field. Anything
        // else joins both values, so hypothetical values "mips" and "unknown" give "mips_unknown".
        if (CPU_ABI.equals("x86")) {
            realABI = "x86";
        } else if (CPU_ABI.equals("armeabi-v7a") || CPU_ABI2.equals("armeabi-v7a")) {
            realABI = "armeabi-v7a";
        } else if (CPU_ABI.equals("armeabi") || CPU_ABI2.equals("armeabi")) {
            realABI = "armeabi";
        } else {
            realABI = CPU_ABI + "_" + CPU_ABI2;
        }
        return realABI;
    }


    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Matches this process's pid against the running processes; null when none matches or
            // when anything throws.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    public static void callPhone(Context context, String number) {
        try {
            Intent callIntent = new Intent();//创建Intent对象
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call. Any failure to start the activity is printed and ignored.
            callIntent.setAction(Intent.ACTION_DIAL);//设置Action
            callIntent.setData(Uri.parse("tel:" + number));//设置拨打电话的数据
            context.startActivity(callIntent);//打开拨号界面
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
}
