/*
 * Gateway built on the EgamePay SDK, offered only when the current carrier equals Carrier_10000.
 * init stores the base fields, requires a channel number from BaseUtils and initialises the SDK
 * once, which makes the gateway ready. startPay logs a start event, encodes the order id and the
 * whole-unit amount into a cpParams string, passes price and cpParams to EgamePay.pay, and returns
 * SUCCESS at once. The SDK listener then logs an end event and reports SUCCESS, FAIL or CANCEL to
 * the callback.
 */
package com.obravan.payment.gateway;

import android.text.TextUtils;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.payment.GWConstants;
import com.obravan.payment.IPaymentCallback;
import com.obravan.payment.OrderInfo;
import com.obravan.payment.PaymentGateway;
import com.obravan.payment.PaymentLogger;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.MobileNetworkOperators;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EGameGateway extends PaymentGateway {	
	/**
	 * Per-instance flag. Once true, later init calls return without touching any field, so a
	 * second init with a new activity or callback has no effect.
	 */
	private boolean EGAME_INITED = false;
	private static final int UM_PAY_SOURCE_EGAME = 7;
	private static final String EVENT_PAY_START_EGAME = "PayStart_EGAME";
	private static final String EVENT_PAY_END_EGAME = "PayEnd_EGAME";
	private static final String EVENT_PAY_START_EGAME_SINGLE = "PayStart_EGAME_SINGLE";
	private static final String EVENT_PAY_END_EGAME_SINGLE = "PayEnd_EGAME_SINGLE";
	
	@Override
	public void init(GameApplication app, GameActivity activity, int type,
			JSONObject config, IPaymentCallback callback) {
		if (!EGAME_INITED) {
			super.init(app, activity, type, config, callback);
			final String channel = BaseUtils.getEGameChannelNumber(activity);
			if (TextUtils.isEmpty(channel)) {
				// Throwing here skips SDK initialisation, so EGAME_INITED stays false and
				// isPaymentGatewayReadyForService reports false.
				throw new IllegalArgumentException("EGame Channel Not Set!");
			} else {
				Log.d(TAG, "EGAME Channel = " + channel);
			}
			
			initEGAMESdk();
		}
	}
	
	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDestroy() {
		
	}
	
	@Override
	public boolean shouldCheckNetBeforePay() {
		return false;
	}

	private void initEGAMESdk() {
		EgamePay.init(_activity);
		EGAME_INITED = true;
		Log.d(TAG, "EGAMEPAY Initilized");
	}
	@Override
	public int startPay(final OrderInfo orderInfo) {
		String payStartEvent = EVENT_PAY_START_EGAME;
		if (orderInfo.isSinglePlayerOrder) {
			payStartEvent = EVENT_PAY_START_EGAME_SINGLE;
		}
		PaymentLogger.logPayStart(_activity, payStartEvent, orderInfo.itemName, orderInfo.itemId, orderInfo.payAmount, UM_PAY_SOURCE_EGAME, getChannelId());
	
		// The cast truncates, so 6.9 becomes "6". This same string is sent as toolsPrice and
		// appended to cpParam.
		String amtStr = String.valueOf((int)orderInfo.payAmount);
		String cpParam = null;
		if (orderInfo.isSinglePlayerOrder) {
			// Single-player ids are read as one leading char, an id part, 'U', then a suffix. With
			// suffix "10000", the id "X123U10000" and amount 6 give "SD123A6C" followed by the CP
			// id.
			if (orderInfo.orderId.substring(orderInfo.orderId.indexOf('U') + 1).equals("10000")) {
				String oId = orderInfo.orderId.substring(1, orderInfo.orderId.indexOf('U'));
				cpParam = "SD" + oId +  "A" + amtStr + "C" + BaseUtils.getCPID(_activity);
			} else {
				// Any other suffix keeps everything after the first char: "X123U20" with amount 6
				// gives "SR123U20A6".
				cpParam = "SR" + orderInfo.orderId.substring(1) + "A" + amtStr;
			}
		} else {
			// Online order ids lose their first six characters, so "ABCDEF987" with amount 30
			// gives "987A30". The id must have at least six characters or substring throws.
			cpParam = orderInfo.orderId.substring(6);
			cpParam = cpParam + "A" + amtStr;
		}
		// cpParam 最长 32 位
		if (cpParam.length() > 32) {
			cpParam = cpParam.substring(0, 32);
		}
		
		Log.d(TAG, "Start EGAME Payment => OrderId  = " + orderInfo.orderId);
		Log.d(TAG, "Start EGAME Payment => Amount   = " + orderInfo.payAmount);
		Log.d(TAG, "Start EGAME Payment => cpParam  = " + cpParam);
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("toolsPrice", amtStr);
		map.put("cpParams", cpParam);
		
		// Each listener method logs an end event with its own result code and then reports to
		// _callback, which init must have set.
		EgamePay.pay(_activity, map, new EgamePayListener() {
			@Override
			public void paySuccess(Map<String, String> params) {
				String payEndEvent = (orderInfo.isSinglePlayerOrder) ? EVENT_PAY_END_EGAME_SINGLE : EVENT_PAY_END_EGAME;
				Log.d(TAG, "EGAME Pay Success !");
				PaymentLogger.logPayEnd(_activity, payEndEvent, orderInfo.itemName, orderInfo.itemId,  orderInfo.payAmount, UM_PAY_SOURCE_EGAME, getChannelId(), 0);
				_callback.onFinished(GWConstants.SUCCESS, getID(), orderInfo);
			}

			@Override
			public void payFailed(Map<String, String> params, int errorCode) {
				Log.d(TAG, "EGAME Pay Failed , Errcode = " + errorCode);
				String payEndEvent = (orderInfo.isSinglePlayerOrder) ? EVENT_PAY_END_EGAME_SINGLE : EVENT_PAY_END_EGAME;
				// A zero error code is logged as -99 so that a failure never logs the same result
				// as success, which uses 0.
				PaymentLogger.logPayEnd(_activity, payEndEvent, orderInfo.itemName, orderInfo.itemId, orderInfo.payAmount, UM_PAY_SOURCE_EGAME, getChannelId(), errorCode == 0 ? -99 : errorCode);
				_callback.onFinished(GWConstants.FAIL, getID(), orderInfo);
			}

			@Override
			public void payCancel(Map<String, String> params) {
				Log.d(TAG, "EGAME Pay Cancel ");
				String payEndEvent = (orderInfo.isSinglePlayerOrder) ? EVENT_PAY_END_EGAME_SINGLE : EVENT_PAY_END_EGAME;
				PaymentLogger.logPayEnd(_activity, payEndEvent, orderInfo.itemName, orderInfo.itemId, orderInfo.payAmount, UM_PAY_SOURCE_EGAME, getChannelId(), -1);
				_callback.onFinished(GWConstants.CANCEL, getID(), orderInfo);
			}
		});
		// Returned as soon as the request is handed to the SDK, before the user has paid,
		// cancelled or failed.
		return GWConstants.SUCCESS;

	}

	@Override
	public boolean isPaymentGatewayAvailable(JSONObject config) {
		// 仅电信卡可用
		return MobileNetworkOperators.getCurrentCarrier() == MobileNetworkOperators.Carrier_10000;
	}

	@Override
	public boolean isPaymentGatewayReadyForService() {
		return EGAME_INITED;
	}

	@Override
	public int getID() {
		return GWConstants.GW_EGAME;
	}

	@Override
	public int getPayConfirmMode() {
		return 2;
	}

}
