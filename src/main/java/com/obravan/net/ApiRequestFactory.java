/*
 * Turns a request's parameter map into a URL-encoded UTF-8 POST. The map is flattened into one
 * JSON object, passed through DESUtil and sent as the single "data" field, next to a fixed "issdk"
 * field and the app key as "cid".
 */
package com.obravan.net;

import android.content.Context;

import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.DESUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequestFactory {

	private static final String TAG = "ApiRequestFactory";
	private static final String CLIENT_ID = "cid";
	private static final String IS_SDK = "issdk";
	private static final String DATA = "data";
	private static final String OS = "os";
	public static final int ONE_KEY = 1;
	public static final int NOT_ONE_KEY = 0;

	/**
	 * 构造带请求体的POST请求
	 */
	public static HttpUriRequest getRequest(String url, int action,
			HttpEntity requestParams, Context ctx) throws IOException {
		// The action and context are ignored, so every action is sent as a POST carrying the
		// prepared entity.
		HttpPost request = new HttpPost(url);
		request.setEntity(requestParams);
		return request;
	}

	/**
	 * Each non-null value is stored as its toString() text, so an Integer 5 becomes the JSON
	 * string "5". Null values are dropped, and entries whose put fails are skipped. The parameter
	 * must be a non-null HashMap<String, Object>.
	 */
	public static HttpEntity getRequestEntity(String url, Context ctx,
			int action, Object parameter) throws UnsupportedEncodingException {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> paramsMap = (HashMap<String, Object>) parameter;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(
				paramsMap.size());
		// 构造json格式的data
		JSONObject dataJsonObj = new JSONObject();
		for (String key : paramsMap.keySet()) {
			Object value = paramsMap.get(key);
			if (value != null) {
				String strValue = value.toString();
				try {
					dataJsonObj.put(key, strValue);
				} catch (JSONException e) {
					// ignore
				}
			}

		}

		try {
			// Written after the caller's entries, so it replaces any "os" value the caller
			// supplied.
			dataJsonObj.put(OS, "a");
		} catch (JSONException e) {
			// ignore
		}
		BaseUtils.D(TAG, "DATA = " + dataJsonObj.toString());
		String dataValue = DESUtil.getInstance().getEncAndBase64String(
				dataJsonObj.toString());
		params.add(new BasicNameValuePair(DATA, dataValue));

		params.add(new BasicNameValuePair(IS_SDK, "c2Rr"));
		String cid = BaseUtils.getAppKey(ctx);
		params.add(new BasicNameValuePair(CLIENT_ID, cid));
		// Only the encoding name can raise UnsupportedEncodingException, which ApiAsyncTask maps
		// to BUSSINESS_ERROR.
		return new UrlEncodedFormEntity(params, "UTF-8");
	}
}
