/*
 * Integer codes shared across the payment package. The first group identifies each payment
 * gateway, and the second group, SUCCESS through UNKNOWN, gives the outcome codes that gateways
 * report. Gateway codes are not listed in numeric order, and the sequence has gaps: 10, 14 to 20
 * and 24 to 30 are unused. Check any new code against every existing value rather than counting on
 * from the last line. EGameGateway returns GW_EGAME from getID and passes SUCCESS, FAIL or CANCEL
 * to IPaymentCallback.onFinished.
 */
package com.obravan.payment;

public class GWConstants {
	public static final int GW_WO = 2;
	public static final int GW_YDMM = 1;
	public static final int GW_EGAME = 3;
	public static final int GW_OURGAME = 4;
	public static final int GW_TUYOO = 5;
	public static final int GW_SKY = 6;
	public static final int GW_OURGAME_SMS = 7;
	public static final int GW_YDBASE = 8;
	public static final int GW_ALIPAY = 9;
	/** Umpay*/
	public static final int GW_UMPAY = 11;
	/** 极汇*/
	public static final int GW_JIHUI = 12;
	/** UEPAY*/
	public static final int GW_UEPAY = 13;
	public static final int GW_ALIWEXIN = 22;
	/** 斯威支付*/
	public static final int GW_SWIFT = 23;
	
	/** 金立*/
	public static final int GW_JINLI = 31;
	public static final int GW_MI = 32;
	public static final int GW_HUAWEI = 33;
	/** 360移动支付*/
	public static final int GW_QH360 = 36;
	public static final int GW_WEIXIN = 21;
	/** OPPO*/
	public static final int GW_OPPO = 37;
	public static final int GW_IPAY = 39;
	/** 联想*/
	public static final int GW_LENOVO = 38;
	/** 百度支付*/
	public static final int GW_BAIDU = 35;
	/** 4399支付*/
	public static final int GW_4399 = 51;
	public static final int GW_TIANYI = 52;
	/** 酷派*/
	public static final int GW_COOLPAD = 53;
	/** 联想移动支付*/
	public static final int GW_LENOVO_PAY = 55;
	public static final int GW_PYW = 68;
	/** 乐视支付*/
	public static final int GW_LESHI = 63;
	public static final int GW_YYH = 62;
	
	public static final int GW_UC = 60;
	/** 优酷离线支付*/
	public static final int GW_YOUKU_OFFLINE = 67;
	/** 魅族离线支付*/
	public static final int GW_MEIZU_OFFLINE = 66;
	public static final int GW_DANGLE = 65;
	public static final int GW_UCSINGLE = 64;
	
	public static final int GW_VIVO = 61;
	public static final int GW_WANDOUJIA = 58;
	public static final int GW_MEIZU = 59;
	public static final int GW_KUGOU = 50;
	public static final int GW_OPPO_SINGLE = 56;
	
	public static final int GW_ZHUOYI = 57;
	public static final int GW_ZWMOBI = 69;
	
	public static final int GW_JIMMEY = 70;
	
	/** 本手机支付*/
	public static final int GW_BENSHOUJI = 71;

	public static final int GW_LITIAN = 72;
	
	/*** 大图支付*/
	public static final int GW_DATU = 73;
	public static final int GW_NUBIA = 74;
	
	/** QQ支付*/
	public static final int GW_QQ = 75;
	
	/** 快呀支付*/
	public static final int GW_KUAIYA = 76;
	/** QUICK*/
	public static final int GW_QUICK = 77;
	
	public static final int GW_SAMSUNG = 78;
	public static final int GW_PAPA = 79;
	
	/**
	 * Outcome codes share numbers with gateway codes (SUCCESS and GW_YDMM are both 1), so only the
	 * call site tells which meaning applies.
	 */
	public static final int SUCCESS = 1;
	public static final int CANCEL = 2;
	public static final int FAIL = 3;
	public static final int SESSION_EXPIRED = 4;
	public static final int PROCESSING = 5;
	public static final int UNKNOWN = -3;
}
