/*
 * Converts an HTTP reply into a HashMap<String, Object> for a given action.
 * BaseUtils.getStringResponse receives the same map along with the response and returns the body
 * text. A non-empty body is then parsed by the parser chosen by the action, which adds fields to
 * the map. The map is returned even when the body is empty or parsing fails, so callers always get
 * a map, never null.
 */
package com.obravan.net;

import android.content.Context;
import android.text.TextUtils;

import com.obravan.sdk.common.utils.BaseUtils;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseFactory {
	private static final String TAG = "ApiResponseFactory";

	public static Object getResponse(Context ctx, int action,
			HttpResponse response, String url) {
		// Created here and shared with getStringResponse and with the parser, so whatever either
		// of them writes ends up in one map.
		HashMap<String, Object> result = new HashMap<String, Object>();
		String data = BaseUtils.getStringResponse(response, ctx, result, action);
		// An empty or null body skips parsing, and the map is returned as getStringResponse left
		// it.
		if (!TextUtils.isEmpty(data)) {
			String requestMethod = "";
			// The same action value also indexes the Hosts URL table in ApiAsyncTask. Actions
			// without a case leave only what getStringResponse stored, and requestMethod only
			// labels the log line.
			switch (action) {
			case Api.ACTION_VALIDATE:
				requestMethod = "ACTION_LOGIN";
				parseLogin(result, data);
				break;
			// 各渠道下单接口
			case Api.ACTION_GET_MMY_ORDER:
			case Api.ACTION_GET_OPPO_ORDER:
			case Api.ACTION_GET_SKY_ORDER:
			case Api.ACTION_GET_POP_ORDER:
			case Api.ACTION_GET_PADA_ORDER:
			case Api.ACTION_GET_LS_ORDER:
			case Api.ACTION_GET_MM_ORDER:
			case Api.ACTION_GET_WIYUN_ORDER:
			case Api.ACTION_GET_DDYDJD_ORDER:
			case Api.ACTION_GET_DDMM_ORDER:
			case Api.ACTION_GET_DDDXAYX_ORDER:
			case Api.ACTION_GET_UPAY_ORDER:
			case Api.ACTION_GET_CARRIER_ORDER:
			case Api.ACTION_GET_360_ORDER:
			case Api.ACTION_GET_TUYOO_ORDER:
			case Api.ACTION_GET_SOHU_ORDER:
			case Api.ACTION_GET_JINLI_ORDER:
			case Api.ACTION_GET_BAIDU_ORDER:
			case Api.ACTION_GET_VIVO_ORDER:
			case Api.ACTION_GET_NUBIA_ORDER:
			case Api.ACTION_GET_QQ_ORDER:
				// These order actions share one parser, so their results carry the same keys.
				requestMethod = "ACTION_GET_ORDER";
				parseGetOrder(result, data);
				break;
			case Api.ACTION_GET_AIWANQQ_ORDER:
				requestMethod = "ACTION_GET_ORDER";
				parseGetQQOrder(result, data);
				break;
			case Api.ACTION_GET_ALIPAY_ORDER:
				requestMethod = "ACTION_QUERY_ALIPAY_RESULT";
				parseGetAlipayOrder(result, data);
				break;
			default:
				break;

			}
			BaseUtils.D(TAG, "Action = " + action + " RequestMethod = "
					+ requestMethod + " Response is : " + result.toString());
		}
		return result;
	}

	/**
	 * Requires "oid". If it is missing, getString throws before "data" is stored, so neither key
	 * is set. On success "data" holds the whole parsed JSONObject, not a string.
	 */
	private static void parseGetOrder(HashMap<String, Object> result,
			String data) {
		BaseUtils.D(TAG, "parseGetMmyOrder body: " + data);
		if (data != null) {
			try {
				if (!TextUtils.isEmpty(data)) {
					JSONObject jsonBo = new JSONObject(data);
					result.put("oid", jsonBo.getString("oid"));
					result.put("data", jsonBo);
				}
			} catch (JSONException e) {
				BaseUtils.D(TAG, "have json exception when parseGetMmyOrder", e);
			}
		}
	}

	/**
	 * All three fields are required and stored in order. A missing later field leaves the earlier
	 * ones in place, so a body with only "oid" and "url_params" yields just those two keys.
	 */
	private static void parseGetQQOrder(HashMap<String, Object> result,
			String data) {
		BaseUtils.D(TAG, "parseGetQQOrder body: " + data);
		if (data != null) {
			try {
				if (!TextUtils.isEmpty(data)) {
					JSONObject jsonBo = new JSONObject(data);
					result.put("oid", jsonBo.getString("oid"));
					result.put("url_params", jsonBo.getString("url_params"));
					result.put("token", jsonBo.getString("token"));
				}
			} catch (JSONException e) {
				BaseUtils.D(TAG, "have json exception when parseGetMmyOrder", e);
			}
		}
	}

	/**
	 * The uid, u, access_token and refresh_token fields are required, and the other keys are
	 * copied only when present. getString turns non-string values into text, so "uid": 42 is
	 * stored as "42".
	 */
	private static void parseLogin(HashMap<String, Object> result, String data) {
		BaseUtils.D(TAG, "parseLogin body: " + data);
		if (data != null) {
			try {
				if (!TextUtils.isEmpty(data)) {
					JSONObject jsonBo = new JSONObject(data);
					result.put("uid", jsonBo.getString("uid"));
					result.put("u", jsonBo.getString("u"));
					result.put("access_token", jsonBo.getString("access_token"));
					result.put("refresh_token",
							jsonBo.getString("refresh_token"));
					if (jsonBo.has("isreg")) {
						result.put("isreg", jsonBo.getString("isreg"));
					}
					if (jsonBo.has("t_uid")) {
						result.put("t_uid", jsonBo.getString("t_uid"));
					}
					if (jsonBo.has("t_uname")) {
						result.put("t_uname", jsonBo.getString("t_uname"));
					}
					if (jsonBo.has("t_uavatar")) {
						result.put("t_uavatar", jsonBo.getString("t_uavatar"));
					}
					// config must be a JSON object and is stored re-serialized as a string. Any
					// other type throws, which leaves the fields already copied.
					if (jsonBo.has("config")) {
						result.put("config", jsonBo.getJSONObject("config")
								.toString());
					}
				}
			} catch (JSONException e) {
				BaseUtils.D(TAG, "have json exception when parseLogin", e);
			}
		}
	}

	private static void parseGetAlipayOrder(HashMap<String, Object> result,
			String data) {
		BaseUtils.D(TAG, "parseQueryAlipayResult body: " + data);
		// Unlike the other parsers there is no emptiness check here, but getResponse calls it only
		// with a non-empty body.
		if (data != null) {
			try {
				JSONObject jsonBo = new JSONObject(data);
				result.put("ap", jsonBo.getString("ap"));
				result.put("oid", jsonBo.getString("oid"));
			} catch (JSONException e) {
				BaseUtils.D(TAG, "have json exception when parseQueryAlipayResult", e);
			}
		}
	}
}
