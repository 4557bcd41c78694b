/*
 * Setup hooks for gateways at application level: attach receives the base context and config, init
 * the app config, and exInit a context.
 */
package com.obravan.payment;

import android.content.Context;

import com.obravan.app.GameApplication;

import org.json.JSONObject;

public interface IPaymentGatewayInitializer {
	public void attach(GameApplication app, Context baseContext, JSONObject config);
	public void init(GameApplication app, JSONObject appConfig);
	public void exInit(Context context);
}
