/*
 * Identifies the mobile carrier and reads SIM identifiers through TelephonyManager, keeping the
 * application context, the SIM details and the detected carrier in static fields shared by all
 * callers. init must run first, because before it the SIM read and the network-operator query fail
 * inside their catches, and the empty SIM record is then cached for the life of the process.
 * getCurrentCarrier matches the SIM's IMSI against known prefixes and, when that gives
 * Carrier_Unknown, matches the network operator code the same way.
 */
package com.obravan.sdk.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * 移动网络服务提供商
 *
 */
public class MobileNetworkOperators {
    public static final int Carrier_Unknown = 0;
    public static final int Carrier_10086 = 1;            // 中国移动
    public static final int Carrier_10010 = 2;            // 中国联通
    public static final int Carrier_10000 = 3;            // 中国电信
    public static final int Carrier_10050 = 4;            // 中国铁通

    private static Context       s_Context     = null;
    /**
     * -1 means not yet detected; getCurrentCarrier fills it once, and setCurrentCarrier can
     * override it or, with a negative value, force detection again.
     */
    private static int s_Carrier = -1;
    /**
     * Filled once by getSimCard and never reread.
     */
    private static SIMCard s_SimCard = null;

    /**
     * 初始化，保存应用上下文
     * @param context
     */
    public static void init(Context context) {
        s_Context = context;
    }

    /**
     * 设置当前网络运营商
     *
     * @param op
     */
    public static void setCurrentCarrier(int op) {
        s_Carrier = op;
    }


    /**
     * 获取当前网络运营商
     *
     * @return
     */
    public static int getCurrentCarrier() {
        if(s_Carrier < 0) {
            s_Carrier = getCarrierByIMSI(getSimCard().getIMSI());
            // Carrier_Unknown (0) is cached as well, because only negative values trigger
            // detection.
            if(s_Carrier == Carrier_Unknown) {
                // The network operator string is checked against the same prefix table as an IMSI.
                s_Carrier = getCarrierByIMSI(getIMSCodeByBaseStation());
            }
        }
        return s_Carrier;
    }

    /**
     * 根据IMSI号码识别运营商
     *
     * @param imsi                      IMSI编号
     * @return
     */
    private static int getCarrierByIMSI(String imsi) {
        if (TextUtils.isEmpty(imsi))
            return Carrier_Unknown;

        // Prefix matching only: each carrier covers several five-digit prefixes, and anything
        // else, including null or empty text, is Carrier_Unknown.
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
            Log.d("SIM", "中国移动 IMSI => " + imsi);
            return Carrier_10086;
        } else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
            Log.d("SIM", "中国联通 IMSI => " + imsi);
            return Carrier_10010;
        } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
            Log.d("SIM", "中国电信 IMSI => " + imsi);
            return Carrier_10000;
        } else if(imsi.startsWith("46020")){
            Log.d("SIM", "中国铁通 IMSI => " + imsi);
            return Carrier_10050;
        }else {
            return Carrier_Unknown;
        }
    }

    /**
     * 获取 IMSI 中的运营商编码
     *
     * @param imsi
     * @return          运营商代码(2位)
     */
    public static String getIssuerCodeFromIMSI(String imsi) {
        // Returns the two characters after the three-digit prefix, so an IMSI starting "46001"
        // gives "01"; fewer than ten characters or another prefix gives null.
        if(!TextUtils.isEmpty(imsi) && imsi.length() >= 10 && imsi.startsWith("460"))
            return imsi.substring(3, 5);
        else
            return null;
    }

    /**
     * 获取 ICCID 中的运营商编码
     *
     * @param iccid
     * @return          运营商代码(2位)
     */
    public static String getIssuerCodeFromICCID(String iccid) {
        // Same idea for an ICCID: one starting "898601" gives "01"; it needs at least twelve
        // characters and the "8986" prefix, otherwise null.
        if(!TextUtils.isEmpty(iccid) && iccid.length() >= 12 && iccid.startsWith("8986"))
            return iccid.substring(4, 6);
        else
            return null;
    }


    /**
     * 获取手机本地号码
     * @param context
     * @return
     */
    public static String getNativePhoneNumber(Context context) {
        String NativePhoneNumber = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Null when the lookup throws, for example on a null context or a SecurityException
            // from a missing permission.
            NativePhoneNumber = telephonyManager.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NativePhoneNumber;
    }

    /**
     * 获取 SIM 卡默认的 IMSI、ICCID 号码
     *
     * @param context   应用上下文
     * @return
     */
    private static SIMCard readDefaultSimInfo(Context context) {
        // Any exception leaves an empty card rather than null, so callers can use its getters
        // without a null check.
        SIMCard sc = new SIMCard();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String imsi = tm.getSubscriberId();
            String iccid = tm.getSimSerialNumber();
            // The IMEI is read with s_Context rather than the context argument; getSimCard passes
            // s_Context, so the two agree there.
            String imei = BaseUtils.getIMEI(s_Context);
            Log.d("SIM", "IMSI (Single Card) => " + imsi);
            Log.d("SIM", "ICCID (Single Card) => " + iccid);
            Log.d("SIM", "IMEI  =>  " + imei);
            // ICCID and IMEI are kept only when an IMSI was read.
            if (!TextUtils.isEmpty(imsi)) {
                sc.setIMSI(imsi);
                sc.setICCID(iccid);
                sc.setIMEI(imei);
            }
        } catch (Exception e) {
        }

        return sc;
    }




    /**
     * 获取 ICCID 编码
     */
    public static String getICCID(){
        return getSimCard().getICCID();
    }

    /**
     * 获取 IMSI 编码
     */
    public static String getIMSI(){
        return getSimCard().getIMSI();
    }

    /**
     * 获取 SIM 卡基站 IMS 区域编码
     */
    public static String getIMSCode(){
        // Unlike the SIM values this is not cached, so each call queries the network operator
        // again.
        return getIMSCodeByBaseStation();
    }

    /**
     * 设备IMEI
     */
    public static String getIMEI(){
        return getSimCard().getIMEI();
    }

    /**
     * 获取 SIM 卡信息
     *
     * @return
     */
    private static SIMCard getSimCard(){
        if(s_SimCard == null)
            s_SimCard = readDefaultSimInfo(s_Context);
        return s_SimCard;
    }


    /**
     * 获取 SIM 卡基站IMS地区编码
     *
     * @return
     */
    private static String getIMSCodeByBaseStation(){
        String imsCode = null;
        try {
            // A null s_Context or any telephony failure is swallowed and gives null.
            TelephonyManager tm = (TelephonyManager) s_Context.getSystemService(Context.TELEPHONY_SERVICE);
            imsCode =  tm.getNetworkOperator();
            Log.d("SIM", "IMS Code => " + imsCode);
        }catch (Exception e){
            ;
        }
        return imsCode;
    }
}
