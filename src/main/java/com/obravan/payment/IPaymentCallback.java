package com.obravan.payment;

/**
 * Result of a payment: result is a GWConstants result code, gateway the id of the gateway used.
 */
public interface IPaymentCallback {
	/**
	 * orderInfo is the order that this result belongs to.
	 */
	public void onFinished(int result, int gateway, OrderInfo orderInfo);
}
