/*
 * Runs one API call on whichever thread calls run(). It checks connectivity, takes the URL for the
 * action index from Hosts, builds the POST body with ApiRequestFactory, executes it, and parses a
 * 200 reply with ApiResponseFactory. Results go to the listener's onSuccess or onError, tagged
 * with the action so a shared listener can tell requests apart. Error codes come from three
 * sources: the local 600 and 610, raw HTTP statuses other than 200, and the server's "rc" value.
 */
package com.obravan.net;

import android.app.Activity;
import android.content.Context;

import com.obravan.sdk.common.net.AndroidHttpClient;
import com.obravan.sdk.common.net.ApiRequestListener;
import com.obravan.sdk.common.net.HttpClientFactory;
import com.obravan.sdk.common.utils.BaseUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class ApiAsyncTask implements Runnable {

	private static final String TAG = "ApiAsyncTask";
	/**
	 * These local codes sit above the HTTP status range, so a listener can tell a failed
	 * connection or thrown exception (600) and an unusable reply (610) apart from HTTP statuses,
	 * which onError also passes through unchanged.
	 */
	public static final int NETWORK_ERROR = 600;// 网络错误
	public static final int BUSSINESS_ERROR = 610;

	// http接口返回的错误码
	public static final int RESULT_OK = 100;// 00 成功
	/**
	 * Besides being the HTTP status checked in run, 200 is also accepted as a successful "rc" by
	 * handleCommonError, alongside 100.
	 */
	public static final int RESULT_HTTP_OK = 200;// http状态返回码
	/**
	 * None of the remaining rc values is matched in this class; any rc other than 100 or 200
	 * reaches the listener's onError as is, so rc 105 arrives as error code 105.
	 */
	public static final int RESULT_ERR_APP_KEY = 101;// 01 appKey错误
	public static final int RESULT_ERR_DECODE = 102;// 02 解码错误
	public static final int RESULT_ERR_ACCESS_TOKEN = 104;// 04 access_token错误
	public static final int RESULT_INVALID_ACCESS_TOKEN = 105;// 05 access_token过期
	public static final int RESULT_USER_NOT_EXIST = 106;// 06 用户不存在
	public static final int RESULT_ERR_PWD = 107;// 07 密码输入错误
	public static final int RESULT_ERR_NAME = 108;// 08 用户名为空
	public static final int RESULT_INVALID_NAME = 109;// 09 用户名不合法
	public static final int RESULT_ERR_EMAIL = 110;// 10 邮箱为空
	public static final int RESULT_INVALID_EMAIL = 111;// 11 邮箱不合法
	public static final int RESULT_INVALID_PWD = 112;// 12 密码不合法
	public static final int RESULT_CANNOT_MODIFY = 125;// 25 不可修改
	public static final int RESULT_INVALID_REFRESH_TOKEN = 128;// 28 无效的 REFRESH_TOKEN

	private Context mContext;

	private ApiRequestListener mHandler;

	private int mRequestAction;

	private Object mParameter;
	private AndroidHttpClient mClient;

	/**
	 * Package-private, so tasks are created only inside com.obravan.net. The parameter must be the
	 * non-null HashMap<String, Object> that ApiRequestFactory.getRequestEntity casts it to. The
	 * HTTP client is fetched once here and reused by run.
	 */
	ApiAsyncTask(Context context, int requestAction,
			ApiRequestListener requestListener, Object parameter) {
		mContext = context;
		mRequestAction = requestAction;
		mHandler = requestListener;
		mParameter = parameter;

		mClient = HttpClientFactory.get().getSDKHttpClient(null);
	}

	protected void onSuccess(Object result) {
		// A finishing Activity gets no callback at all, while a context that is not an Activity
		// always passes this check.
		if (mHandler != null
				&& (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing())) {
			// A map result must carry an integer "rc". With 100 or 200 the map goes to the
			// listener's onSuccess, any other rc is reported as that error code, and a map without
			// "rc" becomes BUSSINESS_ERROR. Results that are not maps skip this check.
			if (result instanceof HashMap<?, ?>) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> res = (HashMap<String, Object>) result;
				if (res.containsKey("rc")) {
					// The cast requires the stored value to be an Integer; any other type throws
					// ClassCastException here.
					int rc = (Integer) res.get("rc");
					if (!handleCommonError(rc)) { // 处理公共错误
						mHandler.onError(mRequestAction, rc);
						return;
					}
				} else {
					mHandler.onError(mRequestAction, BUSSINESS_ERROR);
					return;
				}
			}
			mHandler.onSuccess(mRequestAction, result);
		}
	}

	/**
	 * 判断返回码是否表示成功
	 */
	private boolean handleCommonError(int rc) {
		// True means the code counts as success, and 100 and 200 are the only such codes.
		switch (rc) {
		case RESULT_OK:
		case RESULT_HTTP_OK:
			return true;
		}
		return false;
	}

	/**
	 * Uses the same listener and Activity guard as onSuccess; the code is forwarded unchanged.
	 */
	protected void onError(int errorCode) {
		if (mHandler != null
				&& (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing())) {
			mHandler.onError(mRequestAction, errorCode);
		}
	}

	@Override
	public void run() {
		// Fails fast without touching the network; it is logged as a timeout but reported as
		// NETWORK_ERROR.
		if (!BaseUtils.isNetworkAvailable(mContext)) {
			BaseUtils.I(TAG, "TIMEOUT_ERROR");
			onError(NETWORK_ERROR);
			return;
		}

		// The action is an index into the Hosts URL table. An index outside it throws here,
		// outside the try blocks below, so the exception leaves run.
		String requestUrl = Hosts.getApiUrls(mRequestAction);
		BaseUtils.D(TAG, "requestUrl:" + requestUrl);
		HttpEntity requestEntity = null;
		// Only UnsupportedEncodingException is caught here; it becomes BUSSINESS_ERROR.
		try {
			requestEntity = ApiRequestFactory.getRequestEntity(requestUrl, mContext,
					mRequestAction, mParameter);
		} catch (UnsupportedEncodingException e1) {
			// should not happend
			BaseUtils.D(TAG, "OPPS...This device not support UTF8 encoding.[should not happend]");
			onError(BUSSINESS_ERROR);
			return;
		}

		HttpUriRequest request = null;
		HttpResponse response = null;
		try {
			request = ApiRequestFactory.getRequest(requestUrl, mRequestAction,
					requestEntity, mContext);
			response = mClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			BaseUtils.D(TAG, "requestUrl " + requestUrl + " ReuqestAction = "
					+ mRequestAction + " statusCode: " + statusCode);
			Object result = null;
			// Any other status, such as 404 or 500, goes to the listener as the error code itself,
			// and the body is not parsed.
			if (RESULT_HTTP_OK == statusCode) {
				result = ApiResponseFactory.getResponse(mContext,
						mRequestAction, response, null);
			} else {
				onError(statusCode);
				return;
			}

			if (result != null) {
				BaseUtils.D(TAG, "result = " + result.toString());
			}
			// A null parse result is reported as BUSSINESS_ERROR rather than passed to onSuccess.
			if (result == null) {
				onError(BUSSINESS_ERROR);
			} else {
				onSuccess(result);
			}
		} catch (Exception e) {
			// Any exception from building, executing or parsing lands here, including one thrown
			// by a listener callback inside the try, and is reported as NETWORK_ERROR.
			BaseUtils.D(TAG, "Network Access Exception", e);
			onError(NETWORK_ERROR);
		} finally {
			// Runs on every path once the request exists. abort() drops the connection and
			// consumeContent() drains the entity, and a failure while releasing is only logged.
			if (request != null) {
				request.abort();
			}
			if (response != null) {
				try {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						entity.consumeContent();
					}
				} catch (IOException ioe) {
					BaseUtils.D(TAG, "release low-level resource error");
				}
			}
		}
	}
}
