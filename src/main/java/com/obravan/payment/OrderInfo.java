/*
 * Mutable order record handed to startPay and returned through the callback; by default isFastPay
 * is true, isSinglePlayerOrder false and payAmount 0.
 */
package com.obravan.payment;

public class OrderInfo {
	public String orderId = null;
	public String uidStr = null;
	public String sdkUID = null;
	public String unameStr = null;
	public String itemName = null;
	public String itemId = null;
	public double payAmount = 0;
	public String token = null;
	public boolean isFastPay = true;
	public boolean isSinglePlayerOrder = false;
}
