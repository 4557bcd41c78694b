/*
 * Keeps the device's last known location in memory and in the "geo_info" SharedPreferences file,
 * refreshing it from the Baidu IP location service at most once per configured number of days.
 * updateCurrentLocationWithIP gets the cached record through getLatestLocation, which loads it
 * lazily, and returns early while that record is recent enough. Otherwise a new thread calls
 * queryGEOInfoByIP, which fetches and parses the JSON reply through httpGet. saveLatestLocation
 * then writes the result and replaces the shared _latestGEOInfo cache. Update times are stored as
 * text in dtFormat, so only second precision survives a save and reload.
 */
package com.obravan.sdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 定位组件
 */
@SuppressLint("SimpleDateFormat")
public class GEOUtils {

    /**
     * Threshold in whole days used by updateCurrentLocationWithIP; it is not final, so
     * setUpdateInterval changes it for the whole process, and it only starts equal to
     * DEFAULT_LOCATION_UPDATE_INTERVAL without being tied to it.
     */
    private static int LOCATION_UPDATE_INTERVAL = 7;             // 定位间隔(天)

    /**
     * Both timeouts are applied in httpGet; a connection or read that stalls longer throws there
     * and httpGet returns null.
     */
    static final int    TIMEOUT_CONN                = 3 * 1000;             // HTTP 连接超时时间(ms)
    static final int    TIMEOUT_SO                  = 6 * 1000;             // Socket 超时时间(ms)
    /**
     * queryGEOInfoByIP appends the app key and a coordinate parameter to this as a query string.
     */
    static final String IP_QUERY_URL                = "https://api.map.baidu.com/location/ip";       // 按IP查询定位信息
    public static final int    DEFAULT_LOCATION_UPDATE_INTERVAL = 7;                                //  默认定位更新间隔(天)

    /**
     * Shared by getDateTimeStr and getDateTimeFromStr so a saved update time parses back; the
     * pattern has no milliseconds, so they are dropped on every save.
     */
    private static final String dtFormat = "yyyy-MM-dd HH:mm:ss";

    private static final String TAG = "Landlord";



    /********************************************************
     *
     * 定位相关 API
     *
     ********************************************************/
    private static GEOInfo _latestGEOInfo = null;

    /**
     * 获取本地缓存的上一次获取的位置信息（如果有）
     *
     * @param context                           应用Context
     * @return
     */
    public static GEOInfo getLatestLocation(Context context){
        // The preferences are read only while the in-memory copy is null, and it stays null, to be
        // reread on the next call, when nothing valid is stored; after a successful load or save,
        // later calls return that same object.
        if(_latestGEOInfo == null)
            _latestGEOInfo = loadLatestLocation(context);
        return _latestGEOInfo;
    }

    /**
     * 从本地文件中恢复上一次的定位信息
     * @param context                           应用上下文
     * @return
     */
    private static GEOInfo loadLatestLocation(Context context){
        GEOInfo latestLoc = null;
        try {
            // Same file name and keys as saveLatestLocation; the two must stay in step.
            SharedPreferences sp = context.getSharedPreferences("geo_info", Context.MODE_PRIVATE);
            // The city code is stored as a string, and the default "-1" means nothing has been
            // saved; text that does not parse as an int throws and ends in the catch, giving null.
            int cityCode = Integer.parseInt(sp.getString("citycode" ,"-1"));
            if(cityCode < 0) {
                Log.d(TAG, "No local Location info");
                return null;
            }

            String latitudStr = sp.getString("latitude" ,"0");
            String lonStr = sp.getString("longitude" ,"0");
            String cityName = sp.getString("cityname","");
            String provinceName = sp.getString("province", "");
            String distName = sp.getString("district", "");
            String streetName = sp.getString("street", "");
            String streetNo = sp.getString("streetnumber", "");
            String address = sp.getString("address", "");
            String updateTime = sp.getString("updatetime", "");

            int gType = sp.getInt("geotype", 1);
            latestLoc = new GEOInfo(gType);
            // A malformed stored coordinate makes parseDouble throw, which also drops the whole
            // record to null.
            latestLoc.setLatitude(Double.parseDouble(latitudStr));
            latestLoc.setLongitude(Double.parseDouble(lonStr));
            latestLoc.setCityCode(cityCode);
            latestLoc.setCityName(cityName);
            latestLoc.setProvinceName(provinceName);
            latestLoc.setDistrictName(distName);
            latestLoc.setStreetName(streetName);
            latestLoc.setStreetNumber(streetNo);
            latestLoc.setAddress(address);
            // An empty or unparseable update time gives a null date, and
            // updateCurrentLocationWithIP then treats the record as stale and queries again.
            Date date = getDateTimeFromStr(updateTime);
            latestLoc.setUpdateTime(date);

            Log.d(TAG, "Latest Location => " + latestLoc.toString());
        } catch (Exception e){
            e.printStackTrace();
            latestLoc = null;
        }
        return latestLoc;
    }

