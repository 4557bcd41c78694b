/*
 * Adapts the game activity base class to the account, payment and push managers. Each lifecycle
 * callback, new intent and activity result is forwarded to the managers after the superclass has
 * run. Payment, login, exit and config queries from the game are answered by building requests for
 * those managers or by reading the bundled JSON config. Payment results come back through one
 * callback object into onPaymentCallback, which turns each result code into a string for the Lua
 * side. The static methods act on the shared s_instance, so they depend on it being set before
 * they are called.
 */
package com.obravan.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.obravan.account.AccountManager;
import com.obravan.config.ConfigManager;
import com.obravan.net.Hosts;
import com.obravan.payment.GWConstants;
import com.obravan.payment.IPaymentCallback;
import com.obravan.payment.OrderInfo;
import com.obravan.payment.PaymentManager;
import com.obravan.plugins.push.PushManager;
import com.obravan.sdk.common.utils.GEOInfo;
import com.obravan.sdk.common.utils.GEOUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

abstract public class GameActivity extends ExBaseGame {
	
	/**
	 * Forwards through GameActivity.this, so a subclass that overrides onPaymentCallback receives
	 * every payment result; this same instance is handed to PaymentManager in onCreate.
	 */
	final IPaymentCallback paymentCallback = new IPaymentCallback() {
		
		@Override
		public void onFinished(int result, int paymentGateway, OrderInfo orderInfo) 
		{
			GameActivity.this.onPaymentCallback(result, paymentGateway, orderInfo);
		}
	};

	/**
	 * Holds the order whose payment came back as SESSION_EXPIRED; it stays null until that
	 * happens, and each later expiry replaces it.
	 */
	protected OrderInfo orderAfterLogin = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
		// The managers are hooked in only after super.onCreate, in the order account, payment,
		// push; payment receives the values of getChannelID() and isReviewMode() at this point.
		AccountManager.onActivityCreate(this);
				
		PaymentManager.onActivityCreate(this, paymentCallback, getChannelID(), isReviewMode());
	
