/*
 * Base Android activity for a Cocos2d-x Lua game that turns calls made from Lua into platform
 * work: SDK login and validation, payment, update checks, analytics events, avatar capture and
 * upload, device and network queries, shortcuts, restart, and APK download and install. Most
 * static entry points store a Lua function handle in a static field and then post a message to the
 * shared main-thread Handler, which calls abstract methods that each subclass implements for its
 * channel SDK. Results go back to Lua through luaCallback, which runs on the GL thread and
 * releases the handle after one call. onCreate must run first, because it assigns s_instance and
 * myHandler, and nearly every static method uses them. Validation responses arrive in
 * MyApiRequestListener, which fills the static user fields and retries through MSG_RETRY_VALIDATE.
 */
package com.obravan.app;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obravan.net.Api;
import com.obravan.net.Hosts;
import com.obravan.payment.UserInfo;
import com.obravan.plugins.push.PushManager;
import com.obravan.sdk.common.net.ApiRequestListener;
import com.obravan.sdk.common.net.UploadUtils;
import com.obravan.sdk.common.plugin.manager.DownLoadManager;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.DeviceID;
import com.obravan.sdk.common.utils.MobileNetworkOperators;
import com.obravan.sdk.common.utils.PrefUtil;
import com.obravan.sdk.common.utils.Utils;
import com.obravan.updater.UpdateAgent;
import com.obravan.updater.UpdateListener;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses provide the channel-specific login, payment, validation, game center and
 * configuration through the abstract hooks below; every static method here reaches them through
 * s_instance.
 */
public abstract class BaseGame extends Cocos2dxActivity {
	
	protected static final String TAG = "Landlord";

	/**
	 * Negative codes are failures; luaCallbackLoginError wraps one as the string value of "result"
	 * in a JSON object sent to the login callback.
	 */
	public final static int RESULT_FAIL = -1;
	public final static int RESULT_FAIL_TOKEN = -2;
	public final static int RESULT_FAIL_LOGIN = -3;

	/**
	 * Non-negative codes are success variants; MyApiRequestListener reports RESULT_SUCCESS after a
	 * validation succeeds.
	 */
	public final static int RESULT_SUCCESS_NEED_NOTIFY = 0;
	public final static int RESULT_SUCCESS = 1;
	public final static int RESULT_OFFLINE_LOGIN_SUCCESS = 2;
	
	/**
	 * RESULT_LOGIN_CANCEL is what a validation error with status 151 sends to the login callback.
	 */
	public final static int RESULT_LOGIN_CANCEL = 3;
	public final static int RESULT_LOGIN_CANCEL_AND_CLEANUP = 4;
	
	/**
	 * Caps how many times MSG_RETRY_VALIDATE calls validate again before failure is reported; the
	 * count is kept in validateRetryTime.
	 */
	private final static int MAX_RETRY = 3;
	
	/**
	 * Message codes handled by Myhandler; each sender packs its arguments into the message Bundle
	 * under the lowercase keys that the matching case reads back.
	 */
	protected static final int MSG_SDK_LOGIN = 0;
	protected static final int MSG_VALIDATE = 1;
	protected static final int MSG_LAZY_LAUNCH = 2;
	protected static final int MSG_RETRY_VALIDATE = 3;
	protected static final int MSG_START_PAY = 4;
	protected static final int MSG_SELECT_IMAGE = 5;
	protected static final int MSG_IMAGE_UPLOAD = 6;

	protected static final int MSG_SHOW_TOAST = 99;
	
	//记录SDK登录用的Callback
	protected static int LuaCallback = 0;
	/**
	 * Lua function handles, where zero means none is registered. This one is set by startLogin and
	 * showCenter and consumed by luaCallbackLogin; LuaCallback above serves payment results.
	 */
	protected static int LuaCallback_LOGIN = 0;
	/**
	 * Set only by forceUpdate. The automatic check posted from onCreate goes through
	 * setLuaCallbackUpdate too, but that reports nothing to Lua unless this handle is above zero.
	 */
	protected static int LuaCallback_UPDATE = 0;

	// UI Thread handler for activity to handle messages
	protected static Myhandler myHandler = null;
	
	/**
	 * Assigned at the start of onCreate; the static entry points dereference it, so they must not
	 * be called before the activity is created.
	 */
	protected static BaseGame s_instance;

	/**
	 * Set by setGameMode, which also passes it on to Api.
	 */
	protected static int GAME_VERSION = 0;
	public static boolean IS_DEBUG_MODE = false; // [正式环境或测试环境]

	// 用户登录信息
	public static boolean s_isUserValidated = false; // 是否已经拿token验证过用户
	/**
	 * Filled by MyApiRequestListener after a successful validation and reset to null by a
	 * successful luaCallbackLogout.
	 */
	public static String s_thirdUid = null; // 第三方登录信息里面的用户ID
	public static String s_thirdUname = null; // 第三方登录信息里面的用户名
	public static String s_thirdAvatar = null; // 第三方登录信息里面的头像
	public static String s_uid = null; // 用户ID
	public static String s_uname = null; // 用户名
	public static String s_accessToken = null;
	public static String s_refreshToken = null;
	public static boolean s_isReg = false; // 注册标志位
	
	/**
	 * startPay skips the user ID, name and token check for order IDs that begin with this prefix.
	 */
	private static final String SINGLE_PLAYER_ORDERID_PREFIX = "0"; // 计费不需要联网的订单号前缀(即单机版)

	
	/**
	 * Delay in milliseconds before queued SDK login and payment messages run.
	 */
	private static final int SDK_CALL_DELAY = 100;
	
	/**
	 * Counts validation retries; it goes back to 0 after a success or once the retries are used
	 * up.
	 */
	private static int validateRetryTime = 0;
	
