/*
 * Base class for gateways. init stores the application, activity, type, config and callback in
 * protected fields that subclasses read in startPay and in SDK listeners, so init must run before
 * any payment. The optional hooks do nothing by default, and getChannelId delegates to
 * PaymentManager. getOrderId asks the server for an order and passes the returned oid, together
 * with the caller's own arguments, to an OrderListener.
 */
package com.obravan.payment;

import android.content.Intent;
import android.util.Log;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.app.IExitCallback;
import com.obravan.net.Api;
import com.obravan.sdk.common.net.ApiRequestListener;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class PaymentGateway implements IPaymentGateway {
	protected static final String TAG = "GAME_PAYMENT";
	
	protected GameApplication _application = null;
	protected GameActivity _activity = null;
	protected JSONObject _config = null;
	protected int _type = 0;
	protected IPaymentCallback _callback = null;
	
	/**
	 * 向服务器请求创建订单，结果通过 orderListener 回调
	 * @param gameOrderId 游戏订单号
	 * @param payMoney 
	 * @param itemId
	 * @param orderListener
	 */
	protected void getOrderId(String gameOrderId, double payMoney, String uidStr, String itemName, String itemId,
			HashMap<String, String> exParams, OrderListener orderListener) {
		// Api.getOrder receives _application, so init must already have run. uidStr is not sent to
		// the server and is only echoed back to the listener. On success the whole result map is
		// forwarded as well, so listeners can read server fields other than oid.
		Api.getOrder(_application, new ApiRequestListener() {
			public boolean onSuccess(int method, Object o) {
				Log.d(TAG, "***********startPay****************");
				HashMap<String, Object> ret = (HashMap<String, Object>) o;
				String oid = (String) ret.get("oid");
				orderListener.onOrder(oid, gameOrderId, payMoney, uidStr, itemName, itemId, ret);
				return true;
			}

			public boolean onError(int method, int statusCode) {
				Log.e(TAG, "********GetOrder Fail, statusCode = " + statusCode);
				orderListener.onError(statusCode);
				return true;
			}
		}, gameOrderId, itemId, itemName, payMoney, exParams);
	}
	
	@Override
	public void init(GameApplication app, GameActivity activity, int type,
			JSONObject config, IPaymentCallback callback) {
		_application = app;
		_activity = activity;
		_type = type;
		_config = config;
		_callback = callback;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		
	}
	
	@Override
	public void exitWithUI(IExitCallback cb) {
		
	}

	@Override
	public void exit() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public int getType() {
		return _type;
	}
	
	@Override
	public String getChannelId() {
		return PaymentManager.getChannelId();
	}
	
	/**
	 * Strips a leading "lang" prefix: "lang101" becomes "101" and "item5" is unchanged. src must
	 * not be null.
	 */
	protected String filterItemId(String src) {
		return src.startsWith("lang") ? src.substring(4) : src;
	}
}
