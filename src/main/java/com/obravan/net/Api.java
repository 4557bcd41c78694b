/*
 * Builds request parameter maps for login validation and order creation and hands each map to an
 * ApiAsyncTask on a new thread, identified by an action number. validate fills its own map with
 * credentials, versions, device and location data. The payment methods start from
 * generateDefaultParams, which holds device fields and an access token. The channel id from
 * BaseUtils.getCPID decides which extra login fields are read from the varargs and which login
 * type or order action is sent. The game version is shared static state, so setGameVersion must
 * run before validate or "0" is sent.
 */
package com.obravan.net;

import android.content.Context;
import android.text.TextUtils;

import com.obravan.sdk.common.net.ApiRequestListener;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.GEOInfo;
import com.obravan.sdk.common.utils.GEOUtils;
import com.obravan.sdk.common.utils.PrefUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Api {
	public static final String TAG = "Api";
	public static final int ACTION_VALIDATE = 0;

	/**
	 * Sent as v_g by validate; it stays 0 until setGameVersion is called.
	 */
	private static int _GAMEVERSION = 0;

	public static void setGameVersion(int version) {
		Api._GAMEVERSION = version;
	}

	// 自动登录认证
	public static void validate(Context context, ApiRequestListener handler,
			String user, String uid, String p, String appId, int mode,
			String... params) {
		HashMap<String, Object> people = new HashMap<String, Object>();
		people.put(USER_NAME, user);
		people.put(UID, uid);
		people.put(USER_PASSWORD, p);
		people.put(APPID, appId);
		people.put(VALIDATE_MODE, String.valueOf(mode));
		// 增加版本信息。
		people.put(GAME_VERSION, String.valueOf(_GAMEVERSION));
		people.put(CLIENT_VERSION, String.valueOf(BaseUtils.getVersionCode(context)));
		// Login type sent under t_from. It stays 0 when the channel id matches no branch below,
		// and then no token fields are taken from params.
		int type = 0;
		String cpid = BaseUtils.getCPID(context);
		// Branches are tested in order, so exact ids listed earlier win over the prefix tests
		// further down. The varargs are read by position and must hold at least as many values as
		// the matching branch reads; this branch reads params[0] as the token and params[1] as the
		// SDK version.
		if ("360_a".equals(cpid) || "zl360_a".equals(cpid) || "jm360_a".equals(cpid) || "tkx360_a".equals(cpid)) {
			type = 360;
			people.put(ACCESS_TOKEN, params[0]);
			people.put("SDK_VERSION", params[1]);
		} else if ("ycmi_a".equals(cpid) || "pldmi_a".equals(cpid) || "miol_a".equals(cpid)) {
			type = 27;
			people.put(ACCESS_TOKEN, params[0]);
			people.put(THIRD_UID, params[1]);
		} else if ("bdo_a".equals(cpid)) {
			type = 29;
			people.put(ACCESS_TOKEN, params[0]);
			people.put(THIRD_UID, params[1]);
		} else if ("lx_a".equals(cpid) || "pldlx_a".equals(cpid)) {
			type = 30;
			people.put(ACCESS_TOKEN, params[0]);
		} else if ("tx_a".equals(cpid)){
			type = 31;
			// Unlike most branches, params[0] here is the third-party uid and params[1] the token,
			// with a third value sent as pf.
			people.put(THIRD_UID, params[0]);
			people.put(ACCESS_TOKEN, params[1]);
			people.put("pf", params[2]);
		} else if ("hw_a".equals(cpid) || "pldhw_a".equals(cpid) || "tyhw_a".equals(cpid) || "tkxhw_a".equals(cpid)) {
			type = 28;
			// With exactly four values the signed form is sent; any other count sends only
			// params[0] as the token.
			if( params.length == 4 ){ // 带有验签的登录
				people.put(THIRD_UID, params[0]);
				people.put(TIME_STAMP, params[1]);
				people.put("game_auth_sign", params[2]);
				people.put("vmode", params[3]);
			}
			else {
				people.put(ACCESS_TOKEN, params[0]); 
			}
		} else if("tykg_a".equals(cpid)){
			type = 33;
			people.put(ACCESS_TOKEN, params[0]); 
			people.put(THIRD_UID, params[1]);
			people.put(TIME_STAMP, params[2]);
		}else if( "4399_a".equals(cpid)){
			type = 35;
			people.put(ACCESS_TOKEN, params[0]); 
			people.put(THIRD_UID, params[1]);
		}else if( cpid.equals("tyjs_a") || cpid.equals("tyqn_a") ||
				cpid.equals("tyky_a")
				|| cpid.startsWith("tyc")
				|| cpid.startsWith("tkxc")
				|| cpid.equals("tkxxlj_a")
				){
			// Reached by the three exact ids and by any id beginning with tyc or tkxc that no
			// earlier branch matched; only a token is sent.
			type = 36;
			people.put(ACCESS_TOKEN, params[0]); 
		}else if(cpid.equals("tywdj_a")|| cpid.equals("pldw_a")){
			type = 37;
			people.put(ACCESS_TOKEN, params[0]); 
			people.put(THIRD_UID, params[1]);
		}else if(cpid.equals("tymz_a")){
			type = 38;
			people.put(ACCESS_TOKEN, params[0]); 
			people.put(THIRD_UID, params[1]);
		}else if(cpid.equals("tyuc_a")){
			type = 39;
			people.put(ACCESS_TOKEN, params[0]); 
		}else if(cpid.equals("ls_a") || cpid.equals("lsddz_a")){
			type = 7;
			people.put(ACCESS_TOKEN, params[0]); 
			people.put(THIRD_UID, params[1]);
		}else if(cpid.equals("wh_a") || cpid.equals("ss_a")){
			type = 40;
			people.put(ACCESS_TOKEN, params[0]); 
		}else if(cpid.equals("pldpyw_a") || cpid.equals("pyw_a") || cpid.equals("tkxpyw_a")){
			type = 41;
			people.put(ACCESS_TOKEN, params[0]); 
			people.put(THIRD_UID, params[1]);
		}else if(cpid.equals("pldbsj_a")){
			type = 42;
			people.put(ACCESS_TOKEN, params[0]); 
			people.put(THIRD_UID, params[1]);
		}else if(cpid.equals("pldlt_a")){
			type = 43;
			people.put(ACCESS_TOKEN, params[0]); 
		}else if(cpid.equals("plddt_a")){
			type = 44;
			people.put(ACCESS_TOKEN, params[0]); 
			people.put(THIRD_UID, params[1]);
		}else if(cpid.equals("pldnba_a")){
			type = 45;
			people.put(ACCESS_TOKEN, params[0]); 
			people.put(THIRD_UID, params[1]);
		} else if (cpid.equals("nghky_a") ){
			type = 46;
			people.put(ACCESS_TOKEN, params[0]); 
			people.put(THIRD_UID, params[1]);
			people.put("KY_CHANNEL", params[2]);
		} else if ( cpid.equals("hmq_a") ){
			type = 47;
			people.put(ACCESS_TOKEN, params[0]); 
			people.put(THIRD_UID, params[1]);
			people.put("QCHANNEL", params[2]);
		} else if ( cpid.equals("jmpapa_a") ){
			type = 48;
			people.put(ACCESS_TOKEN, params[0]); 
			people.put(THIRD_UID, params[1]);
		} else if (cpid.startsWith("18")) {
			// Ids beginning with 18 send type 22 with no extra fields, while ids beginning with 13
			// send params[0] as an auth code under t_code.
			type = 22;
		} else if (cpid.startsWith("13")) {
			type = 21;
			people.put(AUTH_CODE, params[0]);
		} else if ("mmy_a".equals(cpid)) {
			type = 1;
			people.put(ACCESS_TOKEN, params[0]);
		}  else if ("oppo_a".equals(cpid) 
				|| "pklo_a".equals(cpid) || "pldo_a".equals(cpid)) {
			type = 2;
			// This group uses its own access_token and token_secret keys rather than t_token, plus
			// t_version from params[2].
			people.put(OPPO_TOKEN, params[0]);
			people.put(OPPO_TOKEN_SECRET, params[1]);
			people.put(SDK_VERSION, params[2]);
		}
		people.put(TYPE, type);
		people.put(RENAME, 0);
		// The channel id goes under pid here, while the payment requests send it under cpid.
		people.put(CPID, BaseUtils.getCPID(context));
		people.put(DID, BaseUtils.getDid(context));
		people.put(CLIENT_ID, BaseUtils.getAppKey(context));
		
		people.put(MOBILE_BRAND, BaseUtils.getBrand());
		people.put(MOBILE_MODELS, BaseUtils.getModel());
		GEOInfo info = GEOUtils.getLatestLocation(context);
		// Location is attached only for a GEO type above 0. Each numeric field is sent only when
		// positive, so a latitude or longitude of 0 or below is left out, and empty names are
		// skipped.
		if( null != info && info.getGEOType() > 0 ) {
			people.put(LOCATION_TYPE, String.valueOf(info.getGEOType()));
			if( info.getCityCode() > 0 )
				people.put(LOCATION_CITYCODE, String.valueOf(info.getCityCode()));
			if( info.getLatitude() > 0 )
				people.put(LOCATION_LATITUDE, String.valueOf(info.getLatitude()));
			if( info.getLongitude() > 0 )
				people.put(LOCATION_LONGITUDE, String.valueOf(info.getLongitude()));
			if( !TextUtils.isEmpty(info.getCityName()))
				people.put(LOCATION_CITY, info.getCityName());
			if( !TextUtils.isEmpty(info.getProvinceName()) )
				people.put(LOCATION_PROVINCE, info.getProvinceName());
			if( !TextUtils.isEmpty(info.getAddress()))
				people.put(LOCATION_ADDRESS, info.getAddress());
		}
		// After this the map is complete and is handed to a new thread with ACTION_VALIDATE, so
		// validate returns before the request finishes.
		people.put(OS, "a");

		(new Thread(new ApiAsyncTask(context, ACTION_VALIDATE, handler, people))).start();
	}

	// PAY ORDER:默认参数+附加参数respParams
	public static void getOrder(Context context, ApiRequestListener handler,
			String order, String paymentId, String paymentName, double p,
			HashMap<String, String> respParams) {
		// Starts from the default map with the access token stored in PrefUtil, so a token must
		// already be saved there.
		HashMap<String, Object> params = generateDefaultParams(context,
				PrefUtil.getAccessToken(context));
		params.put(ORDER_ID, order);
		params.put(PAYMENT_ID, paymentId);
		params.put(PAYMENT_NAME, paymentName);
		params.put(MONEY, p);
		// action is one less than the request code sent. The default 15 becomes 16 (0x10,
		// ACTION_GET_CARRIER_ORDER), mmy_a gives 0 + 1 = ACTION_GET_MMY_ORDER, 360_a gives 16 + 1
		// = 0x11 (ACTION_GET_360_ORDER), and the q ids give 23 + 1 = 0x18 (ACTION_GET_QQ_ORDER).
		int action = 15;
		String cpid = BaseUtils.getCPID(context);
		// Ids beginning with 12 keep the default 15; this test runs before the exact-name checks.
		if (cpid.startsWith("12")) {
			action = 15;
		} else if ("mmy_a".equals(cpid)) {
			action = 0;
		} else if ("oppo_a".equals(cpid)) {
			action = 1;
		} else if ("360_a".equals(cpid) || "zl360_a".equals(cpid)) {
			action = 16;
		} else if ("sohu_a".equals(cpid)) {
			action = 18;
		} else if ("jinli_a".equals(cpid)) {
			action = 19;
		} else if ("b1_a".equals(cpid) || "b3_a".equals(cpid)
				|| "b2_a".equals(cpid) || "b4_a".equals(cpid)
				|| "pldb1_a".equals(cpid) || "pldb3_a".equals(cpid)
				|| "pldb2_a".equals(cpid) || "pldb4_a".equals(cpid)
				|| "pklb1_a".equals(cpid) || "pklb3_a".equals(cpid)
				|| "pklb2_a".equals(cpid) || "pklb4_a".equals(cpid)
				|| "tkxb3_a".equals(cpid) || "tkxb1_a".equals(cpid)
				|| "tkxb2_a".equals(cpid) || "tkxb4_a".equals(cpid)) {
			action = 20;
		} else if ("pldv_a".equals(cpid) || "tkxv_a".equals(cpid)) {
			action = 21;
		} else if ("pldnba_a".equals(cpid) ) {
			action = 22;
		} else if ("q1_a".equals(cpid) || "q2_a".equals(cpid)
				|| "q3_a".equals(cpid) || "q4_a".equals(cpid)
				|| "q5_a".equals(cpid)) {
			action = 23;
		}

		// Extra entries are copied after the defaults, so a key already set, such as p or oid, is
		// replaced by the caller's value; a null map adds nothing.
		if( null != respParams ) {
			Iterator<Map.Entry<String, String>> iter = respParams.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				params.put(key,  value);
			}
		}

		// The logged type is the value before the +1 step.
		BaseUtils.D(TAG, "GetOrder: " + cpid + " type= " + action);
		// 请求动作号为 action + 1
		(new Thread(new ApiAsyncTask(context, action + 1, handler, params)))
				.start();
	}
	
	// GET Alipay ORDER
	public static void getAliPayOrder(Context context, String accessToken, ApiRequestListener handler, 
			String orderId, double money, String curr, String desc, String channelId ) { 
		// The access token is passed in here instead of being read from PrefUtil as getOrder does.
		HashMap<String, Object> params = generateDefaultParams(context, accessToken);
		// A non-empty channelId replaces the cpid value that generateDefaultParams took from
		// BaseUtils.getCPID; null or empty keeps it.
		if( !TextUtils.isEmpty(channelId)) {
			params.put("cpid", channelId);
		}
		params.put(ORDER_ID, orderId);
		params.put(MONEY, money);
		params.put(PAY_NAME, curr);
		params.put(PAY_DESC, desc);
		// The value 2 goes under the key type, not t_from. The request uses
		// ACTION_GET_ALIPAY_ORDER (0x0d) directly, with no +1 step.
		params.put(ALI_TYPE, 2);
		(new Thread(new ApiAsyncTask(context, ACTION_GET_ALIPAY_ORDER, handler, params))).start();
	}

	// USE TOKEN
	private static HashMap<String, Object> generateDefaultParams(Context ctx,
			String accessToken) {
		// Shared by both payment methods. Callers add their own keys afterwards, and these values
		// are overwritten by any entry with the same key.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(CPID_PAY, BaseUtils.getCPID(ctx));
		params.put(DID, BaseUtils.getDid(ctx));
		// 增加客户端ID
		params.put(CLIENT_ID, BaseUtils.getAppKey(ctx));
		
		params.put(MOBILE_BRAND, BaseUtils.getBrand());
		params.put(MOBILE_MODELS, BaseUtils.getModel());
		params.put(OS, "a");// 等于a，表示代表来源是安卓端的。
		params.put(PAY_ACCESS_TOKEN, accessToken);
		return params;
	}

	// LOGIN
	static final String USER_NAME = "t_u";
	static final String UID = "t_uid";
	static final String USER_PASSWORD = "t_p";
	static final String APPID = "t_appId";
	/**
	 * Several constants share one wire key: PAYMENT_NAME and PAY_NAME are both pn, and MONEY and
	 * PAY_MONEY are both p. A put through either name replaces the other's entry.
	 */
	public static final String PAYMENT_ID = "pi";
	public static final String PAYMENT_NAME = "pn";
	public static final String MONEY = "p";
	static final String PAY_ACCESS_TOKEN = "at";
	public static final String PAY_DESC = "pd";
	static final String DID = "did";
	static final String EMAIL = "email";
	static final String MOBILE_BRAND = "mb";
	static final String MOBILE_MODELS = "mm";
	public static final String OS = "os";
	static final String THIRD_UID = "t_tuid";
	static final String ACCESS_TOKEN = "t_token";
	static final String REFRESH_TOKEN = "refresh_token";
	static final String SDK_VERSION = "t_version";
	static final String AUTH_CODE = "t_code";
	/**
	 * Carries the login type number chosen in validate.
	 */
	static final String TYPE = "t_from";
	static final String RENAME = "re";
	/**
	 * The Alipay order type uses the plain key type, separate from t_from used for login.
	 */
	static final String ALI_TYPE = "type";
	static final String TIME_STAMP = "t_ts";
	public static final String ORDER_ID = "oid";
	static final String CPID = "pid";
	static final String CPID_PAY = "cpid";
	public static final String IP = "ip";
	public static final String CLIENT_ID = "cid";
	public static final String TIMESTAMP = "t_at";
	public static final String SIGN = "s";
	public static final String PAY_NAME = "pn";
	public static final String PAY_MONEY = "p";
	// 游戏版本号。
	static final String GAME_VERSION = "v_g";
	// 客户端版本信息（主SDK版本）。
	static final String CLIENT_VERSION = "v_c";
	// 用户认证方式。
	static final String VALIDATE_MODE = "t_m";
	
	// 位置信息。
	private static final String LOCATION_ADDRESS = "l_addr";
	private static final String LOCATION_CITY = "l_cn";
	private static final String LOCATION_CITYCODE = "l_cc";
	private static final String LOCATION_LATITUDE = "l_la";
	private static final String LOCATION_LONGITUDE = "l_lo";
	private static final String LOCATION_PROVINCE = "l_pn";
	private static final String LOCATION_TYPE = "l_t";
	
	// OPPO登录认证所需要的参数。
	static final String OPPO_TOKEN = "access_token";
	static final String OPPO_TOKEN_SECRET = "token_secret";
	
	/**
	 * These are request action codes for ApiAsyncTask; getOrder reaches several of them by adding
	 * 1 to its chosen action.
	 */
	public static final int ACTION_GET_TUYOO_ORDER = 0x12;
	public static final int ACTION_GET_SOHU_ORDER = 0x13;

	public static final int ACTION_GET_MMY_ORDER = 0x01;

	public static final int ACTION_GET_OPPO_ORDER = 0x02;

	public static final int ACTION_GET_SKY_ORDER = 0x03;

	public static final int ACTION_GET_POP_ORDER = 0x04;

	public static final int ACTION_GET_PADA_ORDER = 0x05;
	
	public static final int ACTION_GET_ELU_ORDER = 0x06;

	public static final int ACTION_GET_LS_ORDER = 0x07;
	
	public static final int ACTION_GET_MM_ORDER = 0x08;	
	
	public static final int ACTION_GET_WIYUN_ORDER = 0x09;
	
	public static final int ACTION_GET_DDYDJD_ORDER = 0x0a;
	
	public static final int ACTION_GET_DDMM_ORDER = 0x0b;
	
	public static final int ACTION_GET_DDDXAYX_ORDER = 0x0c;
	
	public static final int ACTION_GET_ALIPAY_ORDER = 0x0d;

	public static final int ACTION_GET_UPAY_ORDER = 0x0e;

	public static final int ACTION_GET_CARRIER_ORDER = 0x10;

	public static final int ACTION_GET_AIWANQQ_ORDER = 0x0f; 
	public static final int ACTION_GET_360_ORDER = 0x11; 
	public static final int ACTION_GET_JINLI_ORDER = 0x14; 
	public static final int ACTION_GET_BAIDU_ORDER = 0x15;  

	public static final int ACTION_GET_VIVO_ORDER = 0x16; 
	
	public static final int ACTION_GET_NUBIA_ORDER = 0x17; 
	
	public static final int ACTION_GET_QQ_ORDER = 0x18; 
}