	/**
	 * Created in onCreate on the main thread, so every case runs on the UI thread, whichever
	 * thread posted the message.
	 */
	protected static class Myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// 处理其他消息
			switch (msg.what) {
			case MSG_SHOW_TOAST:{
				Bundle bundle = msg.getData();
				String text = bundle.getString("text");
				int mode = bundle.getInt("mode");
				// For example, showToast(text, 2) gives a long toast, while 0 or 1 gives a short
				// one.
				Toast.makeText(BaseGame.s_instance, text, mode > 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
				
				break;
			}case MSG_SELECT_IMAGE:{
				// The index of the tapped item decides the action: 0 opens the gallery picker, 1
				// the camera, and 2 only closes the dialog.
				String[] items = {"相 册", "拍 照", "取消"};

				AlertDialog.Builder builder = new AlertDialog.Builder(s_instance);
				builder.setTitle("头像设定：");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 2) {
							return;
						}

						Intent intent = null;

						int action;
						if (which == 0) {
							action = IMAGE_ACTION_PICK;
							intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						} else {
							action = IMAGE_ACTION_CAPTURE;
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes its full-size photo to tmp.jpg under IMAGE_PATH,
							// which selectImage sets before it posts this message;
							// onActivityResult reads that file back for cropping.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMAGE_PATH, IMAGE_CAMERA_TMP)));
						}

						try {
							// The request code is the action constant, so onActivityResult can
							// tell a gallery result from a camera result.
							s_instance.startActivityForResult(intent, action);
						} catch (Throwable tr) {
							tr.printStackTrace();
						}
					}
				});
				builder.create().show();
				break;
			}case MSG_IMAGE_UPLOAD:{
				String memberId = msg.getData().getString("memberid");
				String userName = msg.getData().getString("username");
				String token = msg.getData().getString("token");
				String filePath = msg.getData().getString("filepath");
				BaseGame.uploadImage(memberId, userName, token, filePath);
				break;
			}case MSG_SDK_LOGIN:{
				String memberId = msg.getData().getString("memberid");
				String userName = msg.getData().getString("username");
				String password = msg.getData().getString("password");
				int loginMode = msg.getData().getInt("loginmode");
		
				try {
					// Any exception from the subclass login shows a toast and sends RESULT_FAIL to
					// the pending login callback.
					s_instance.sdkLogin(memberId, userName, password, loginMode);
				} catch (Exception e) {
					Toast.makeText(s_instance, "登录失败", Toast.LENGTH_SHORT).show();
					luaCallbackLoginError();
				}
				break;
			}case MSG_VALIDATE:{
				s_instance.validate();
				break;
			}case MSG_RETRY_VALIDATE:{
				// Because MAX_RETRY is 3, arrivals with the counter at 0, 1 and 2 each call
				// validate and then add one; the next arrival finds 3 and reports failure instead.
				if(validateRetryTime < MAX_RETRY){
					s_instance.validate();
					validateRetryTime += 1;
					Log.d(TAG, "********验证用户, 正在进行第"+validateRetryTime+"次尝试*********");
				}else{
					Log.e(TAG, "********验证用户失败，"+validateRetryTime+"次尝试完成*********");
					luaCallbackLoginError();
					//重置试验次数
					validateRetryTime = 0;
				}
				break;
			}case MSG_START_PAY:{
				String orderId = msg.getData().getString("orderid");
				double amount = msg.getData().getDouble("amount");
				String uid = msg.getData().getString("uid");
				String uname = msg.getData().getString("uname");
				String itemId = msg.getData().getString("itemid");
				String itemName = msg.getData().getString("itemname");
				String token = msg.getData().getString("token");
				boolean isFast = msg.getData().getBoolean("isfast");
		
				// A fast request goes to sdkFastPay, which does nothing in this class unless a
				// subclass overrides it; other requests go to sdkPay.
				if(isFast){
					Log.d(TAG, "********Start SDKFastPay********");
					s_instance.sdkFastPay(orderId, amount, uid, uname, itemName, token, itemId);
				}else{
					Log.d(TAG, "********Start SDKPay********");
					s_instance.sdkPay(orderId, amount, uid, uname, itemName, token, itemId);
				}
				break;
			}case MSG_LAZY_LAUNCH:{
				
				// Runs 3.5 seconds after onCreate; the listener turns the agent's update status
				// into the strings "0", "1" or "-1" for Lua.
				UpdateAgent.getInstance().init(s_instance, new UpdateListener() {
					/*******************************************************************
					 * 更新状态码 updateStatus：0 - 无更新；1、2 - 有更新；其他 - 检查失败
					 ******************************************************************/
					@Override
					public void onGetUpdateInfo(int updateStatus) {

						// Statuses 1 and 2 both give "1"; any value other than 0, 1 or 2, for
						// example 5, gives "-1".
						switch (updateStatus) {
						case 0:
							setLuaCallbackUpdate("0"); //不需要更新
							break;
						case 2:
							setLuaCallbackUpdate("1");
							break;
						case 1:
							setLuaCallbackUpdate("1");
							break;
						default:
							setLuaCallbackUpdate("-1");//检查更新失败
							break;
						}
					}
				});
				UpdateAgent.getInstance().checkUpdate(false);
				break;
			}
			default:break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate and initHosts, so static helpers that read s_instance
		// already work while both of them run.
		s_instance = this;
		super.onCreate(savedInstanceState);
		initHosts();

		UMGameAgent.setDebugMode(false);
		UMGameAgent.init(this);

		Log.d(TAG, ">>> GAMEID        => " + BaseUtils.getGameID(this));
		Log.d(TAG, ">>> CPID          => " + BaseUtils.getCPID(this));
		Log.d(TAG, ">>> WO_CHANNEL    => " + BaseUtils.getWOChannelNumber(this));
		Log.d(TAG, ">>> EGAME_CHANNEL => " + BaseUtils.getEGameChannelNumber(this));
		Log.d(TAG, ">>> RELEASE_DATE  => " + BaseUtils.getReleaseDate(this));

		PSNative.init(this);
		PSNetwork.init(this);

		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// initSDK runs before myHandler is assigned below, so in a fresh process a subclass's
		// initSDK must not call helpers that post to myHandler.
		initSDK();

		// 延迟启动更新检查
		myHandler = new Myhandler();
		myHandler.sendEmptyMessageDelayed(MSG_LAZY_LAUNCH, 3500);
	}
	
	/**
	 * Built from the overridable service phone and QQ getters, so a subclass changes the text by
	 * overriding those getters.
	 */
	protected String getFeedBackWelcomInfo() {
		return "客服电话" + getServiceTel() + "客服QQ:" + getServiceQQ();
	}

	/**
	 * Returns true only for text that parses as a number above zero: "6" passes, while "0", "" and
	 * "abc" each show their own toast and return false.
	 */
	@SuppressLint("ShowToast")
	static boolean checkPayMoney(String text) {
		boolean valid = false;
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(s_instance, "亲,你肯定没有填支付金额啊!", Toast.LENGTH_SHORT).show();
		} else {
			try {
				double amount = Double.parseDouble(text);
				if (amount <= 0) {
					Toast.makeText(s_instance, "亲,支付金额必须大于0吧!", Toast.LENGTH_SHORT).show();
				} else {
					valid = true;
				}
			} catch (NumberFormatException e) {
				Toast.makeText(s_instance, "亲,支付金额填写有误!", Toast.LENGTH_SHORT).show();
			}
		}

		return valid;
	}
	
	/**
	 * Valid only when the UID parses as an int above zero and the name and token are non-empty.
	 * "12a" fails at parsing, and "0" fails the range test; both show the same re-login toast.
	 */
	static boolean checkUserParam(String uidStr, String usernameStr, String tokenStr){
		boolean valid = false;
		int uid = 0;
		try {
			uid = Integer.parseInt(uidStr);
		} catch (Exception e) {
			Toast.makeText(s_instance, "亲,请重新登录!", Toast.LENGTH_SHORT).show();
			return valid;
		}
		
		if ((!TextUtils.isEmpty(usernameStr)) && (!TextUtils.isEmpty(tokenStr)) && (uid > 0)) {
			valid = true;
		} else {
			Toast.makeText(s_instance, "亲,请重新登录!", Toast.LENGTH_SHORT).show();
			System.out.println("USERNAME:" + usernameStr);
			// Only whether a token exists is printed; its value is masked.
			System.out.println("TOKEN:" + (TextUtils.isEmpty(tokenStr) ? "" : "******"));
		}
		return valid;
	}

	/**
	 * 由LUA来调用
	 * 
	 * @param orderId
	 *            订单号
	 * @param payStr
	 *            支付价格
	 * @param uidStr
	 *            用户ID
	 * @param usernameStr
	 *            用户名
	 * @param payName
	 *            商品名称
	 * @param tokenStr
	 *            用户token
	 * @param itemId
	 *            商品编号
	 * @param luaCallbackFunction
	 *            回调函数
	 */
	public static void startPay(String orderId, String payStr, String uidStr, String usernameStr, String payName, String tokenStr, String itemId, int luaCallbackFunction) {
		startPay(orderId, payStr, uidStr, usernameStr, payName, tokenStr, itemId, luaCallbackFunction, false);
	}
	
	/**
	 * 直接计费由LUA来调用
	 */
	public static void startFastPay(String orderId, String payStr, String uidStr, String usernameStr, String payName, String tokenStr, String itemId, int luaCallbackFunction) {
		startPay(orderId, payStr, uidStr, usernameStr, payName, tokenStr, itemId, luaCallbackFunction, true);
	}
	
	
	/**
	 * Stores the token and the callback handle, validates the input, and then either reports "-1"
	 * through setLuaCallbackError or queues MSG_START_PAY after SDK_CALL_DELAY.
	 */
	protected static void startPay(String orderId, String payStr, String uidStr, String usernameStr, String payName, String tokenStr, String itemId, int luaCallbackFunction, boolean isFast) {
		Log.d(TAG, "开始购买........................");
		
		PrefUtil.setAccessToken(s_instance.getApplicationContext(), tokenStr);
		// 保存回调LUA函数
		LuaCallback = luaCallbackFunction;

		// 检查支付金额合法性
		if (!checkPayMoney(payStr)) {
			setLuaCallbackError();
		} else if (!isSinglePayOrder(orderId) && !checkUserParam(uidStr, usernameStr, tokenStr)) {
			setLuaCallbackError();
		} else {
			Message msg = new Message();
			msg.what = MSG_START_PAY;
			Bundle msgData = new Bundle();
			msgData.putString("orderid", orderId);
			// checkPayMoney has already accepted payStr, so this parse cannot throw here.
			msgData.putDouble("amount", Double.parseDouble(payStr));
			msgData.putString("uid", uidStr);
			msgData.putString("uname", usernameStr);
			msgData.putString("itemid", itemId);
			msgData.putString("itemname", payName);
			msgData.putString("token", tokenStr);
			msgData.putBoolean("isfast", isFast);
			msg.setData(msgData);
			myHandler.sendMessageDelayed(msg, SDK_CALL_DELAY);
		}
	}
	
	/**
	 * All three strings are trimmed before they are queued; the handle is stored at once, and the
	 * SDK login runs 100 ms later on the UI thread.
	 */
	public static void startLogin(String memberId, String userName, String password, int loginMode, int luaCallbackFunction) {
		Log.d(TAG, "***********startLogin****************");
		
		//保存回调LUA函数
		LuaCallback_LOGIN = luaCallbackFunction;
		
		//加100毫秒的延迟，再调用SDK登录函数
		Message msg = new Message();
		msg.what = MSG_SDK_LOGIN;
		Bundle msgData = new Bundle();
		msgData.putString("memberid", memberId.trim());
		msgData.putString("username", userName.trim());
		msgData.putString("password", password.trim());
		msgData.putInt("loginmode", loginMode);
		msg.setData(msgData);
		myHandler.sendMessageDelayed(msg, SDK_CALL_DELAY);
	}
	
	//登管中心使用
	public static void showCenter(final int luaCallbackFunction){
		// The handle is stored and the subclass game center is opened together on the UI thread,
		// so its result can reach luaCallbackLogin.
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LuaCallback_LOGIN = luaCallbackFunction;
				s_instance.sdkGameCenter();
			}
		});
	}
	
	public static void Share(String title, String content){
	}
	
	public static void UMengShare(String title, String filePath){
	}

	/**
	 * Tags both the analytics profile and the push registration with the member ID;
	 * MyApiRequestListener calls this after each successful validation.
	 */
	public static void setMemberId(String memberId) {
		UMGameAgent.onProfileSignIn(memberId);
		PushManager.setUserInfo(s_instance, getCPID(), memberId);
	}

	public static void feedback(){
	}

	
	/**
	 * Stores the handle and starts a check with true; the result comes back through the listener
	 * registered in the MSG_LAZY_LAUNCH case and setLuaCallbackUpdate.
	 */
	public static void forceUpdate(int updateCallback){
		LuaCallback_UPDATE = updateCallback;//保存回调Lua函数
		Log.d(TAG, "***********Check Update****************");
		UpdateAgent.getInstance().checkUpdate(true);
	}

	/**
	 * 返回支付商ID
	 */
	public static String getCPID(){
		// Delegates to BaseUtils with the application context of the current activity.
		return BaseUtils.getCPID(s_instance.getApplicationContext());
	}
	
	public static int getPayConfirmMode() {
		return s_instance.getCurrentPayConfirmMode();
	}
	
	public static int isSupportOnlinePayment() {
		return s_instance.supportOnlinePayment();
	}
	
	public static int isSupportSmsPayment() {
		return s_instance.supportSmsPayment();
	}

	
	public static String getGameName(){
		return s_instance.getAppName();
	}


	/**
	 * 友盟统计相关接口
	 * @param eventId 事件id
	 */
	public static void logEvent(String eventId) {
		UMGameAgent.onEvent(s_instance, eventId);
	}
	public static void logEventWithParam(String eventId, String param) {
		UMGameAgent.onEvent(s_instance, eventId, param);
	}

	public static void logRewards(String item, int number, float price, int source) {
		UMGameAgent.bonus(item, number, price, source);
	}

	public static void logItemUse(String item, int number, float price) {
		UMGameAgent.use(item, number, price);
	}
	
	public static void logItemBuy(String item, int number, float price){
		UMGameAgent.buy(item, number, price);
	}

	public static void logStartLevelEvent(String levelId){
		UMGameAgent.startLevel(levelId);
	}

	public static void logFinishLevelEvent(String levelId){
		UMGameAgent.finishLevel(levelId);
	}

	public static void logFailLevelEvent(String levelId){
		UMGameAgent.failLevel(levelId);
	}

	protected void onGameExit(){
	
	}

	/**
	 * Order matters: the subclass onGameExit hook runs first, then the activity finishes, then
	 * terminateProcess stops audio and ends the process.
	 */
	public static void notifyExit() {
		Log.d(TAG, "***********Prepare for Exit****************");
				
		s_instance.onGameExit();

		Log.d(TAG, "***************Bye****************");
	
		// 关闭游戏Activity
		s_instance.finish();
		terminateProcess();
	}

	/**
	 * 终止进程
	 */
	public static void terminateProcess(){
		Log.d(TAG, "***************Terminating****************");
		
		//友盟统计应用退出
		UMGameAgent.onKillProcess(s_instance);
		
		// 停止音频
		Cocos2dxHelper.stopBackgroundMusic();
		Cocos2dxHelper.stopAllEffects();
	
		//结束进程
		Cocos2dxHelper.terminateProcess();
	}
	
	/**
	 * 取得游戏版本号
	 */
	public static String getVersionName() {
		return BaseUtils.getVersionName(s_instance.getApplicationContext());
	}
	
	
	public static String getVersionCode(){
		return String.valueOf(BaseUtils.getVersionCode(s_instance.getApplicationContext()));
	}

	/**
	 * 取得系统版本号
	 */
	public static int getOSVersion(){
		return BaseUtils.getOsVersion();
	}

	/**
	 * Never returns null; a missing game ID becomes an empty string, which getUDID and the storage
	 * paths then use.
	 */
	public static String getGameID(){
		String ret = BaseUtils.getGameID(s_instance);
		if(ret == null)
			ret = "";
		return ret;
	}
	
	/**
	 * 取得手机SIM卡序列号
	 */
	public static String getICCID(){
		// A null ICCID becomes "0", so Lua always gets a string.
		String ret = MobileNetworkOperators.getICCID();
		if(ret == null)
			ret = "0";
		return ret;
	}

	/**
	 * 取得渠道ID
	 */
	public static String getChannelID(){
		// A null channel from the subclass becomes "unknown".
		String ret = s_instance.getCurrentChannelID();
		if(ret == null)
			ret = "unknown";
		return ret;
	}
	
	/**
	 * The duration is in milliseconds; any failure, such as a missing vibrator service, is
	 * ignored.
	 */
	public static void doVibrate(int duration){
		try{
			Vibrator vibrator = (Vibrator)s_instance.getSystemService(Context.VIBRATOR_SERVICE);   
			vibrator.vibrate(duration);
		}catch (Exception e){}
	}
	
	//接口方法与之前版本兼容
	//all implements should have this method
	protected abstract void initHosts();
	/**
	 * Called from the MSG_SDK_LOGIN case on the UI thread; a thrown exception becomes a failed
	 * login result.
	 */
	public abstract void sdkLogin(String memberId, String userName,
			String password, int mode);
	/**
	 * The default does nothing, so a fast payment produces no Lua callback unless a subclass
	 * overrides this.
	 */
	public void sdkFastPay(String orderId, double payMoney, String uidStr,
			String usernameStr, String payName, String tokenStr, String itemId){
	};
	public abstract void sdkPay(String orderId, double payMoney, String uidStr,
			String usernameStr, String payName, String tokenStr, String itemId);
	protected abstract String getCurrentChannelID();
	protected abstract int getCurrentPayConfirmMode();
	protected abstract int supportOnlinePayment();
	protected abstract int supportSmsPayment();
	/**
	 * Called by the MSG_VALIDATE and MSG_RETRY_VALIDATE cases of Myhandler.
	 */
	public abstract void validate();
	public abstract void sdkGameCenter();
	/**
	 * Optional hook called once from onCreate; the default is empty.
	 */
	protected void initSDK() {
	}

	// ================================================
	// ===================会话计时相关==================
	// ================================================
	
	@Override
	protected void onResume() {
		// The receivers are registered only while the activity is resumed, and the null check
		// pairs with onPause clearing both fields, so each resume registers them once.
		super.onResume();
		if (mBatteryBroadcastReceiver == null) {
			try {
				mBatteryBroadcastReceiver = newBatteryBroadcastReceiver();
				mWifiBroadcastReceiver = newWifiBroadcastReceiver();
				registerReceiver(mBatteryBroadcastReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
				registerReceiver(mWifiBroadcastReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
			} catch (Exception e) {
			}
		}
		//含有Activity的帐号启动统计
		UMGameAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		// Unregisters both receivers and clears the fields, so the next onResume registers new
		// ones; battery and Wi-Fi values stay frozen while paused.
		super.onPause();
		if (mBatteryBroadcastReceiver != null) {
			try {
				unregisterReceiver(mBatteryBroadcastReceiver);
				unregisterReceiver(mWifiBroadcastReceiver);
			} catch (Exception e) {
			}
			mBatteryBroadcastReceiver = null;
			mWifiBroadcastReceiver = null;
		}

		UMGameAgent.onPause(this);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	/*************************************************************
	 * 回调结果给游戏
	 ************************************************************/
	/**
	 * 回调方法，用于lua接收java数据
	 * 
	 * @param callback
	 *            lua回调函数
	 * @param result
	 *            回调结果
	 */
	protected static boolean luaCallback(final int callback, final String result) {
		// A handle of zero or less is logged and returns false. Otherwise the call is posted to
		// the GL thread, where the Lua function runs once with the string and its handle is
		// released, so true means scheduled, not already delivered.
		boolean success = true;
		if(callback <= 0){
			Log.e(TAG, " callback is null");
			success = false;
		}else{
			s_instance.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, result);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
				}
			});
		}

		return success;
	}
	
	/**
	 * LuaCallback is cleared only when the call was scheduled, which stops a second result from
	 * reusing a released handle.
	 */
	protected static void setLuaCallback(int callback, String result) {
		Log.d(TAG, "setLuaCallback ========" + result );
		if(luaCallback(callback, result)){
			LuaCallback = 0;
		}
	}
	
	/**
	 * 执行登陆回调函数、统一错误码
	 * 
	 */
	public static void luaCallbackLoginError() {
		luaCallbackLoginError(RESULT_FAIL);
	}
	
	/**
	 * For example, RESULT_LOGIN_CANCEL produces {"result":"3"}; the value is stored as a string,
	 * not a number.
	 */
	public static void luaCallbackLoginError(int result) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("result", String.valueOf(result));
			luaCallbackLogin(jsonObject.toString());
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 回调方法，用于lua接收java数据
	 * 
	 * @param result
	 *            登录信息
	 */
	public static void luaCallbackLogin(String result) {
		// The handle is copied and zeroed before scheduling, so a second call logs an error
		// instead of reaching a released Lua function.
		Log.d(TAG, "setLuaCallbackLogin ========" + result );
		if(LuaCallback_LOGIN <= 0){
			Log.e(TAG, " callback login is null");
		}else{
			int callback = LuaCallback_LOGIN;
			LuaCallback_LOGIN = 0;
			luaCallback(callback, result);
		}
	}

	/**
	 * Releases a pending login handle without calling it, for flows that end with no result to
	 * report.
	 */
	public static void luaCallbackLoginRelease() {
		if (LuaCallback_LOGIN > 0) {
			final int callback = LuaCallback_LOGIN;
			LuaCallback_LOGIN = 0;
			s_instance.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
				}
			});
		}
	}

	/**
	 * 用户退出账号结果回调方法
	 * 
	 * @param isSuccess 是否退出成功
	 */
	public static void luaCallbackLogout(final boolean isSuccess) {
		// User state is cleared only when logout succeeded; a failed logout keeps it but still
		// notifies the game.
		if (isSuccess) {
			s_isUserValidated = false;

			s_thirdUid = null;
			s_thirdUname = null;
			s_thirdAvatar = null;

			s_uid = null;
			s_uname = null;
			s_accessToken = null;
			s_refreshToken = null;
		}

		// 清理旧的登录回调函数，并通知游戏退出结果
		s_instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// On the GL thread, any pending login handle is released first; the global Lua
				// function SDKLogout then gets "1" or "0".
				if (LuaCallback_LOGIN > 0) {
					final int callback = LuaCallback_LOGIN;
					LuaCallback_LOGIN = 0;
					Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
				}
				
				Log.d(TAG, "SDK Logout.");
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDKLogout", isSuccess ? "1" : "0");
			}
		});
	}

	/**
	 * Only a handle registered by forceUpdate receives the result; without one the result is only
	 * logged.
	 */
	protected static void setLuaCallbackUpdate(String result){
		Log.d(TAG, "setLuaCallbackUpdate ========" + result );
		if(LuaCallback_UPDATE > 0){
			int callback = LuaCallback_UPDATE;
			LuaCallback_UPDATE = 0;
			luaCallback(callback, result);
		}
	}
	
	// set failed result to game
	protected static void setLuaCallbackError(){
		setLuaCallback(LuaCallback, "-1");
	}
	
	// set success result to game
	protected static void setLuaCallbackSuccess(){
		setLuaCallback(LuaCallback, "1");
	}

	// notify payment success result to game
	protected static void setLuaCallbackPaySuccess(String orderId) {
		// For example, order "A1" sends "1,A1" to the payment callback.
		String result = "1," + orderId;
		setLuaCallback(LuaCallback, result);
	}

	/**
	 * Calls a Lua global by name on the GL thread; unlike luaCallback, there is no handle to
	 * release.
	 */
	protected static void setGlobalLuaCallback(final String callbackName, final String result) {
		Log.d(TAG, "setGlobalLuaCallback ========>> name : " + callbackName + ", result : " + result);
		s_instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(callbackName, result);
			}
		});
	}


	/*************************************************************
	 * 取得三方支付SDK用的运营商信息
	 ************************************************************/

	/**
	 * 取得手机运营商
	 */
	public static int getOperator(){
		return MobileNetworkOperators.getCurrentCarrier();
	}

	/*************************************************************
	 * 创建快捷方式
	 ************************************************************/
	
	/**
	 * 判断当前版本是否是首次运行
	 */
	public boolean isFirstRun(){
		// Returns true only on the first call after install or a data wipe, writing false so that
		// later calls return false; if preferences fail, it returns true.
		boolean isFirstRun = true;
		try{
			SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
			isFirstRun = preferences.getBoolean("firstrunV2", true);
			Log.d(TAG, "First run " + isFirstRun);
			if(isFirstRun){
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("firstrunV2", false);
				editor.commit();
			}
		}catch (Throwable tr){
			tr.printStackTrace();
		}
		return isFirstRun;
	}
	
	
	/**
	 * shortcutLabel : 创建快捷方式的名称
	 */
	public void installShortcut(int shortcutIcon, String shortcutLabel,String appClass){
		// The old shortcut with the same label is removed first, always targeting this class, and
		// then the new one is added.
		uninstallShortcut(shortcutLabel, this.getClass());
		
		try {
			Class cls;
			if(TextUtils.isEmpty(appClass)){
				cls = this.getClass();
			}else{
				// appClass must be a fully qualified class name; a failed lookup is caught below,
				// and no shortcut is installed.
				cls = Class.forName(appClass);
			}
			// 快捷方式启动的应用程序
		    Intent intent = new Intent();
		    // The launch intent uses MAIN and LAUNCHER so the shortcut opens the chosen activity
		    // the same way the home screen does.
		    intent.setClass(this.getApplicationContext(), cls);
		    //启动应用必须有此属性，指定intent的动作
		    intent.setAction(Intent.ACTION_MAIN);
		    //设置应用快捷方式的类别
		    intent.addCategory(Intent.CATEGORY_LAUNCHER);
		   
		    //设置广播需要的Intent
		    Intent addShortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		    //设置快捷方式图标
		    Parcelable icon = Intent.ShortcutIconResource.fromContext(this, shortcutIcon);
		    //设置图标名称
		    addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutLabel);
		    //设置图标
		    addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		    //是否允许重复创建
		    addShortCutIntent.putExtra("duplicate", false);
		    //设置广播需要的快捷方式图标
		    addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		    this.sendBroadcast(addShortCutIntent);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}
	
	/*
	 *  删除快捷图标
	 */
	private void uninstallShortcut(String shortcutLabel, Class cls) {
		// The removal intent must match the installed shortcut's intent and name for the launcher
		// to find it.
		try{
		    //获取快捷键的Intent,主要是点击快捷键的时候启动的Activity的信息
		    Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		    //快捷方式启动的应用程序
		    shortcutIntent.setClass(getApplicationContext(), cls);
		    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    
		    //移除快捷方式的Intent
		    Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		    //快捷方式启动的Intent
		    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		    //应用名称
		    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutLabel);
		    //是否允许重复创建（这里指：如果已经创建一个了等于false就不允许继续创建了）
		    intent.putExtra("duplicate", false);
		    this.sendBroadcast(intent);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}
	
	

	
	/*************************************************************
	 * 游戏重启动
	 ************************************************************/
	public static Object getActivityInstance(){
		return s_instance;
	}
	
	/**
	 * Schedules the package's launch intent 1.5 seconds ahead with AlarmManager and then ends the
	 * process; without a launch intent nothing happens and the process keeps running.
	 */
	public static void restartApp(){
		Context mContext = s_instance;
		try{
			// restart app after 1500ms
			PackageManager pm = mContext.getPackageManager();
			if (pm != null) {
				Intent mStartActivity = pm.getLaunchIntentForPackage(mContext.getPackageName());
				if (mStartActivity != null) {
					mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					int mPendingIntentId = 1588665188;
					// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same
					// request code, so repeated restarts schedule only one launch.
					PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
					AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
					mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1500, mPendingIntent);
					
					Log.d(TAG, "Restarting...");
					terminateProcess();
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/*************************************************************
	 * 网络检测
	 ************************************************************/
	private BroadcastReceiver mBatteryBroadcastReceiver = null;
	private BroadcastReceiver mWifiBroadcastReceiver = null;
	/**
	 * Starts at 100 and changes only when a battery broadcast arrives while the activity is
	 * resumed.
	 */
	private static int batteryLevel = 100;  
	/**
	 * Ranges from 0 to 4 because the Wi-Fi receiver asks for 5 signal levels.
	 */
	private static int wifiLevel = 1; //0~4
	
    private BroadcastReceiver newBatteryBroadcastReceiver(){
        return new BroadcastReceiver(){  
    		@Override  
    		public void onReceive(Context context, Intent intent){
    			String action = intent.getAction();                   
    			if (Intent.ACTION_BATTERY_CHANGED.equals(action)){
    				int level = intent.getIntExtra("level", 0);  
    				int scale = intent.getIntExtra("scale", 100);  
    				// Converts to a percentage: level 45 with scale 50 gives 90; a missing scale
    				// counts as 100.
    				batteryLevel = (level * 100) / scale;  
    			}  
    		}
        };
    }
    
	/**
	 * 取得手机电池电量
	 */
	public static int getBatteryLevel(){
    	return batteryLevel;
    }
    
    private BroadcastReceiver newWifiBroadcastReceiver(){
        return new BroadcastReceiver(){  
    		@Override  
    		public void onReceive(Context context, Intent intent){ 
            	try{
                	WifiManager wifiMan = (WifiManager)getSystemService(Context.WIFI_SERVICE);
                	if(wifiMan != null){
                		WifiInfo wifiInfo = wifiMan.getConnectionInfo();  
                		if(wifiInfo != null){
                			int rssi = wifiInfo.getRssi();  
                			// Maps the RSSI into 5 buckets from 0 to 4, so a very weak signal such
                			// as -100 dBm gives 0.
                			wifiLevel = WifiManager.calculateSignalLevel(rssi, 5);
                		}
                	}
                	Log.d(TAG, "WIFI Level : " + wifiLevel);
            	}catch (Exception ex){
            		ex.printStackTrace();
            	}
            }  
        };
    }
    
    /** 
     *获取wifi强度  [0 弱 ; 4 强]
     */ 
    public static int getWIFILevel(){
    	return wifiLevel;
    }
    
	public static int isNetworkAvailable(){
		return BaseUtils.isNetworkAvailable(s_instance) ? 1 : 0;
	}

	/*
	获取当前正在使用的网络类型((00:移动网络；01：WiFi网络)
	*/
	public static int getNetworkType(){
		// Returns 0 for a mobile connection and 1 whenever isMobileNetwork is false.
		return BaseUtils.isMobileNetwork(s_instance) ? 0 : 1;
	}
	public static void toggleWifi(int flag){
		BaseUtils.toggleWifi(s_instance, flag);
	}
	public static void toggleMobileNetwork(int flag){
		BaseUtils.toggleMobileNetwork(s_instance, flag);
	}
    
    /** 
     * 返回当前的网络是否可以上网 
     */ 
	public static int getMobileNetworkState(){
		return BaseUtils.getMobileNetworkState(s_instance) ? 1 : 0;
	}


	// single player order id prefix is 0, so return whether current order is a single player order
	protected static boolean isSinglePayOrder(String orderId){
		// The order belongs to the single-player version when it starts with "0"; for example,
		// "0815" matches and "815" does not.
		return orderId.startsWith(SINGLE_PLAYER_ORDERID_PREFIX);
	}

	public static void showToast(String text, int mode) {
		// Empty text, or a call before onCreate has made the handler, is dropped without a toast;
		// sendMessage lets worker threads call this too.
		if (!TextUtils.isEmpty(text) && myHandler != null) {
			Message msg = new Message();
			msg.what = MSG_SHOW_TOAST;
			Bundle msgData = new Bundle();
			msgData.putString("text", text);
			msgData.putInt("mode", mode); // 大于1时长显示
			msg.setData(msgData);
			myHandler.sendMessage(msg);
		}
	}
	
	
	/*************************************************************
	 * 语音相关功能
	************************************************************/
	
	/**
	 * 判断语音功能是否可用
	 *
	 * @return 是否可用（1：可用， 0：不可用）
	 */
	public static int isVoiceEnabled() {
		return s_instance.isVoiceFeatureEnabled() ? 1 : 0;
	}
	
	//如果语音功能可用，系统可以重载本方法，进入语音页面
	protected boolean isVoiceFeatureEnabled() {
		return false;
	}
	
	/*************************************************************
	 * [设置游戏并运行环境]
	************************************************************/
	public static void setGameMode(int gameVersion, int isDebugMode) {
		// Also forwards the version to Api; any isDebugMode above zero turns on debug mode, which,
		// for example, adds a success toast after validation.
		GAME_VERSION = gameVersion;
		Api.setGameVersion(GAME_VERSION);

		IS_DEBUG_MODE = isDebugMode > 0;

		Log.d(TAG, "Current Game Version = " + gameVersion + ", Running in " + (IS_DEBUG_MODE ? " Debug Mode" : "Production Mode"));
	}
	
	//保存用户信息
	public static void setUserInfo(int memberId, int exp, float payAmount) {
		Utils.saveUserInfo(s_instance, new UserInfo(memberId, exp, payAmount));
	}

	/**
	 * 取得用户唯一标识
	 * @return UDID
	 */	
	public static String getUDID() {
		String ret = "";

		try {
			// The device ID, scoped with "/" plus the game ID, is URL-encoded; if that throws, the
			// IMEI is used, and an empty result becomes "NA".
			ret = URLEncoder.encode(DeviceID.getUDID(s_instance, "/" + getGameID()), "UTF-8");
		} catch (Exception e) {
			ret = BaseUtils.getIMEI(s_instance);
		}

		if(TextUtils.isEmpty(ret)){
			ret = "NA";
		}
		return ret;
	}
	
	/**
	 * 取得手机型号
	 */
	public static String getModel(){
		String model = BaseUtils.getModel();
		if(TextUtils.isEmpty(model)){
			model = "NA";
		}
		return model;
	}
	
	/**
	 * 取得手机品牌
	 */
	public static String getBrand(){
		String brand = BaseUtils.getBrand();
		if(TextUtils.isEmpty(brand)){
			brand = "NA";
		}
		return brand;
	}
	
	/*************************************************************
	 * 更多游戏功能
	 ************************************************************/
	
	/**
	 * 是否开放更多游戏按钮
	 * @return 是否开放（1：开放， 0：不开放）
	 */
	public static int isMoreGamesOn() {
		return s_instance.isMoreGamesEnabled() ? 1 : 0;
	}
	
	protected boolean isMoreGamesEnabled() {
		return false;
	}
	
	/*************************************************************
	 * App Name Functions
	************************************************************/

	protected String getAppName() {
		return BaseUtils.getAppName(this);
	}
	
	
	/*************************************************************
	 * 获取外部存储卡目录
	 ************************************************************/
	
	private static String _sdcard_path = null; 
	public static String getSDCardPath(){
		// The result is cached after the first call, including the empty string on failure, so
		// storage that mounts later is not picked up in this process.
		if (_sdcard_path != null) {
			return _sdcard_path;
		}

		// Set to empty before the checks so that every early return leaves "" cached.
		_sdcard_path = "";
		try {
			// 必须包含 android.permission.WRITE_EXTERNAL_STORAGE 权限
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				Log.d(TAG, "External Storge Path = " + rootPath);
				if (TextUtils.isEmpty(rootPath)) {
					return _sdcard_path;
				}

				String gameDataPath = rootPath + File.separator + getGameID() + File.separator;
				Log.d(TAG, "Game Data Path = " + gameDataPath);

				File gameDataFile = new File(gameDataPath);
				if (!gameDataFile.exists()) {
					if(!gameDataFile.mkdirs()){
						Log.e(TAG, "External Storge Path Check Fail!");
						return _sdcard_path;
					}
				}

				// Returns the storage root, not the game folder, and only when the game folder can
				// be read and written.
				if(gameDataFile.canRead() && gameDataFile.canWrite()){
					// 可读写时才使用该路径
					Log.d(TAG, "External Storge Path Check OK !");
					_sdcard_path = rootPath;
				}
			}
		}catch (Throwable tr){
			Log.e(TAG, "Get External Storage Path Failed : " + tr.getMessage());
		}

		return _sdcard_path;
	}
	
	/*************************************************************
	 * Image Functions
	************************************************************/
		
	private static final int IMAGE_ACTION_PICK    = 91;
	/**
	 * Request codes passed to startActivityForResult and dispatched in onActivityResult.
	 */
	private static final int IMAGE_ACTION_CAPTURE = 92;
	private static final int IMAGE_ACTION_ZOOM    = 93;
	
	private static final String IMAGE_AVATAR      = "avatar.jpg";
	private static final String IMAGE_CAMERA_TMP  = "tmp.jpg";
	private static String IMAGE_PATH      = "";
	
	private static String IMAGE_MEMBERID  = "";
	private static String IMAGE_USERNAME  = "";
	private static String IMAGE_TOKEN     = "";
	
	/**
	 * The default crop size is 88 by 88 pixels; selectImage overwrites both values on each call.
	 */
	private static int IMAGE_WIDTH      = 88;
	private static int IMAGE_HEIGHT     = 88;
	
	/**
	 * Prepares the images folder, saves the user data and crop size for the upload step, and then
	 * asks the handler to show the source dialog; if the folder cannot be created it shows a toast
	 * and stops.
	 */
	public static void selectImage(String memberId, String userName, String token, int imageWidth, int imageHeight){		
		// IMAGE_PATH must be set here before the dialog, because both the camera output and the
		// saved avatar file are built from it.
		IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + getGameID() + File.separator + "images";
		File filepath = new File(IMAGE_PATH);
		if (!filepath.exists()) {
			try {
				if (!filepath.mkdirs()) {
					throw new IOException(IMAGE_PATH);
				}
			} catch (Exception e) {
				showToast("SD卡读写失败。", 1);
				return;
			}
		}

		IMAGE_MEMBERID = memberId;
		IMAGE_USERNAME = userName;
		IMAGE_TOKEN = token;
		IMAGE_WIDTH  = imageWidth;
		IMAGE_HEIGHT = imageHeight;
		
		Message msg = new Message();
		msg.what = MSG_SELECT_IMAGE;
		myHandler.sendMessage(msg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.d(TAG, "onActivityResult RequestCode = " + requestCode);
		Log.d(TAG, "onActivityResult ResultCode  = " + resultCode);

		// Cancelled results are ignored, but super.onActivityResult still runs at the end either
		// way.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_ACTION_PICK:
				if (intent != null && intent.getData() != null) {
					startPhotoZoom(intent.getData());
				}
				break;
			case IMAGE_ACTION_CAPTURE:
				startPhotoZoom(Uri.fromFile(new File(IMAGE_PATH + File.separator + IMAGE_CAMERA_TMP)));
				break;
			case IMAGE_ACTION_ZOOM:
				if (intent != null && intent.getExtras() != null) {
					try {
						// The crop activity returns the bitmap in the "data" extra; if there is
						// none, the bitmap is decoded from a "filePath" extra.
						Bitmap bm = intent.getExtras().getParcelable("data");
						if (bm == null) {
							String filePath = intent.getExtras().getString("filePath");
							if (!TextUtils.isEmpty(filePath)) {
								FileInputStream fis = new FileInputStream(filePath);
								bm = BitmapFactory.decodeStream(fis);
								fis.close();
							}
						}
						
						if (bm != null) {
							FileOutputStream outStream = new FileOutputStream(new File(IMAGE_PATH, IMAGE_AVATAR));
							// The cropped image is saved as JPEG at quality 80, replacing any
							// earlier avatar.jpg, and an upload message carries the saved member
							// data.
							bm.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
							outStream.close();
							
							Message msg = new Message();
							msg.what = MSG_IMAGE_UPLOAD;
							Bundle params = new Bundle();
							params.putString("memberid", IMAGE_MEMBERID);
							params.putString("username", IMAGE_USERNAME);
							params.putString("token", IMAGE_TOKEN);
							params.putString("filepath", IMAGE_PATH + File.separator + IMAGE_AVATAR);
							msg.setData(params);
							myHandler.sendMessage(msg);
						}
					} catch (Exception ex) {
						Log.e(TAG, "Image ZOOM exception = > " + ex.getMessage());
						ex.printStackTrace();
					}
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Asks the crop activity for a square crop of IMAGE_WIDTH by IMAGE_HEIGHT and for the bitmap
	 * back in the result extras; a null URI does nothing.
	 */
	protected void startPhotoZoom(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/jpeg");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", IMAGE_WIDTH);
			intent.putExtra("outputY", IMAGE_HEIGHT);
			intent.putExtra("return-data", true);
			try {
				startActivityForResult(intent, IMAGE_ACTION_ZOOM);
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}
	}
	
	private static void uploadImage(final String memberId, final String userName, final String token, final String filePath) {
		Log.d(TAG, "Uploading Avatar => " + memberId + " / " + userName + " / " + filePath);
		
		// The dialog opens on the calling UI thread while the network upload runs on a new worker
		// thread.
		final ProgressDialog progressDialog = ProgressDialog.show(s_instance, "提示", "正在上传头像，请稍候...");
		new Thread(new Runnable() {
			public void run() {
				String retUrl = null;

				try {
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("memberid", memberId);
					paramMap.put("username", userName);
					paramMap.put("token", token);
					// The signature is the MD5 digest of the member ID, name and token joined
					// together with a constant suffix.
					paramMap.put("sign", BaseUtils.md5Digest(memberId + userName + token + "AVATAR_SIGN_SALT_PLACEHOLDER"));
					retUrl = UploadUtils.uploadFile(Hosts.AVATAR_UPLOAD_URL, filePath, paramMap, 5000, 15000);
					Log.d(TAG, "Avatar Upload Finished => " + retUrl);
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e(TAG, "Avatar Upload Error : " + ex.getMessage());
				}

				// An empty or null URL means failure and shows a toast. Otherwise the Lua global
				// updateUserAvatar gets JSON holding the local path and the remote URL.
				if (TextUtils.isEmpty(retUrl)) {
					showToast("上传失败，请稍后再试...", 1);
				} else {
					JSONObject json = new JSONObject();
					try {
						json.put("result", 1);
						json.put("memberid", memberId);
						json.put("local",  filePath);
						json.put("remote", retUrl);

						Log.d(TAG, "Game Callback [updateUserAvatar] => " + json.toString());
						setGlobalLuaCallback("updateUserAvatar", json.toString());
					} catch (JSONException ex) {
						Log.e(TAG, "updateUserAvatar callback json error : " + ex.getMessage());
						ex.printStackTrace();
					}
				}

				progressDialog.dismiss();
			}
		}).start();
	}
	
	public static void callPhone(final String number) {
		// Asks for confirmation on the UI thread before BaseUtils dials; cancelling does nothing.
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(s_instance).setTitle("提示")
						.setMessage("拨打电话 ： " + number + "，是否继续？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								BaseUtils.callPhone(s_instance, number);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
			}
		});
	}
	
	/*************************************************************
	 * 用户反馈
	************************************************************/
	// @formatter:off
	protected String getCustomerServiceQQ(){return "123456789";}
	protected String getCustomerServiceTel(){return "02000000000";}
	
	/**
	 * Static getters for Lua; the values come from the overridable instance getters above.
	 */
	public static String getServiceQQ(){return s_instance.getCustomerServiceQQ();}
	public static String getServiceTel(){return s_instance.getCustomerServiceTel();}
	/**
	 * Formats the configured release date as yyyyMMdd; if none is configured, a fixed fallback
	 * string is returned.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getReleaseDate(){ 
		Date releaseDate = BaseUtils.getReleaseDate(s_instance);
		
		String dateStr;
		if(releaseDate != null){ 
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			dateStr = sdf.format(releaseDate);
		}else{
			dateStr = "20191231";
		}

		return dateStr;
	}
	
	// @formatter:on
	
	protected boolean isReviewMode() {
		// Review mode is on only while the current time is before the configured release date;
		// with no release date it is off.
		Date nowTime = new Date();
		Date releaseDate = BaseUtils.getReleaseDate(s_instance);

		boolean isReviewMode = false;
		if (releaseDate != null) {
			Log.d(TAG, "Current Date : " + nowTime);
			Log.d(TAG, "Release Date : " + releaseDate);
			isReviewMode = nowTime.before(releaseDate);
		}

		Log.d(TAG, "Is Review Mode => " + isReviewMode);
		return isReviewMode;
	}
	
	public static int getRunningMode() {
		return s_instance.isReviewMode() ? 1 : 0;
	}

	public static void startValidate() {
		// Queues validate on the UI thread through the handler; retries after errors reuse the
		// same path.
		myHandler.sendEmptyMessage(MSG_VALIDATE);
	}


	/*********************************************************************************************
	 * Misc
	 ********************************************************************************************/
	// 打开浏览器
	public static void openBrowser(String url) {
		// Empty URLs are ignored, and a failure to start the viewer, for example with no browser
		// installed, is only logged.
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				s_instance.startActivity(intent);
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}
	}

	public static BaseGame getInstance() {
		return s_instance;
	}
	
	
	/*************************************************************
	 * 应用相关操作
	 ************************************************************/
	// 检测版本
	public static int checkAppVersion(String packageName) {
		// Returns 0 when the package is not installed or cannot be read.
		int versionCode = 0;
		try {
			PackageInfo packInfo = s_instance.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = packInfo.versionCode;
			Log.d(TAG, "APP Version Check Result : " + packageName + " >> " + versionCode);
		} catch (Throwable tr) {
			Log.e(TAG, "APP Version Check Error : " + tr.getMessage());
		}

		return versionCode;
	}
	
	// 下载更新
	private static int downloadAndInstallCallback = 0;
	
	/**
	 * Reports to the callback "0" on failure, "1" for a new install and "2" for a replaced
	 * package; only one download callback is kept, so a new call overwrites the last.
	 */
	public static void downloadAndInstall(final String url, final String packageName, final int callback) {
		Log.d(TAG, "Download And Install => " + url + " >> " + packageName);
		downloadAndInstallCallback = callback;
		
		// Without usable external storage the download is refused at once with "0".
		if(TextUtils.isEmpty(getSDCardPath())){
			luaCallback(downloadAndInstallCallback, "0"); //安装失败
			downloadAndInstallCallback = 0;
		}else{
			s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final ProgressDialog pd;	// 进度条对话框
					// 创建ProgressDialog对象
					pd = new ProgressDialog(s_instance);
					// 设置进度条风格，风格为长形，有横向进度条
					pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					// 设置ProgressDialog 提示信息
					pd.setMessage("正在下载");
					// 显示ProgressDialog
					pd.show();

					// Downloads on a worker thread, waits one second, and then starts the install;
					// any exception reports "0" and closes the dialog.
					new Thread() {
						public void run() {
							try {
								File file = DownLoadManager.getFileFromServer(url, pd);
								sleep(1000);
								installApk(file, packageName);
								// 取消ProgressDialog
								pd.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
								luaCallback(downloadAndInstallCallback, "0"); //安装失败
								downloadAndInstallCallback = 0;
								// 取消ProgressDialog
								pd.dismiss();
							}
						};
					}.start();

				}
			});

		}
	}

	protected static void installApk(File file, final String packageName) {
		if (file == null) {
			Log.e(TAG, "Install File Error");
			luaCallback(downloadAndInstallCallback, "0"); //安装失败
			downloadAndInstallCallback = 0;
		}else{
			// A null file reports "0" at once; otherwise a receiver waits for the system package
			// broadcast that shows the install result.
			BroadcastReceiver apkInstallReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// For package broadcasts, the scheme-specific part of the data URI is the
					// package name.
					String curPackageName = intent.getData().getSchemeSpecificPart();

					Log.d(TAG, "Package Broadcast onReceive : " + intent.getAction() + " >>> " + curPackageName + " [ " + packageName + " ] ");

					// Only events for the requested package count; removal events match the filter
					// but are ignored, and the receiver unregisters after an added or replaced
					// event.
					if (curPackageName != null && curPackageName.equals(packageName)) {
						if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
							Log.d(TAG, "Package Added => " + curPackageName);
							luaCallback(downloadAndInstallCallback, "1"); //安装成功
							downloadAndInstallCallback = 0;
							s_instance.unregisterReceiver(this);
						}else if(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())){
							Log.d(TAG, "Package Added => " + curPackageName);
							luaCallback(downloadAndInstallCallback, "2"); //已安装
							downloadAndInstallCallback = 0;
							s_instance.unregisterReceiver(this);
						}
					}
				}
			};

			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			filter.addDataScheme("package");
			// Registered before the installer starts so its broadcast cannot arrive before anyone
			// is listening.
			s_instance.registerReceiver(apkInstallReceiver, filter);

			Log.d(TAG, "Start App install => " + file.getAbsolutePath() + " => " + packageName);
			Intent viewIntent = new Intent();
			viewIntent.setAction(Intent.ACTION_VIEW);
			viewIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			s_instance.startActivity(viewIntent);
		}
	}

	// 启动已安装的应用
	public static void openApp(String channelId, String packageName, String activityName, String params) {
		Log.d(TAG, "Start App [ " + channelId + " ] => " + packageName + " : " + activityName + " >> " + params);

		// Targets an exact activity in another package and passes the channel, the parameters and
		// this package as extras.
		ComponentName comp = new ComponentName(packageName, activityName);
		Intent mIntent = new Intent();
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.setComponent(comp);
		mIntent.setAction(Intent.ACTION_VIEW);
		mIntent.putExtra("channel_id", channelId);
		mIntent.putExtra("params", params);
		mIntent.putExtra("callback_package", BaseUtils.getPackageName(s_instance));
		mIntent.putExtra("callback_activity", "com.obravan.games.landlord.Landlord");
		s_instance.startActivity(mIntent);
	}
	
	public static int isSupportWebGL() {
		// Below API 17 this returns 0; from API 19 it returns 1; on API 17 and 18 it returns 0
		// only when the WebView user agent contains "534.30".
		int sdkInt = Build.VERSION.SDK_INT;
	    if (sdkInt < Build.VERSION_CODES.KITKAT) {
	        if (sdkInt < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	            return 0;
	        } else {
	            WebView view = new WebView(s_instance);
	            String userAgent = view.getSettings().getUserAgentString();
	            view.destroy();
	            return userAgent.indexOf("534.30") != -1 ? 0 : 1;
	        }
	    } else {
	        return 1;
	    }
	}

	public FrameLayout getRootLayout() {
		// Exposes the Cocos2d-x root layout that Cocos2dxActivity creates, so subclasses can add
		// views on top.
		return mFrameLayout;
	}
	
	/**
	 * Wraps an optional listener that is asked first; the built-in handling runs only when there
	 * is no listener or it returns false, and both methods always return true.
	 */
	public static class MyApiRequestListener implements ApiRequestListener {
		private ApiRequestListener callbackListener = null;
		
		public MyApiRequestListener(){
			callbackListener = null;
		}
		
		public MyApiRequestListener(ApiRequestListener callback){
			callbackListener = callback;
		}
		
		@Override
		public boolean onSuccess(int method, Object obj) {
			
			// A delegate that returns true takes over the event completely, so static user state
			// and Lua callbacks are left unchanged.
			if (callbackListener == null || 
					(!callbackListener.onSuccess(method, obj))) {
				switch (method) {
				case Api.ACTION_VALIDATE: {

					// Reads the validation map by key: uid, access_token, refresh_token, u, isreg,
					// t_uid, t_uname, t_uavatar and config.
					final HashMap<String, Object> result = (HashMap<String, Object>) obj;

					String uid = (String) result.get("uid");
					String token = (String) result.get("access_token");
					String refresh_token = (String) result.get("refresh_token");
					PrefUtil.setAccessToken(s_instance.getApplicationContext(), token);
					PrefUtil.setRefreshToken(s_instance.getApplicationContext(), refresh_token);
					String uname = (String) result.get("u");
					String isreg =  (String) result.get("isreg");
					// Only the string "1" marks a registration; null or any other value gives
					// false.
					s_isReg = "1".equals(isreg);

					boolean isDuplicatedValidation = false; //重复的用户验证

					// A validation counts as a duplicate only when all four cached fields are
					// non-empty and equal to the new values, for example when the same session is
					// validated again.
					if (!TextUtils.isEmpty(s_uid) && !TextUtils.isEmpty(s_uname) && !TextUtils.isEmpty(s_accessToken) && !TextUtils.isEmpty(s_refreshToken) &&
							TextUtils.equals(s_uid, uid) && TextUtils.equals(s_uname, uname) && TextUtils.equals(s_accessToken, token) && TextUtils.equals(s_refreshToken, refresh_token)) {
						//相同信息登录
						isDuplicatedValidation = true;
					}

					// The static user fields are overwritten after the duplicate test, since that
					// test needs the old values.
					s_isUserValidated = true;

					s_uid = uid;
					s_uname = uname;
					s_accessToken = token;
					s_refreshToken = refresh_token;

					s_thirdUid = (String) result.get("t_uid");
					s_thirdUname = (String) result.get("t_uname");
					s_thirdAvatar = (String) result.get("t_uavatar");

					String gameConfig = (String) result.get("config");
					
					String uuid  = "unknown";
					String uName = "unknown";
					String avatar= "unknown";
					// The third-party fields are URL-encoded for Lua; absent values stay
					// "unknown".
					if (!TextUtils.isEmpty(s_thirdUid)) {
						try {
							uuid = URLEncoder.encode(s_thirdUid, "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}
					}
					if (!TextUtils.isEmpty(s_thirdUname)) {
						try {
							uName = URLEncoder.encode(s_thirdUname, "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}
					}
					
					if (!TextUtils.isEmpty(s_thirdAvatar)) {
						try {
							avatar = URLEncoder.encode(s_thirdAvatar, "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}
					}
 
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("result", String.valueOf(RESULT_SUCCESS));
						jsonObject.put("uid", uid);
						jsonObject.put("token", token);
						jsonObject.put("uname", uname);

						jsonObject.put("sdkuid", uuid);
						jsonObject.put("sdkuname", uName);
						jsonObject.put("sdkuavatar", avatar);

						// The config string is embedded as a nested JSON object; malformed config
						// is logged and left out while the other fields are still sent.
						if (!TextUtils.isEmpty(gameConfig)) {
							try {
								jsonObject.put("config", new JSONObject(gameConfig));
							} catch (JSONException e) {
								Log.e(TAG, "Game Config Data Format Error => " + e.getMessage());
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						Log.e(TAG, "Validate Result Data Format Error => " + e.getMessage());
						e.printStackTrace();
					}
					
					Log.d(TAG, "********验证用户成功，" + (validateRetryTime+1) + "次尝试*********");
					if (IS_DEBUG_MODE) {
						showToast("用户验证成功", 1);
					}
					
					//重置试验次数
					validateRetryTime = 0;
					// Routing: a pending login handle gets the result, a duplicate validation with
					// no handle notifies no one, and otherwise the Lua global
					// SDKShowCenterCallBack receives it.
					if (LuaCallback_LOGIN > 0) {
						luaCallbackLogin(jsonObject.toString());
					}else if (isDuplicatedValidation) {
						Log.d(TAG, "********重复用户验证，无需通知游戏");
					}else{
						setGlobalLuaCallback("SDKShowCenterCallBack", jsonObject.toString());
					}
					
					// Runs after the Lua notification is scheduled, tagging analytics and push
					// with the new UID.
					setMemberId(s_uid);

					break;
				}
				default:
					break;
				}
			}
			return true;
		}

		@Override
		public boolean onError(int method, int statusCode) {

			// Errors are handled only for validation and only when no delegate claims them.
			if (callbackListener == null || (!callbackListener.onError(method, statusCode))) {
				Log.e(TAG, "********MyApiRequestListener onError, statusCode = " + statusCode);

				switch (method) {
				case Api.ACTION_VALIDATE:
					switch (statusCode) {
					// Status 150 changes nothing and sends nothing to Lua.
					case 150:
						break;
					// Status 151 marks the user as not validated and tells the login callback
					// RESULT_LOGIN_CANCEL so the game asks the user to log in again.
					case 151: {
						// 通知游戏重新登录
						s_isUserValidated = false;
						luaCallbackLoginError(RESULT_LOGIN_CANCEL);
						break;
					}
					// Any other status queues a retry after one second; MSG_RETRY_VALIDATE stops
					// after MAX_RETRY attempts and then reports RESULT_FAIL.
					default: {
						s_isUserValidated = false;
						myHandler.sendEmptyMessageDelayed(MSG_RETRY_VALIDATE, 1000);
						break;
					}
					}
					break;
				default:
					break;
				}
			}
			return true;
		}
	}
}
