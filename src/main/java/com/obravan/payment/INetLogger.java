/*
 * Declares the callbacks a payment analytics backend implements: events with string parameters,
 * error text, each purchase with its amounts, and the start, finish or failure of a level.
 */
package com.obravan.payment;

import android.content.Context;

import java.util.HashMap;

/**
 * Analytics sink for payment events, errors and purchase levels.
 */
public interface INetLogger {
	public void onEvent(Context context, String eventId, HashMap<String, String> eventParams);

	public void reportError(Context context, String errStr);

	public void pay(double money, String product, int amount, double price, int paymentType);

	public void startLevel(String level);

	public void finishLevel(String level);

	public void failLevel(String level);
}