    /**
     * 将上一次的定位信息保存到本地
     *
     * @param context                   应用上下文
     * @param geoInfo                   定位信息
     */
    private static void saveLatestLocation(Context context, GEOInfo geoInfo){
        // queryGEOInfoByIP returns null on any failure, so a failed query arrives here and leaves
        // both the stored record and the cache unchanged.
        if(context == null || geoInfo == null)
            return;
        try {
            SharedPreferences sp = context.getSharedPreferences("geo_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("geotype", geoInfo.getGEOType());
            editor.putString("latitude", String.valueOf(geoInfo.getLatitude()));
            editor.putString("longitude", String.valueOf(geoInfo.getLongitude()));
            editor.putString("citycode", String.valueOf(geoInfo.getCityCode()));
            editor.putString("cityname", getEmptyStringWhenNull(geoInfo.getCityName()));
            editor.putString("province", getEmptyStringWhenNull(geoInfo.getProvinceName()));
            editor.putString("district", getEmptyStringWhenNull(geoInfo.getDistrictName()));
            editor.putString("street", getEmptyStringWhenNull(geoInfo.getStreetName()));
            editor.putString("streetnumber", getEmptyStringWhenNull(geoInfo.getStreetNumber()));
            editor.putString("address", getEmptyStringWhenNull(geoInfo.getAddress()));
            // The update time is set on the passed object itself before being written, so the
            // cached instance and the stored string hold the same moment, the stored one to the
            // second.
            geoInfo.setUpdateTime(new Date());
            editor.putString("updatetime", getDateTimeStr(geoInfo.getUpdateTime()));
            // commit writes synchronously; when called from updateCurrentLocationWithIP this runs
            // on its worker thread.
            editor.commit();

            // The cache is replaced only after the commit call, so getLatestLocation then returns
            // this object without rereading preferences.
            _latestGEOInfo = geoInfo;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *  根据IP获取Baidu地理位置信息
     *
     * @param _baiduAppKey              百度接口 AppKey
     */
    private static GEOInfo queryGEOInfoByIP(String _baiduAppKey){
        String requestURL = IP_QUERY_URL + "?ak=" + _baiduAppKey + "&coor=bd09ll";
        GEOInfo geo = null;
        try {
            String resp = httpGet(requestURL);
            Log.d(TAG, "Baidu IP GEO Query Response  ======== " + resp);
            // httpGet gives null on any network or HTTP failure; an empty body is handled the same
            // way and the method returns null.
            if(resp == null || "".equals(resp))
                return geo;

            // 转化为 JSON 对象
            JSONObject root = new JSONObject(resp);
            // Any status other than 0 counts as a failed lookup; getInt and getJSONObject throw on
            // a missing key, which the outer catch turns into null.
            int respResult = root.getInt("status");
            if (respResult != 0)
                return geo;

            JSONObject content = root.getJSONObject("content");
            JSONObject detail = content.getJSONObject("address_detail");

            // A missing city_code defaults to -1 and rejects the reply, so any GEOInfo returned
            // has a city code of 0 or more.
            int cityCode = detail.optInt("city_code", -1);
            if(cityCode < 0)
                return geo;

            geo = new GEOInfo(1);
            geo.setCityCode(cityCode);
            geo.setCityName(detail.optString("city", ""));
            geo.setDistrictName(detail.optString("district", ""));
            geo.setProvinceName(detail.optString("province",""));
            geo.setStreetName(detail.optString("street", ""));
            geo.setStreetNumber(detail.optString("street_number", ""));
            // The full address is read from the top level of the reply, not from content.
            geo.setAddress(root.optString("address", ""));

            // Without a point object, latitude and longitude keep whatever a new GEOInfo starts
            // with.
            JSONObject p = content.optJSONObject("point");
            if (p != null) {
                double _latitude = 0;
                double _longitude = 0;
                // x is the longitude and y the latitude; if x parses and y does not, the parsed
                // longitude is kept, the latitude stays 0, and the record is still returned.
                try {
                    _longitude = Double.parseDouble(p.optString("x", "0"));
                    _latitude = Double.parseDouble(p.optString("y", "0"));
                }catch (Throwable e){
                    Log.e(TAG, "Point Data Format Error!");
                    e.printStackTrace();
                }
                geo.setLatitude(_latitude);
                geo.setLongitude(_longitude);
            }

            Log.d(TAG, "Baidu IP GEO Query Result  ======== " + geo.toJSONStr());

        }catch (Exception e){
            Log.e(TAG, "Query GEOINFO by IP fail => " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        return geo;
    }

    /**
     *  计算当前日期距离给定日期的天数
     *
     * @param startDay                      给定日期
     * @param endDay                        当前日期
     * @return
     */
    private static int getIntervalDays(Date startDay, Date endDay) {
        // A null on either side counts as zero days.
        if (startDay == null || endDay == null)
            return 0;

        // The millisecond difference is divided by one day and truncated toward zero, so a gap of
        // 7 days 23 hours gives 7; the result is negative when startDay is after endDay.
        return (int) ((endDay.getTime() - startDay.getTime()) / (24 * 60 * 60 * 1000));
    }

    /**
     * 更新当前地理位置信息
     *
     * @param context               应用上下文
     */
    public static void  updateCurrentLocationWithIP(final Context context, final String appKey){
        // This check runs on the caller's thread and may read preferences on first use; only the
        // network query and the save move to the background thread.
        GEOInfo gi = getLatestLocation(context);
        // A record with city code 0 or no update time never counts as fresh, so it is always
        // queried again.
        if(gi != null && gi.getCityCode() > 0 && gi.getUpdateTime() != null){
            // Math.abs makes a future update time count by its distance too; with the interval at
            // 7, a gap of 7 days 23 hours truncates to 7 and is skipped, while 8 full days
            // triggers a query.
            int inter = Math.abs(getIntervalDays(gi.getUpdateTime(), new Date()));
            Log.d(TAG, "Last Update : " + getDateTimeStr(gi.getUpdateTime()) + " [ " + inter + " days before ]");
            if(inter <= LOCATION_UPDATE_INTERVAL){
                Log.d(TAG, "Ignore Location Update, Interval < " + LOCATION_UPDATE_INTERVAL);
                return;
            }
        }

        // The method returns at once with nothing for the caller; the new location is seen only
        // through getLatestLocation after the thread finishes, and each stale call starts another
        // thread.
        new Thread(new Runnable() {
            public void run() {
                // 默认使用百度提供的地理信息服务
                GEOInfo geo = queryGEOInfoByIP(appKey);

                saveLatestLocation(context, geo);
            }
        }).start();
    }


    private static String getDateTimeStr(Date date){
        try{
            if(date != null) {
                // A new formatter is built per call; null input or a formatting failure gives
                // null.
                DateFormat df = new SimpleDateFormat(dtFormat);
                return df.format(date);
            } else
                return null;
        } catch(Exception e){
            return null;
        }
    }

    private static Date getDateTimeFromStr(String dtStr){
        try{
            // Null or empty text returns null without parsing; text that does not match dtFormat
            // throws and also gives null.
            if(!TextUtils.isEmpty(dtStr)) {
                DateFormat df = new SimpleDateFormat(dtFormat);
                return df.parse(dtStr);
            } else
                return null;
        } catch(Exception e){
            return null;
        }
    }

    private static String getEmptyStringWhenNull(String str){
        if(str == null)
            return "";
        else
            return str;
    }

    /**
     * HTTP GET 请求
     *
     * @param url                               请求地址
     * @return
     */
    private static String httpGet(String url){
        HttpURLConnection conn = null;
        InputStreamReader in = null;
        try {
            URL targetUrl = new URL(url);
            conn = (HttpURLConnection)targetUrl.openConnection();
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");
            conn.setRequestProperty("Content-type", "text/html");
            conn.setRequestProperty("Connection", "close");
            conn.setUseCaches(false);
            conn.setConnectTimeout(TIMEOUT_CONN);
            conn.setReadTimeout(TIMEOUT_SO);
            conn.setDoOutput(false);
            conn.setDoInput(true);

            in = new InputStreamReader(conn.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(in);
            String retData = "";
            String inputLine = null;
            // Every line gets a trailing newline, so a non-empty body always ends with one; the
            // reader decodes with the platform default charset.
            while((inputLine = bufferedReader.readLine()) != null){
                retData += inputLine + "\n";
            }

            return retData;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(in != null){
                try {
                    in.close();
                }catch (Exception e){
                    ;
                }
            }
            if(conn != null){
                conn.disconnect();
            }
        }

        return null;
    }

    /**
     * 设置用户定位间隔时间(单位：天)
     *
     * @param days
     */
    public static void setUpdateInterval(int days){
        // No range check: with 0, a record less than one full day old still skips the query, and
        // any negative value makes every call query again.
        LOCATION_UPDATE_INTERVAL = days;
    }

}
