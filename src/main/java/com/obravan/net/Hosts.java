/*
 * Maps an action number to its full HTTPS URL. The host names are public mutable fields, read when
 * the URL table is built on the first lookup. The table is then kept, so later host changes do not
 * reach it unless API_URLS is set back to null.
 */
package com.obravan.net;

public class Hosts {

	/**
	 * Only API_SERVER and PAY_SERVER feed the URL table below. AVATAR_UPLOAD_URL is a full URL,
	 * while the other fields are bare host names.
	 */
	public static String API_SERVER =  "api.gameservice.example";
	public static String PAY_SERVER =  "pay.gameservice.example";
	public static String AVATAR_UPLOAD_URL = "http://upload.cards.gameservice.example/avatar";
	public static String GAME_SERVER =   "game.cards.gameservice.example";
	public static String GAMESERVER_UNI ="unigame.cards.gameservice.example";
	public static String GAMESERVER_TEL ="telgame.cards.gameservice.example";
	public static String PATCH_SERVER = "patch.cards.gameservice.example";
	public static String PATCH_SERVER_UNI = "uni.cards.gameservice.example";
	public static String PATCH_SERVER_TEL = "tel.cards.gameservice.example";

	/**
	 * Stays null until the first lookup. Setting it back to null makes the next lookup rebuild it
	 * from the current host fields.
	 */
	static String[] API_URLS = null;

	public static String getApiUrls(int action) {
		if(API_URLS==null){
			initUrls();
		}
		// There is no bounds check, so an action outside 0 to 24 throws
		// ArrayIndexOutOfBoundsException.
		return API_URLS[action];
	}
	
	private static void initUrls() {
		String API_UCENTER_HOST = "https://"+API_SERVER+"/";
		String API_PAY_HOST = "https://" + PAY_SERVER + "/";
		// 数组下标即请求action
		API_URLS = new String[] {
				API_UCENTER_HOST+"validate",
				API_PAY_HOST + "getMmyOrder",
				API_PAY_HOST + "getKekeOrder",
				API_PAY_HOST + "getSkyOrder",
				API_PAY_HOST + "getPopOrder",
				API_PAY_HOST + "getPadaOrder",
				API_PAY_HOST + "getEluOrder",
				API_PAY_HOST + "getLetvOrder",
				API_PAY_HOST + "getMmOrder",
				API_PAY_HOST + "getWipayOrder",
				API_PAY_HOST + "getDdydjdOrder",
				API_PAY_HOST + "getDdMmOrder",
				API_PAY_HOST + "getDdDxayxOrder",
				API_PAY_HOST + "getAliPayOrder",
				API_PAY_HOST + "getUpayOrder",
				API_PAY_HOST + "getAiWanQQOrder",
				API_PAY_HOST + "getCarrierOrder",
				API_PAY_HOST + "getQH360Order",
				API_PAY_HOST + "getTuyooOrder",
				API_PAY_HOST + "getSOHUOrder",
				API_PAY_HOST + "getJINLIOrder",
				API_PAY_HOST + "getBaiduOrder",
				API_PAY_HOST + "getVivoOrder",
				API_PAY_HOST + "getNubiaOrder",
				API_PAY_HOST + "getQQOrder",
				};
	}
}
