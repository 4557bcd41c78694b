/*
 * Contract each payment channel implements. Callers check availability against a config, then call
 * init with the app, activity, type, config and callback. Activity lifecycle, intent and result
 * events are forwarded to the gateway, and startPay is called with an OrderInfo.
 */
package com.obravan.payment;

import android.content.Intent;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.app.IExitCallback;

import org.json.JSONObject;

public interface IPaymentGateway {
	public abstract boolean isPaymentGatewayAvailable(JSONObject config);
	
	public abstract boolean isPaymentGatewayReadyForService();
	
	public abstract void init(GameApplication app, GameActivity mainActivity,
			int type, JSONObject config, IPaymentCallback callback);
	
	public abstract int getPayConfirmMode();
	
	public abstract boolean shouldCheckNetBeforePay();
	
	public abstract void onResume();

	public abstract void onPause();

	public abstract void onDestroy();
	
	public abstract void onNewIntent(Intent intent);
	
	public abstract void exitWithUI(IExitCallback cb);

	public abstract void exit();
	
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	
	public abstract int getType();
	
	public abstract int getID();
	
	public abstract String getChannelId();
	
	/**
	 * In EGameGateway the returned code only says the request was handed off; the final outcome
	 * arrives later through the callback given to init.
	 */
	public abstract int startPay(OrderInfo order);
}
