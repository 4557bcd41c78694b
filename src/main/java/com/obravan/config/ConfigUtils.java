/*
 * Collects device, app, user and location details into a new string map on each call, under short
 * keys such as mb, pn, imei and citycode.
 */
package com.obravan.config;

import android.content.Context;
import android.text.TextUtils;

import com.obravan.payment.UserInfo;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.GEOInfo;
import com.obravan.sdk.common.utils.GEOUtils;
import com.obravan.sdk.common.utils.MobileNetworkOperators;
import com.obravan.sdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ConfigUtils {

	public static Map<String, String> getClientInfoMap(Context context)
	{
		Map<String, String> paramMap = new HashMap<String, String>();
		
		String iccid = MobileNetworkOperators.getICCID();
		String imsi = MobileNetworkOperators.getIMSI();
		// Falls back to getIMSCode only when the IMSI is null or empty; that result may itself be
		// empty, and the check below handles it.
		if(TextUtils.isEmpty(imsi)) {
			imsi = MobileNetworkOperators.getIMSCode();
		}
		String imei = MobileNetworkOperators.getIMEI();

		paramMap.put("mb", BaseUtils.getBrand()); 				// mobile brand
		paramMap.put("mm", BaseUtils.getModel()); 				// mobile model name
		paramMap.put("pn", BaseUtils.getPackageName(context)); 	// package name
		paramMap.put("cpid", BaseUtils.getCPID(context));		// channel id
		paramMap.put("id", BaseUtils.getGameID(context)); 		// game id
		paramMap.put("vc", String.valueOf(BaseUtils.getVersionCode(context))); 	// version code
		
		// Null or empty identifiers are sent as "0", so these three keys are always present; for
		// example, a device with neither an IMSI nor an IMS code gets imsi=0.
		paramMap.put("imei", TextUtils.isEmpty(imei) ? "0" : imei);
		paramMap.put("imsi", TextUtils.isEmpty(imsi) ? "0" : imsi);
		paramMap.put("iccid", TextUtils.isEmpty(iccid) ? "0" : iccid);		
		
		UserInfo userinfo = Utils.loadUserInfo(context);
		// The mid, mexp and mpay keys are added only when saved user info exists; otherwise the
		// map simply lacks them.
		if(userinfo != null) {
			paramMap.put("mid", String.valueOf(userinfo.getMemberId())); // user member id
			paramMap.put("mexp", String.valueOf(userinfo.getExp()));		// user exp
			paramMap.put("mpay", String.valueOf(userinfo.getPayAmount()));	// user pay amount
		}
		
		GEOInfo geoInfo = GEOUtils.getLatestLocation(context);
		// lo and la are written whenever a location exists, while citycode needs a non-negative
		// code and city and province need non-empty names. A location with city code -1 and no
		// names therefore yields only lo and la.
		if(geoInfo != null) {
			
			paramMap.put("lo", String.valueOf(geoInfo.getLongitude()));		// user location
			paramMap.put("la", String.valueOf(geoInfo.getLatitude()));
			
			if(geoInfo.getCityCode() >= 0) {
				paramMap.put("citycode", String.valueOf(geoInfo.getCityCode()));
			}
			
			if(!TextUtils.isEmpty(geoInfo.getCityName())) {
				paramMap.put("city", geoInfo.getCityName());
			}
			
			if(!TextUtils.isEmpty(geoInfo.getProvinceName())) {
				paramMap.put("province", geoInfo.getProvinceName());
			}
		}

		return paramMap;
	}
}
