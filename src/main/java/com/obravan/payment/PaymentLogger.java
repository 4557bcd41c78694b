/*
 * Static wrapper around a single INetLogger installed by initLogger. Every method does nothing
 * until a logger is set, and the event and error methods also do nothing when context is null.
 * logPayStart and logPayEnd each build a string map of channel id, amount, item, pay source and a
 * SIM flag, and logPayEnd adds the result code. pay and the three level methods forward directly
 * to the logger, using the fixed level name "Purchase".
 */
package com.obravan.payment;

import android.content.Context;
import android.text.TextUtils;

import com.obravan.sdk.common.utils.MobileNetworkOperators;

import java.util.HashMap;

public class PaymentLogger {
	public static final String LEVEL_PURCHASE = "Purchase";

	private static INetLogger _logger = null;

	public static void initLogger(INetLogger logger) {
		_logger = logger;
	}

	public static void logPayStart(Context context, String event, String itemName, String itemId, double amount,
			int paysource, String channelId) {
		if (_logger != null && context != null) {

			// Check sim
			String simOperator = MobileNetworkOperators.getIMSI();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cpid", channelId);
			// String.valueOf on a double adds a decimal part, so an amount of 6 is logged as
			// "6.0".
			map.put("amount", String.valueOf(amount));
			map.put("itemid", itemId);
			map.put("itemname", itemName);
			map.put("sim", TextUtils.isEmpty(simOperator) ? "0" : "1");
			map.put("paytype", String.valueOf(paysource));

			_logger.onEvent(context, event, map);
		}
	}

	public static void logPayEnd(Context context, String event, String itemName, String itemId, double amount,
			int paysource, String channelId, int result) {
		if (_logger != null && context != null) {

			// Check sim
			String simOperator = MobileNetworkOperators.getIMSI();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cpid", channelId);
			map.put("amount", String.valueOf(amount));
			map.put("itemid", itemId);
			map.put("itemname", itemName);
			map.put("paytype", String.valueOf(paysource));
			map.put("sim", TextUtils.isEmpty(simOperator) ? "0" : "1");
			// The result is the gateway's own code. EGameGateway passes 0 on success, -1 on
			// cancel, and the SDK error code (or -99) on failure.
			map.put("result", String.valueOf(result));

			_logger.onEvent(context, event, map);
		}
	}

	public static void reportError(Context context, String errMsg) {
		if (_logger != null && context != null) {
			_logger.reportError(context, errMsg);
		}
	}

	public static void pay(String itemId, double amount, int paysource) {
		if (_logger != null) {
			// amount is passed as both the first and the fourth argument, with a fixed 1 in the
			// third position.
			_logger.pay(amount, itemId, 1, amount, paysource);
		}
	}

	public static void startLevel() {
		if (_logger != null) {
			_logger.startLevel(LEVEL_PURCHASE);
		}
	}

	public static void finishLevel() {
		if (_logger != null) {
			_logger.finishLevel(LEVEL_PURCHASE);
		}
	}

	public static void failLevel() {
		if (_logger != null) {
			_logger.failLevel(LEVEL_PURCHASE);
		}
	}
}
