/*
 * Implements INetLogger by passing each call, with its arguments unchanged, to the matching static
 * method of UMGameAgent. Payment code can therefore report events, errors, purchases and level
 * progress through the interface alone.
 */
package com.obravan.app;

import android.content.Context;

import com.obravan.payment.INetLogger;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

public class NetLogger implements INetLogger {

	@Override
	public void onEvent(Context context, String eventId, HashMap<String, String> eventParams) 
	{
		UMGameAgent.onEvent(context, eventId, eventParams);
	}

	@Override
	public void reportError(Context context, String errStr) 
	{
		UMGameAgent.reportError(context, errStr);
	}

	@Override
	public void pay(double money, String product, int amount, double price,
			int paymentType) 
	{
		UMGameAgent.pay(money, product, amount, price, paymentType);
	}

	@Override
	public void startLevel(String level) 
	{
		UMGameAgent.startLevel(level);
	}

	@Override
	public void finishLevel(String level) 
	{
		UMGameAgent.finishLevel(level);
	}

	@Override
	public void failLevel(String level) 
	{
		UMGameAgent.failLevel(level);
	}

}
