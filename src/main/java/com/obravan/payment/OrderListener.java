package com.obravan.payment;

import java.util.HashMap;

/**
 * Answer of the pay server to PaymentGateway.getOrderId: the server order id and its reply, or
 * the error code.
 */
public interface OrderListener {
	/**
	 * oid is the pay server's order id; gameOrderId is the game's own.
	 */
	public void onOrder(String oid, String gameOrderId, double payMoney, String uid, String itemName,
			String itemId, HashMap<String, Object> ret);

	public void onError(int statusCode);
}