		PushManager.onActivityCreate(this);
    }
	
	@Override  
	protected void onStart()
	{
		super.onStart();
		
		AccountManager.onActivityStart(this);
	}
	
	@Override  
	protected void onRestart() {  
		super.onRestart();  
				
		AccountManager.onActivityRestart(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		AccountManager.onActivityStop(this);
	}
	
	@Override  
	protected void onPause() {  
		super.onPause();  
		
		AccountManager.onActivityPause(this);
      
		PaymentManager.onPause();
	}
	
	@Override
	protected void onResume() { 
		super.onResume();  
  
		AccountManager.onActivityResume(this);
		
		PaymentManager.onResume();
	}	
	
	@Override
	protected void onDestroy() {  
		super.onDestroy(); 
		
		// Payment is torn down before account here, the reverse of the order in which onCreate set
		// them up.
		PaymentManager.onDestroy();
		
		AccountManager.onActivityDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		AccountManager.onNewIntent(this, intent);
		
		PaymentManager.onNewIntent(this, intent);
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		    
		super.onActivityResult(requestCode, resultCode, data);
			
		// Every result is offered to PaymentManager first and then to AccountManager, whatever the
		// request code.
		PaymentManager.onActivityResult(requestCode, resultCode, data);
		
		AccountManager.onActivityResult(this, requestCode, resultCode, data);
		
	}
	
	/**
	 * Releases the Lua function handle up front when it is positive, then runs the exit flow on
	 * the UI thread. The account SDK's exit step decides first, then the YDBASE exit runs if
	 * PaymentManager has it. The process ends only when AccountManager.cleanUp returns 0; any
	 * other return leaves the activity running.
	 */
	public static void gameExit(final int luaCallbackFunction)
	{
		if(luaCallbackFunction > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
		}

		s_instance.runOnUiThread(new Runnable() {
            public void run() {
            	
            	// The cast requires s_instance to be a GameActivity, otherwise a
            	// ClassCastException is thrown on the UI thread.
            	AccountManager.doGameExit((GameActivity)s_instance, new IExitCallback() {
					
					@Override
					public void onExit(final boolean needTerminate) 
					{
						Log.d(TAG, "SDK Exit...");
						if(PaymentManager.hasYdbaseSDK()) {
							PaymentManager.ydbaseExit(new IExitCallback(){
								@Override
								public void onExit(boolean needTerminateYDBase) {
									Log.d(TAG, "YDBASE Exit");
									
									PaymentManager.onApplicationExit();
									if(AccountManager.cleanUp() == 0) {
										s_instance.finish();
										terminateProcess();
									};
								}

								@Override
								public void onCancel() {
									Log.d(TAG, "YDBASE Exit Cancel");
									
					            	// When the YDBASE exit is cancelled, the process still ends if
					            	// the account SDK asked for termination, but this path does
					            	// not call PaymentManager.onApplicationExit.
					            	if (needTerminate) {
					            		if(AccountManager.cleanUp() == 0) {
					            			s_instance.finish();
					            			terminateProcess();
					            		}
									}
								}
							});
						} else {
							// Without YDBASE, the account SDK's exit goes straight to the same
							// shutdown steps as a confirmed YDBASE exit.
							Log.d(TAG, "Start Game Exit Progress without YDBASE");
							
							PaymentManager.onApplicationExit();
							if(AccountManager.cleanUp() == 0) {
								s_instance.finish();
								terminateProcess();
							};
						}
					}
					
					@Override
					public void onCancel() {
						Log.d(TAG, "SDK Exit Cancel");
					}
				});
            }
        });
	}
	
	@Override
	public void sdkFastPay(String orderId, double payAmount, String uid, String uname, String itemName, String token, String itemId)
	{	
		// Differs from sdkPay only in setting isFastPay to true.
		boolean isSinglePayMode = isSinglePayOrder(orderId);
		
		OrderInfo orderInfo = new OrderInfo();
		
		orderInfo.isFastPay = true;
		
		orderInfo.orderId = orderId;
		
		orderInfo.uidStr = uid;
		// sdkUID is taken from s_thirdUid, not from the uid argument, which goes into uidStr
		// instead.
		orderInfo.sdkUID = s_thirdUid;
		orderInfo.unameStr = uname;
		
		orderInfo.itemName = itemName;
		orderInfo.itemId = itemId;
		
		orderInfo.payAmount = payAmount;
		
		orderInfo.token = token;
		
		orderInfo.isSinglePlayerOrder = isSinglePayMode;
		
		PaymentManager.startPay(orderInfo);
	}
	
	@Override
	public void sdkPay(String orderId, double payAmount, String uid, String uname, String itemName, String token, String itemId)
	{
		boolean isSinglePayMode = isSinglePayOrder(orderId);
		
		OrderInfo orderInfo = new OrderInfo();
		
		orderInfo.isFastPay = false;
		
		orderInfo.orderId = orderId;
		
		orderInfo.uidStr = uid;
		orderInfo.sdkUID = s_thirdUid;
		orderInfo.unameStr = uname;
		
		orderInfo.itemName = itemName;
		orderInfo.itemId = itemId;
		
		orderInfo.payAmount = payAmount;
		
		orderInfo.token = token;
		
		orderInfo.isSinglePlayerOrder = isSinglePayMode;
		
		PaymentManager.startPay(orderInfo);
	}
	
	/**
	 * SUCCESS and PROCESSING both report "1,orderId,itemId,paymentType"; for example, order "A1",
	 * item "7" and gateway 3 give "1,A1,7,3". CANCEL sends "-9", UNKNOWN sends "-3", and FAIL goes
	 * through setLuaCallbackError. Any other code sends nothing.
	 */
	protected void onPaymentCallback(int result, int paymentType, OrderInfo orderInfo) 
	{
		switch(result) {
		case GWConstants.SUCCESS:
		case GWConstants.PROCESSING: {
            String callbackStr = "1," + orderInfo.orderId + "," + orderInfo.itemId + "," + paymentType;
			setLuaCallback(LuaCallback, callbackStr);
		}			
			break;

		case GWConstants.CANCEL:
			setLuaCallback(LuaCallback, "-9");
			break;

		case GWConstants.FAIL:
			setLuaCallbackError();
			break;

		case GWConstants.UNKNOWN:
			setLuaCallback(LuaCallback, "-3");
			break;
			
		case GWConstants.SESSION_EXPIRED:
			// login session expired: ask the game to log in again and keep the order for later
            showToast("用户登录信息已过期，请重新登录。", Toast.LENGTH_LONG);
            // In this case LuaCallback is not called; the game learns of the expiry only through
            // the global forceRelogin callback.
            setGlobalLuaCallback("forceRelogin", "");			
			orderAfterLogin = orderInfo;
			break;
		}
	}
	
	@Override
	public void validate()
	{
		AccountManager.validate(this);
	}
	
	@Override
	public void sdkLogin(String memberId, String username, String password, int state)
	{
		AccountManager.startLogin(this, memberId, username, password, state);
	}
	
	@Override
	public void sdkGameCenter() {
		AccountManager.startGameCenter(this);
	}

	@Override
	protected String getCurrentChannelID() {
		return getCPID();
	}

	@Override
	protected int getCurrentPayConfirmMode() {
		return PaymentManager.getCurrentPayConfirmMode();
	}

	@Override
	protected int supportOnlinePayment() {
		
		return PaymentManager.supportOnlinePayment();
	}

	@Override
	protected int supportSmsPayment() {
		
		return PaymentManager.supportSmsPayment();
	}
	
	@Override
	protected String getPluginCheckUrl() 
	{
		// Any failure, whether the config can't load, PLUGIN is absent or UPDATE_URL is absent, is
		// rethrown as IllegalArgumentException, so callers never receive null.
		try {
			return ConfigManager.getConfig(this).getJSONObject("PLUGIN").getString("UPDATE_URL");
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "Config Not Found : VOICE_PLUGIN => UPDATE_URL");
			
			throw new IllegalArgumentException("Config Not Found : VOICE_PLUGIN => UPDATE_URL");
		}
	}
	
	@Override
	protected String getPluginPackageName() {
		try {
			return ConfigManager.getConfig(this).getJSONObject("PLUGIN").getString("VOICE");
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "Config Not Found : VOICE_PLUGIN => VOICE");
			
			throw new IllegalArgumentException("Config Not Found : VOICE_PLUGIN => VOICE");
		}
	}
	
	@Override
	protected void initHosts() {
		try{
			// The fields are assigned one by one, so if a later key such as PATCH is missing, API,
			// PAY and GAME are already set when the exception is thrown.
			JSONObject serverConfig = ConfigManager.getConfig(this).getJSONObject("SERVER");
			
			Hosts.API_SERVER = serverConfig.getString("API");
			Hosts.PAY_SERVER = serverConfig.getString("PAY");
			Hosts.GAME_SERVER = serverConfig.getString("GAME");
			Hosts.PATCH_SERVER = serverConfig.getString("PATCH");
			Hosts.AVATAR_UPLOAD_URL = serverConfig.getString("AVATAR");
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "Config Not Found : SERVER");
			
			throw new IllegalArgumentException("Config Not Found : SERVER");
		}
	}
	
	public static String getUserLocation() 
	{
		// Stays empty when there is no cached location, when the city code is negative, or when
		// toJSONStr returns null; otherwise it holds that JSON text.
		String result = "";
		GEOInfo geo = GEOUtils.getLatestLocation(s_instance);
		if(geo != null && geo.getCityCode() >= 0) {
			String str = geo.toJSONStr();
			if(str != null) {
				result = str;
			}
		}
		return result;
	}
	
	@Override  
	protected String getCustomerServiceQQ() {
		// optString falls back to the superclass value when SERVICE_QQ is absent; getConfig still
		// throws if the config file can't be loaded.
		return ConfigManager.getConfig(this).optString("SERVICE_QQ", super.getCustomerServiceQQ());
	}

	@Override  
	protected String getCustomerServiceTel() {
		return ConfigManager.getConfig(this).optString("SERVICE_TEL", super.getCustomerServiceTel());
	}
	
	public static void callExtendInfoSubmit(String id, String nickname, String title, 
											String level, String vipLevel, String balance) {
		AccountManager.callExtendInfoSubmit(id, nickname, title, level, vipLevel, balance);
	}
	
	@Override  
	protected boolean isMoreGamesEnabled() 
	{
		return AccountManager.isMoreGamesEnabled();
	}
	
	public static void viewMoreGames()
	{
		// Needs s_instance to be a GameActivity for the cast to succeed.
		AccountManager.viewMoreGames((GameActivity)s_instance);
	}
}
