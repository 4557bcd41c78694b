/*
 * Picks and drives the payment gateways for a game. The PAYMENT section of the app config is read
 * once, and the initializer classes it names are run by reflection from the application attach and
 * create hooks. At activity create, an ordered list of gateway ids is built from the review,
 * default or remotely fetched settings, and each id is turned by reflection into a live instance
 * kept in a map that receives the activity lifecycle calls. startPay walks that list from an index
 * shared with the gateway callback, which moves on to the next gateway on "not supported" and
 * reports the final outcome to the activity's callback. All state is static, so an application
 * hook must run before onActivityCreate, and onActivityCreate must run before any payment.
 */
package com.obravan.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.app.IExitCallback;
import com.obravan.config.ConfigManager;
import com.obravan.config.ConfigUtils;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.GEOUtils;
import com.obravan.sdk.common.utils.MobileNetworkOperators;
import com.obravan.sdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付管理器，负责管理多种支付方式，错误处理和重试，支付方式自动切换控制
 */
public class PaymentManager {

    // ==============================
    // ====== Private Variables ======
    // ==============================

    /**
     * TAG
     */
    private static final String TAG = "GAME_PAYMENT";
    /**
     * ACTIVITY
     */
    private static GameActivity _activity = null;
    /**
     * Application
     */
    private static GameApplication _application = null;
    /**
     * GATEWAY LISTS
     */
    private static List<Integer> _active_gateway_list = null;

    /**
     * GATEWAY INSTANCES
     */
    @SuppressLint("UseSparseArrays")
    private static Map<Integer, IPaymentGateway> _active_gateway_map = new HashMap<Integer, IPaymentGateway>();
    /**
     * BUILTIN GATEWAY IDS
     */
    private static final List<Integer> BUILTIN_GATEWAYS = new ArrayList<Integer>();

    /**
     * 是否从云端更新配置成功
     */
    private static boolean IS_CONFIG_UPDATED = false;
    /**
     * 是否启用根据上一次使用的支付网关记忆功能
     */
    private static boolean SMART_MODE = false;
    /**
     * 后备支付渠道ID
     */
    private static int FALLBACK_GATEWAY = -1;
    /**
     * 配置文件中自动切换到后备支付渠道的金额
     */
    private static double AMOUNT_TO_FALLBACK_GATEWAY = -1;
    /**
     * 云端配置文件URL
     */
    private static String REMOTE_CONFIG_URL = null;

    /**
     * 百度地图SDK KEY
     */
    private static String BAIDU_MAP_APP_KEY = null;

    /**
     * 当前支付的网络是否可用
     */
    private static boolean PAY_START_NETWORK_AVAILABLE = true;

    /**
     * 当前使用的支付方式索引
     */
    private static int currentGatewayIndex = 0;
    /**
     * 支付失败重试次数
     */
    private static int retryCount = 0;
    /**
     * 渠道号
     */
    private static String _channel_id = null;
    /**
     * 是否已经初始化过了
     */
    private static boolean PAYMENTMANAGER_INITED = false;
    /**
     * 已经启用的所有支付方式
     */
    private static int[] ENABLED_GATEWAYS = null;
    /**
     * 支付管理器配置
     */
    private static JSONObject PAYMENT_CONFIG, DEFAULT_PAYMENT_CONFIG, REVIEW_PAYMENT_CONFIG, _current_payment_config;

    /**
     * Set only in onApplicationCreate, for the YDBASE id. onActivityCreate uses it once for exInit
     * and then clears it, so a second activity create does not repeat the activity-level init.
     */
    private static IPaymentGatewayInitializer YDBASE_INITIALIZER = null;
    /**
     * 支付回调，在异步回调中需要使用成员变量
     */
    private static IPaymentCallback _paymentCallback;
    /**
     * 支付状态回调
     */
    private static final IPaymentCallback _gatewayCallback = new IPaymentCallback() {

        // Each gateway built in initGateway gets this object as its callback, so every gateway
        // result passes through here before the activity's callback sees it.
        @Override
        public void onFinished(int state, int gatewayId, OrderInfo orderInfo) {
            // 如果支付成功
            final int STATE_FINISHED = 1, STATE_FINISHED_BUT_V = 5;
            // Both success codes are handled the same way. The gateway id is offset by 100 for the
            // logger, so gateway 3 is recorded as 103.
            if (state == STATE_FINISHED || state == STATE_FINISHED_BUT_V) {
                PaymentLogger.finishLevel();
                // 记录支付
                PaymentLogger.pay(orderInfo.itemId, orderInfo.payAmount, gatewayId + 100);
                postPayment();
                // 记录当前成功的支付方式
                saveLastPaymentGateway(gatewayId);
                // The id stored just before this line is the one SMART_MODE reads back in
                // initGateways to move that gateway to the front on a later activity create.
                _paymentCallback.onFinished(state, gatewayId, orderInfo);
                return;
            }

            final int STATE_FAILED = 2;
            // A plain failure ends the order at once without trying the next gateway. Only the
            // not-supported state below switches gateways.
            if (state == STATE_FAILED) {
                PaymentLogger.failLevel();
                postPayment();
                _paymentCallback.onFinished(state, gatewayId, orderInfo);
                return;
            }

            // 当前支付方式不可用，切换到下一个支付方式
            final int STATE_NOT_SUPPORTED = 3;
            // Trace with a four-entry list: index 0 is unsupported, so retry one starts index 1.
            // That is unsupported, so retry two starts index 2. That is also unsupported, and
            // retryAfterDelay hits RETRY_MAX and fails the order, so the fourth entry is never
            // reached.
            if (state == STATE_NOT_SUPPORTED) {
                // The next doPay starts from the advanced index, so a list gateway that reported
                // "not supported" is not tried again for this order.
                currentGatewayIndex++;
                // 如果所有支付方式已经尝试完
                if (currentGatewayIndex >= _active_gateway_list.size()) {
                    // Once the list runs out, the caller gets this gateway's own state and id,
                    // unlike the exhausted-retry path in retryAfterDelay, which reports FAIL with
                    // id 0.
                    PaymentLogger.failLevel();
                    postPayment();
                    _paymentCallback.onFinished(state, gatewayId, orderInfo);
                } else {
                    // 延迟300ms继续重试
                    retryAfterDelay(orderInfo, 300);
                }
                return;
            }

            // 其他不是计费错误的情况
            _paymentCallback.onFinished(state, gatewayId, orderInfo);
        }
    };
    /**
     * 更新云端配置超时时间(ms)
     */
    private static final int UPDATE_REMOTE_CONFIG_TIMEOUT = 5000;
    /**
     * 开始更新云端支付配置信息
     */
    private static final int MSG_UPDATE_REMOTE_CONFIG_START = 1, MSG_UPDATE_LOCATION_IP = 801;
    /**
     * 更新云端支付配置信息完成
     */
    private static final int MSG_UPDATE_REMOTE_CONFIG_FINISH = 200;
    /**
     * 更新云端支付配置信息失败
     */
    private static final int MSG_UPDATE_REMOTE_CONFIG_ERROR = 404;
    /**
     * Handler，处理配置更新和重试消息
     */
    private static Handler _messageHandler = null;

    /**
     * 支付失败重试消息
     */
    private static final int MSG_PAYMENT_RETRY = 10, RETRY_MAX = 3/* 支付失败重试最大次数 */;

    // ============================
    // ====== Public Methods ======
    // ============================

    public static void onApplicationAttachBaseContext(GameApplication application, Context base, INetLogger logger) {
        // Whichever application hook runs first loads the config, because initPaymentManager is
        // guarded by a flag. This loop calls attach on a fresh initializer instance that is then
        // dropped, so onApplicationCreate's init runs on a different instance of the same class.
        initPaymentManager(application, logger);
        try {
            JSONArray gList = PAYMENT_CONFIG.getJSONArray("GATEWAY");
            int count = gList.length();
            for (int i = 0; i < count; i++) {
                JSONObject gObj = gList.getJSONObject(i);
                int gId = gObj.getInt("ID");
                // ENABLED_GATEWAYS may already be the locally cached remote list at this point,
                // because initPaymentManager finishes with loadEnabledGateways.
                if (!isGatewayEnabled(gId)) {
                    continue;
                }
                if (gObj.has("INIT_CLASS")) {
                    String className = gObj.getString("INIT_CLASS");
                    try {
                        // The named class needs a public no-argument constructor and must
                        // implement the initializer interface. If one gateway fails it is logged
                        // and reported, and the loop goes on to the next entry.
                        IPaymentGatewayInitializer initializer = (IPaymentGatewayInitializer) Class.forName(className)
                                .newInstance();
                        initializer.attach(_application, base, gObj.getJSONObject("CONFIG"));
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                        Log.e(TAG, "Gateway Attach Error: " + gId + " => " + tr.getMessage());
                        PaymentLogger.reportError(_application, "Gateway Attach Error : " + tr.getMessage());
                    }
                }
            }
        } catch (Throwable tr) {
            // Reached when the GATEWAY array or an entry's ID is missing or malformed. The app
            // start is stopped with an IllegalArgumentException.
            tr.printStackTrace();
            Log.e(TAG, "Payment Config Error => " + tr.getMessage());
            PaymentLogger.reportError(_application, "Payment Config Error => " + tr.getMessage());
            throw new IllegalArgumentException("Payment Config Error!");
        }
    }

    /**
     * Application级Create
     */
    public static void onApplicationCreate(GameApplication application, INetLogger logger) {
        // Same walk over GATEWAY as the attach hook, but calling init. A bad initializer is logged
        // and skipped, while a malformed GATEWAY array aborts startup.
        initPaymentManager(application, logger);

        try {

            // Init Payment Gateways
            JSONArray gList = PAYMENT_CONFIG.getJSONArray("GATEWAY");
            int count = gList.length();
            for (int i = 0; i < count; i++) {
                JSONObject gObj = gList.getJSONObject(i);
                int gId = gObj.getInt("ID");
                if (!isGatewayEnabled(gId)) {
                    continue;
                }
                if (gObj.has("INIT_CLASS")) {
                    String className = gObj.getString("INIT_CLASS");
                    try {
                        IPaymentGatewayInitializer initializer = (IPaymentGatewayInitializer) Class.forName(className)
                                .newInstance();
                        initializer.init(_application, gObj.getJSONObject("CONFIG"));

                        // Only the YDBASE initializer is kept past this loop, so that
                        // onActivityCreate can finish its setup with the activity.
                        if (gId == GWConstants.GW_YDBASE) {
                            YDBASE_INITIALIZER = initializer;
                        }

                    } catch (Throwable tr) {
                        tr.printStackTrace();
                        Log.e(TAG, "Gateway Initialize Error: " + gId + " => " + tr.getMessage());
                        PaymentLogger.reportError(_application, "Gateway Initialize Error: " + tr.getMessage());
                    }
                }
            }

        } catch (Throwable tr) {
            tr.printStackTrace();
            Log.e(TAG, "Payment Config Error => " + tr.getMessage());
            PaymentLogger.reportError(_application, "Payment Config Error => " + tr.getMessage());
            throw new IllegalArgumentException("Payment Config Error!" + tr.getMessage());
        }
    }

    /**
     * A null or empty enabled list enables every id. Otherwise membership is a linear scan; for
     * example, with {3,7}, id 7 gives true and id 9 gives false.
     */
    private static boolean isGatewayEnabled(int gwId) {
        if (ENABLED_GATEWAYS != null && ENABLED_GATEWAYS.length >= 1) {
            int count = ENABLED_GATEWAYS.length;
            for (int i = 0; i < count; i++) {
                if (ENABLED_GATEWAYS[i] == gwId) {
                    return true;
                }
            }
            Log.d(TAG, "Gateway Disabled => " + gwId);
            return false;
        }
        return true;
    }

    /**
     * The flag is set before loading, so the body runs at most once per process, even when it
     * throws.
     */
    private static void initPaymentManager(GameApplication application, INetLogger logger) {
        if (!PAYMENTMANAGER_INITED) {
            PAYMENTMANAGER_INITED = true;

            _application = application;

            // Init Logger
            PaymentLogger.initLogger(logger);

            try {
                // Load Payment Config
                PAYMENT_CONFIG = ConfigManager.getConfig(_application).getJSONObject("PAYMENT");

                // Init Remote Config URL
                REMOTE_CONFIG_URL = PAYMENT_CONFIG.getString("URL");

                BAIDU_MAP_APP_KEY = PAYMENT_CONFIG.getString("BDMAP_APP_KEY");

                // Init Default Payment Config
                DEFAULT_PAYMENT_CONFIG = PAYMENT_CONFIG.getJSONObject("DEFAULT");
                REVIEW_PAYMENT_CONFIG = PAYMENT_CONFIG.getJSONObject("REVIEW");

                if (PAYMENT_CONFIG.has("SMART_MODE")) {
                    SMART_MODE = PAYMENT_CONFIG.getBoolean("SMART_MODE");
                    Log.d(TAG, "SMART_MODE switched on : " + SMART_MODE);
                }

                // Every declared id is collected whether or not it is enabled. The remote request
                // later sends only the enabled subset of these as "gws".
                JSONArray gList = PAYMENT_CONFIG.getJSONArray("GATEWAY");
                int count = gList.length();
                for (int i = 0; i < count; i++) {
                    JSONObject gObj = gList.getJSONObject(i);
                    Integer gId = gObj.getInt("ID");
                    BUILTIN_GATEWAYS.add(gId);
                }

                // ENABLED is a comma-separated id list: "3,7" gives {3,7}. An entry with spaces,
                // such as "3, 7", or a non-number makes parseInt throw, which aborts startup
                // through the catch below.
                String[] enabledGateways = PAYMENT_CONFIG.getString("ENABLED").split(",");
                count = enabledGateways.length;
                String debugStr = "";
                ENABLED_GATEWAYS = new int[count];
                for (int i = 0; i < count; i++) {
                    ENABLED_GATEWAYS[i] = Integer.parseInt(enabledGateways[i]);
                    debugStr += ENABLED_GATEWAYS[i] + ",";
                }
                Log.d(TAG, "Default Enabled Gateways = " + debugStr);
            } catch (Throwable tr) {
                tr.printStackTrace();
                Log.e(TAG, "Payment Config Error => " + tr.getMessage());
                PaymentLogger.reportError(_application, "Payment Config Error => " + tr.getMessage());
                throw new IllegalArgumentException("Payment Config Error!");
            }

            // Runs after the built-in ENABLED list is parsed, so a cached remote list, if present,
            // replaces it.
            loadEnabledGateways();
        }
    }

    /**
     * 加载本地保存的从网络读取回来的支付方式配置
     */
    private static void loadEnabledGateways() {
        // The file name carries the app version code: version code 12 reads "gateway_config_v12".
        // A cache written by another version is therefore never read.
        String configStr = Utils.loadLocalConfig(_application, getLocalGatewayConfigFileName(_application));
        if (!TextUtils.isEmpty(configStr)) {
            try {
                JSONObject configObj = new JSONObject(configStr);
                // The optional LUI value sets the location update interval; without it the
                // GEOUtils default is used.
                GEOUtils.setUpdateInterval(configObj.optInt("LUI", GEOUtils.DEFAULT_LOCATION_UPDATE_INTERVAL));
                if (configObj.has("ENABLED")) {
                    String[] enabledGateways = configObj.getString("ENABLED").split(",");
                    int count = enabledGateways.length;
                    if (count > 0) {
                        String debugStr = "";
                        int[] gws = new int[count];
                        for (int i = 0; i < count; i++) {
                            gws[i] = Integer.parseInt(enabledGateways[i]);
                            debugStr += gws[i] + ",";
                        }
                        Log.d(TAG, "Remote Config Enabled Gateways = " + debugStr);
                        // The field is replaced only after every entry parses. One bad entry
                        // throws into the catch and leaves the built-in list in effect.
                        ENABLED_GATEWAYS = gws;
                    } else {
                        Log.d(TAG, "Remote Config Enabled Gateways is Empty");
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        } else {
            Log.d(TAG, "Remote Config Enabled Gateways Not Exists In Local Cache");
        }
    }

    /**
     * Application级别Exit
     */
    public static void onApplicationExit() {
        // YDBASE is skipped here because it is closed through ydbaseExit, which shows its own exit
        // UI.
        if (PAYMENTMANAGER_INITED) {
            for (Entry<Integer, IPaymentGateway> entry : _active_gateway_map.entrySet()) {
                // Equlas with YDBASE NO NEED TO EXIT
                if (entry.getKey() != GWConstants.GW_YDBASE) {
                    entry.getValue().exit();
                }
            }
        }
    }

    /**
     * True only once initGateways has created a YDBASE instance. Until the remote or fallback
     * config has been resolved after activity create, this returns false.
     */
    public static boolean hasYdbaseSDK() {
        if (PAYMENTMANAGER_INITED) {
            return _active_gateway_map.containsKey(GWConstants.GW_YDBASE);
        } else {
            return false;
        }
    }

    /**
     * When no YDBASE instance exists, exitCallback is never invoked, so the caller must handle
     * exit itself in that case.
     */
    public static void ydbaseExit(IExitCallback exitCallback) {
        if (PAYMENTMANAGER_INITED) {
            IPaymentGateway gw = _active_gateway_map.get(GWConstants.GW_YDBASE);
            if (gw != null) {
                gw.exitWithUI(exitCallback);
            }
        }
    }

    /**
     * Activity级别Create
     */
    public static void onActivityCreate(GameActivity activity, IPaymentCallback paymentCallback, String channelId,
                                        boolean isReviewMode) {
        // Does nothing unless an application hook has run. The activity, callback and channel are
        // replaced on each call, and the gateways later built use the activity stored here.
        if (PAYMENTMANAGER_INITED) {
            _activity = activity;
            _paymentCallback = paymentCallback;
            _channel_id = channelId;

            if (YDBASE_INITIALIZER != null) {
                YDBASE_INITIALIZER.exInit(activity);
                YDBASE_INITIALIZER = null;
            }

            // Bound to the main looper, so config results, the location lookup and payment retries
            // all run one at a time on the main thread, and list updates never overlap a retrying
            // doPay.
            _messageHandler = new Handler(activity.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    if (MSG_UPDATE_LOCATION_IP == msg.what) {
                        GEOUtils.updateCurrentLocationWithIP(_activity, BAIDU_MAP_APP_KEY);
                    } else if (MSG_UPDATE_REMOTE_CONFIG_START == msg.what) {
                        startRemoteConfigUpdate();
                    } else if (MSG_UPDATE_REMOTE_CONFIG_FINISH == msg.what) {
                        // 加载成功
                        if (!IS_CONFIG_UPDATED) {
                            IS_CONFIG_UPDATED = true;
                            String jsonStr = (String) msg.obj;
                            Log.d(TAG, "Loading Remote Payment Config => " + jsonStr);
                            // true caches the response text, but initPaymentConfig caches it only
                            // when it parses into a gateway list.
                            initPaymentConfig(jsonStr, true);

                            initGateways();
                        }

                    } else if (MSG_UPDATE_REMOTE_CONFIG_ERROR == msg.what) {
                        // 加载失败，加载本地配置
                        if (!IS_CONFIG_UPDATED) {
                            IS_CONFIG_UPDATED = true;
                            // Falls back to the response cached by an earlier successful fetch. If
                            // there is none, or it does not parse, initPaymentConfig uses DEFAULT.
                            String localConfig = Utils.loadLocalConfig(_activity,
                                    getLocalGatewayConfigFileName(_activity));
                            Log.d(TAG, "Remote Update Fail, Fallback to Local Payment Config => " + localConfig);
                            initPaymentConfig(localConfig, false);

                            initGateways();
                        }
                    } else if (MSG_PAYMENT_RETRY == msg.what) {
                        // The message carries the same order, and doPay resumes from
                        // currentGatewayIndex, not from the start of the list.
                        OrderInfo orderInfo = (OrderInfo) msg.obj;
                        doPay(orderInfo);
                    }
                }
            };

            // Review mode uses the REVIEW config at once, with no location lookup and no remote
            // fetch.
            if (isReviewMode) {

                // 评审模式，直接使用默认配置的REVIEW模式
                Log.d(TAG, "Running in Review Mode, Using Review Payment Config => " + REVIEW_PAYMENT_CONFIG.toString());
                _active_gateway_list = loadPaymentConfig(REVIEW_PAYMENT_CONFIG);

                if (_active_gateway_list == null) {
                    Log.e(TAG, "Default Payment Config Error!!");
                    _active_gateway_list = new ArrayList<Integer>();
                    // The list is set to empty before throwing, so later callers that check the
                    // list see an empty one rather than null.
                    throw new IllegalArgumentException("Default Payment Config Error!");
                }

                initGateways();

            } else {
                Log.d(TAG, "Running in Production Mode");
                // 延迟启动位置更新
                _messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_LOCATION_IP, 10000);

                if (TextUtils.isEmpty(REMOTE_CONFIG_URL)) {
                    Log.d(TAG, "Using Default Payment Config => " + DEFAULT_PAYMENT_CONFIG.toString());
                    _active_gateway_list = loadPaymentConfig(DEFAULT_PAYMENT_CONFIG);

                    if (_active_gateway_list == null) {
                        Log.e(TAG, "Default Payment Config Error!!");
                        _active_gateway_list = new ArrayList<Integer>();
                        throw new IllegalArgumentException("Default Payment Config Error!");
                    }

                    initGateways();
                } else {
                    // The fetch starts after 500 ms. On a first activity create the list stays
                    // null until FINISH or ERROR is handled, so a payment started before then
                    // finds no gateway and fails.
                    _messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_REMOTE_CONFIG_START, 500);
                }
            }
        }
    }

    /**
     * Ids whose class cannot be created, or that report themselves unavailable, stay in the list
     * with no map entry, and doPay skips them. Calling this again replaces the map entry for each
     * listed id that is rebuilt.
     */
    private static void initGateways() {
        // Init Gateways
        int count = _active_gateway_list.size();
        for (int i = 0; i < count; i++) {
            int id = _active_gateway_list.get(i);
            IPaymentGateway gw = initGateway(id);
            if (gw != null) {
                Log.d(TAG, "Gateway inited => " + id);
                _active_gateway_map.put(id, gw);
            } else {
                Log.e(TAG, "Gateway init failed => " + id);
            }
        }

        // 如果启用了智能记忆功能，就重排支付方式
        if (SMART_MODE && _active_gateway_list.size() > 1) {
            int gwId = loadLastPaymentGateway();
            Log.d(TAG, "SMART_MODE Checking for Last Payment Gateway => " + gwId);
            if (gwId > 0) {
                IPaymentGateway gw = _active_gateway_map.get(gwId);
                // 只支持联网支付的进行排序
                if (gw != null && gw.getType() == 2 && isGatewayEnabled(gwId)) {
                    // 根据运行上一次使用过的支付方式，调整支付方式的先后顺序
                    count = _active_gateway_list.size();
                    for (int i = 0; i < count; i++) {
                        if (_active_gateway_list.get(i) == gwId) {
                            _active_gateway_list.remove(i);
                            _active_gateway_list.add(0, gwId);
                            Log.d(TAG, "Smart Gateway => " + gwId);
                            break;
                        }
                    }
                }
            }
        }

        debugGatewayList();
    }

    /**
     * Scans GATEWAY for matching IDs. If an entry's gateway is unavailable or fails to load, a
     * later entry with the same ID is still tried. A missing TYPE, CLASS or CONFIG key escapes to
     * the outer catch and stops with IllegalArgumentException.
     */
    private static IPaymentGateway initGateway(int id) {
        try {
            JSONArray gList = PAYMENT_CONFIG.getJSONArray("GATEWAY");
            int count = gList.length();
            for (int i = 0; i < count; i++) {
                JSONObject gObj = gList.getJSONObject(i);
                int gId = gObj.getInt("ID");
                if (id == gId) {
                    int gType = gObj.getInt("TYPE");
                    String className = gObj.getString("CLASS");
                    JSONObject config = gObj.getJSONObject("CONFIG");
                    try {
                        IPaymentGateway gateway = (IPaymentGateway) Class.forName(className).newInstance();
                        // 未初始化的Gateway必须判断是否可用，如果不可用返回NULL，并跳过初始化操作
                        if (gateway != null && gateway.isPaymentGatewayAvailable(config)) {
                            // The gateway is given the shared internal callback, not the
                            // activity's callback, so switching and logging apply to every
                            // gateway.
                            gateway.init(_application, _activity, gType, config, _gatewayCallback);
                            return gateway;
                        } else {
                            Log.e(TAG, "Payment Gateway Not available => " + gId);
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                        Log.e(TAG, "Gateway instance create error: " + gId + " => " + tr.getMessage());
                        PaymentLogger.reportError(_application, "Gateway instance create error: " + gId + tr.getMessage());
                    }
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            Log.e(TAG, "Payment Config Error => " + tr.getMessage());
            PaymentLogger.reportError(_application, "Payment Config Error => " + tr.getMessage());
            throw new IllegalArgumentException("Payment Config Error!");
        }
        return null;
    }

    /**
     * Activity级别Pause
     */
    public static void onPause() {
        // Pause, resume, new intent, activity result and destroy are forwarded to every instance
        // in the map, YDBASE included, unlike onApplicationExit.
        if (PAYMENTMANAGER_INITED) {
            for (Entry<Integer, IPaymentGateway> entry : _active_gateway_map.entrySet()) {
                entry.getValue().onPause();
            }
        }
    }

    /**
     * Activity级别Resume
     */
    public static void onResume() {
        if (PAYMENTMANAGER_INITED) {
            for (Entry<Integer, IPaymentGateway> entry : _active_gateway_map.entrySet()) {
                entry.getValue().onResume();
            }
        }
    }

    public static void onNewIntent(GameActivity gameActivity, Intent intent) {
        if (PAYMENTMANAGER_INITED) {
            for (Entry<Integer, IPaymentGateway> entry : _active_gateway_map.entrySet()) {
                entry.getValue().onNewIntent(intent);
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PAYMENTMANAGER_INITED) {
            for (Entry<Integer, IPaymentGateway> entry : _active_gateway_map.entrySet()) {
                entry.getValue().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static void onDestroy() {
        if (PAYMENTMANAGER_INITED) {
            for (Entry<Integer, IPaymentGateway> entry : _active_gateway_map.entrySet()) {
                entry.getValue().onDestroy();
            }
        }
    }

    /**
     * Logs the ordered id list next to the ids of the instances that were actually created, which
     * shows the entries that failed to load.
     */
    private static void debugGatewayList() {
        String gwListStr = "";
        for (int i = 0; i < _active_gateway_list.size(); i++) {
            gwListStr += String.valueOf(_active_gateway_list.get(i)) + ", ";
        }
        Log.d(TAG, "Current Active Gateway IDs = " + gwListStr);

        gwListStr = "";
        for (Entry<Integer, IPaymentGateway> entry : _active_gateway_map.entrySet()) {
            gwListStr += entry.getValue().getID() + ", ";
        }
        Log.d(TAG, "Current Active Gateway Instances = " + gwListStr);
    }

    /**
     * Resets the shared index and retry count, so each order starts from the first listed gateway
     * with a full retry budget.
     */
    public static void startPay(OrderInfo orderInfo) {
        currentGatewayIndex = 0;
        retryCount = 0;

        PaymentLogger.startLevel();

        // 查看是否需要更换到后备支付渠道
        if (AMOUNT_TO_FALLBACK_GATEWAY >= 0 && FALLBACK_GATEWAY > 0 && orderInfo.payAmount >= AMOUNT_TO_FALLBACK_GATEWAY) {
            IPaymentGateway gw = _active_gateway_map.get(FALLBACK_GATEWAY);
            if (gw != null) {
                Log.d(TAG, "Start Pay with Fallback Gateway => " + gw.getID());
                // The fallback counts as the entry before the list, so "not supported" moves on to
                // the list's first gateway.
                currentGatewayIndex = -1;
                gw.startPay(orderInfo);
                return;
            }
        }

        doPay(orderInfo);
    }

    private static void doPay(OrderInfo orderInfo) {
        // A list entry qualifies when it has an instance and the order is fast pay or the gateway
        // is type 2. Example: list [3,7] where 3 is type 1, for an order that is not fast pay: the
        // index moves to 1 and gateway 7 is used.
        int gatewayCount = _active_gateway_list == null ? 0 : _active_gateway_list.size();
        IPaymentGateway gw = null;
        try {
            while (currentGatewayIndex < gatewayCount) {
                int id = _active_gateway_list.get(currentGatewayIndex);
                gw = _active_gateway_map.get(id);
                if (gw != null && (orderInfo.isFastPay || gw.getType() == 2)) {
                    break;
                } else {
                    Log.d(TAG, "Unavailable Gateway: " + id + " index = " + currentGatewayIndex);
                    gw = null;
                }
                currentGatewayIndex++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (gw == null) {
            Log.e(TAG, "NO Payment gateway available: isFastPay = " + orderInfo.isFastPay + " / " + orderInfo.itemId);
            // The order fails with gateway id 0. The report includes the carrier, the index
            // reached, and both the list and the created instances, to show why nothing qualified.
            _paymentCallback.onFinished(GWConstants.FAIL, 0, orderInfo);
            String gwStr = "", gwMapStr = "";
            if (gatewayCount > 0) {
                for (int i = 0; i < gatewayCount; i++) {
                    gwStr += String.valueOf(_active_gateway_list.get(i)) + ",";
                }
                for (Entry<Integer, IPaymentGateway> entry : _active_gateway_map.entrySet()) {
                    gwMapStr += entry.getValue().getID() + ",";
                }
            } else {
                gwStr = "none";
                gwMapStr = "none";
            }
            PaymentLogger.reportError(
                    _application,
                    "NO Payment gateway available => " + MobileNetworkOperators.getCurrentCarrier() + ","
                            + orderInfo.itemId + " , " + currentGatewayIndex + " / " + gwStr + " / " + gwMapStr);
        } else {
            Log.d(TAG, "Start Pay with Gateway => " + gw.getID() + " Type = " + gw.getType() + " Index = "
                    + currentGatewayIndex);

            // The flag is reset on each attempt and checked only for gateways that ask for a
            // network check before paying.
            PAY_START_NETWORK_AVAILABLE = true;
            if (gw.shouldCheckNetBeforePay()) {
                PAY_START_NETWORK_AVAILABLE = BaseUtils.isNetworkAvailable(_activity);
            }
            if (PAY_START_NETWORK_AVAILABLE) {
                Log.d(TAG, "Network Available, Start Payment..");
                gw.startPay(orderInfo);
            } else {
                Log.d(TAG, "Network unavilable, try to active mobile network..");
                // Trace with no network at all: the first attempt schedules retry one after 2 s,
                // that retry schedules retry two after 2 s, and the third check fails the order
                // with FAIL, about 4 s after startPay.
                Utils.toggleMobileNetwork(_activity, 1);
                // 暂停2s后再下一步
                retryAfterDelay(orderInfo, 2000);
                // Toast提示用户检查网络
                GameActivity.showToast("支付需要短暂连接网络，请检查网络环境...", 2);
            }
        }
    }

    /**
     * retryCount is shared by the gateway-switch retry and the no-network retry, and it is reset
     * only in startPay. The counter is incremented before the check, so with RETRY_MAX = 3 at most
     * two delayed retries are scheduled per payment. The third call ends the payment as not
     * supported.
     */
    private static void retryAfterDelay(OrderInfo orderInfo, int delay) {
        retryCount++;
        if (retryCount < RETRY_MAX) {
            Message msg = new Message();
            msg.what = MSG_PAYMENT_RETRY;
            msg.obj = orderInfo;
            // _messageHandler exists only after onActivityCreate, so a retry needs the activity to
            // have been created.
            _messageHandler.sendMessageDelayed(msg, delay);
        } else {
            PaymentLogger.failLevel();
            postPayment();
            _paymentCallback.onFinished(GWConstants.FAIL, 0, orderInfo);
        }
    }

    private static void postPayment() {
    }

    /**
     * The new text replaces the current list only when it parses and yields a gateway list, so a
     * bad remote response never overwrites a good cached copy.
     */
    private static void initPaymentConfig(String configStr, boolean needCache) {
        JSONObject configObj = null;
        List<Integer> gList = null;
        if (!TextUtils.isEmpty(configStr)) {
            try {
                configObj = new JSONObject(configStr);
                gList = loadPaymentConfig(configObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (configObj != null && gList != null) {
            _active_gateway_list = gList;
            _current_payment_config = configObj;
            if (needCache) {
                Utils.saveLocalConfig(_activity, getLocalGatewayConfigFileName(_activity), configStr);
            }
        } else {
            Log.e(TAG, "Config File Error, Fallback to Default => " + DEFAULT_PAYMENT_CONFIG.toString());
            _current_payment_config = DEFAULT_PAYMENT_CONFIG;
            // If DEFAULT also fails to load, the list becomes null, and doPay treats that as zero
            // gateways.
            _active_gateway_list = loadPaymentConfig(DEFAULT_PAYMENT_CONFIG);
        }
    }

    /**
     * Requires "default"; reads optional "fbamt", "fb", "SMART_MODE" and a carrier override "c"
     * plus the carrier code. Example: carrier 1 with {"default":"3,7","c1":"9"} gives [9] if 9 is
     * enabled. The static fallback and SMART_MODE fields are set even when parsing later fails and
     * null is returned.
     */
    private static List<Integer> loadPaymentConfig(JSONObject configObj) {
        List<Integer> ret = null;
        try {
            if (configObj.has("SMART_MODE")) {
                SMART_MODE = configObj.getBoolean("SMART_MODE");
                Log.d(TAG, "SMART_MODE switched on : " + SMART_MODE);
            }

            // 计算所有支付网关
            String gateways = configObj.getString("default");
            Log.d(TAG, "Default Global Payment Gateway Setting => " + gateways);

            // 计算是否需要从金额大于限定值，就切换到后备渠道
            AMOUNT_TO_FALLBACK_GATEWAY = configObj.optDouble("fbamt", -1);
            FALLBACK_GATEWAY = configObj.optInt("fb", -1);
            Log.d(TAG, "Switch to fallback Gateway : " + FALLBACK_GATEWAY + " when Amount >= "
                    + AMOUNT_TO_FALLBACK_GATEWAY);

            // 计算运营商网关
            String carrier = "c" + MobileNetworkOperators.getCurrentCarrier();
            Log.d("Landlord", "Current Carrier  => " + MobileNetworkOperators.getCurrentCarrier());
            try {
                if (configObj.has(carrier)) {
                    gateways = configObj.getString(carrier);
                    Log.d(TAG, "Carrier Payment Gateway => [ c" + MobileNetworkOperators.getCurrentCarrier() + " ] = "
                            + gateways);
                } else {
                    Log.d(TAG, "Carrier Payment Gateway Config => [ c" + MobileNetworkOperators.getCurrentCarrier()
                            + " ] NOT FOUND ");
                }
            } catch (Exception ex) {
                Log.e(TAG, "Payment Gateway Config Error =>" + ex.getMessage());
            }

            ret = parseGateways(gateways);
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Ids that are not enabled are dropped: "3,7,9" with enabled {3,9} gives [3,9]. A string of
     * only commas splits to no elements and returns null, and a non-numeric entry throws, which
     * loadPaymentConfig turns into null.
     */
    private static List<Integer> parseGateways(String gateways) {
        // 获取到所有的支付网关，并新建列表
        String[] g = gateways.split(",");
        if (g.length < 1) {
            return null;
        } else {
            int count = g.length;
            ArrayList<Integer> retList = new ArrayList<Integer>();

            for (int i = 0; i < count; i++) {
                int gwId = Integer.parseInt(g[i]);
                if (isGatewayEnabled(gwId)) {
                    retList.add(gwId);
                }
            }
            return retList;
        }
    }

    /**
     * The timeout ERROR is posted at 5300 ms, just past the 5000 ms HTTP timeouts, and the
     * IS_CONFIG_UPDATED flag makes whichever result arrives first take effect.
     */
    private static void startRemoteConfigUpdate() {
        Log.d(TAG, "Updating Payment Config => " + REMOTE_CONFIG_URL);
        new Thread(new UpdateRemoteConfigRunnable()).start();
        _messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_REMOTE_CONFIG_ERROR, UPDATE_REMOTE_CONFIG_TIMEOUT + 300);
    }

    /**
     * When the activity supplied no channel id, it is looked up once from BaseUtils.getCPID and
     * kept for later calls.
     */
    public static String getChannelId() {
        if (TextUtils.isEmpty(_channel_id)) {
            _channel_id = BaseUtils.getCPID(_application);
        }
        return _channel_id;
    }

    /**
     * Runs on its own thread and only hands the outcome to the main-thread handler; it reads
     * REMOTE_CONFIG_URL, BUILTIN_GATEWAYS and _activity without changing them.
     */
    private static class UpdateRemoteConfigRunnable implements Runnable {

        @Override
        public void run() {
            try {
                HttpPost httpPost = new HttpPost(REMOTE_CONFIG_URL);
                HttpParams params = new BasicHttpParams();
                HttpConnectionParams.setSoTimeout(params, UPDATE_REMOTE_CONFIG_TIMEOUT);
                HttpConnectionParams.setConnectionTimeout(params, UPDATE_REMOTE_CONFIG_TIMEOUT);
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
                HttpProtocolParams.setUseExpectContinue(params, false);
                httpPost.setParams(params);
                // Example: declared [3,7,9] with enabled {3,9} gives "3,9". Commas go only between
                // ids, never before the first.
                int count = BUILTIN_GATEWAYS.size();
                String builtinGateway = "";
                for (int i = 0; i < count; i++) {
                    if (isGatewayEnabled(BUILTIN_GATEWAYS.get(i))) {
                        if (!TextUtils.isEmpty(builtinGateway)) {
                            builtinGateway += ",";
                        }
                        builtinGateway += BUILTIN_GATEWAYS.get(i);
                    }
                }

                List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                paramList.add(new BasicNameValuePair("gws", builtinGateway));
                Map<String, String> paramMap = ConfigUtils.getClientInfoMap(_activity);
                for (Entry<String, String> entry : paramMap.entrySet()) {
                    paramList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                httpPost.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));

                HttpClient httpClient = new DefaultHttpClient(params);
                HttpResponse httpResponse = httpClient.execute(httpPost);

                // Only status 200 delivers the body, as raw text; it is parsed later on the main
                // thread by initPaymentConfig. Any other status, or an exception, is reported as
                // ERROR.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    Message msg = _messageHandler.obtainMessage();
                    msg.what = MSG_UPDATE_REMOTE_CONFIG_FINISH;
                    msg.obj = result;
                    _messageHandler.sendMessage(msg);
                } else {
                    _messageHandler.sendEmptyMessage(MSG_UPDATE_REMOTE_CONFIG_ERROR);
                    Log.e(TAG, "Read Config Error => " + httpResponse.getStatusLine().getStatusCode());
                }
                httpClient.getConnectionManager().shutdown();

            } catch (Throwable tr) {
                _messageHandler.sendEmptyMessage(MSG_UPDATE_REMOTE_CONFIG_ERROR);
                Log.e(TAG, "Exception When Read Config => " + tr.getMessage());
            }
        }
    }

    /**
     * Stored under "payment_info"/"last_gateway". commit writes synchronously; any failure,
     * including a missing activity, is only printed.
     */
    private static void saveLastPaymentGateway(int gatewayId) {
        try {
            SharedPreferences preferences = _activity.getSharedPreferences("payment_info", Activity.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putInt("last_gateway", gatewayId);
            editor.commit();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Returns 0 when nothing was stored or when reading fails, for example before an activity
     * exists, and initGateways treats 0 as no reordering.
     */
    public static int loadLastPaymentGateway() {
        try {
            SharedPreferences preferences = _activity.getSharedPreferences("payment_info", Activity.MODE_PRIVATE);
            int gatewayId = preferences.getInt("last_gateway", 0);
            return gatewayId;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return 0;
    }

    /**
     * Reports only the first listed gateway's mode, which after SMART_MODE reordering may be the
     * promoted one. It returns 0 when there is no list or that gateway was never created.
     */
    public static int getCurrentPayConfirmMode() {
        if (_active_gateway_list == null || _active_gateway_list.size() == 0) {
            return 0;
        }

        int id = _active_gateway_list.get(0);
        IPaymentGateway gw = _active_gateway_map.get(id);

        if (gw == null) {
            return 0;
        }

        return gw.getPayConfirmMode();
    }

    /**
     * 检测当前Gateway中是否有联网支付的渠道
     */
    public static int supportOnlinePayment() {
        // Returns 1 as soon as any listed, created gateway is type 2, else 0; listed ids without
        // an instance are logged and skipped.
        if (_active_gateway_list == null || _active_gateway_list.size() == 0) {
            return 0;
        }
        int len = _active_gateway_list.size();
        for (int i = 0; i < len; i++) {
            int id = _active_gateway_list.get(i);
            IPaymentGateway gw = _active_gateway_map.get(id);
            if (gw == null) {
                Log.e(TAG, "Online Payment Check: Gateway not found = " + id);
            } else if (gw.getType() == 2) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 检测当前Gateway中是否有SMS支付的渠道
     */
    public static int supportSmsPayment() {
        // Same scan as the online check, but matching type 1 gateways.
        if (_active_gateway_list == null || _active_gateway_list.size() == 0) {
            return 0;
        }
        int len = _active_gateway_list.size();
        for (int i = 0; i < len; i++) {
            int id = _active_gateway_list.get(i);
            IPaymentGateway gw = _active_gateway_map.get(id);
            if (gw == null) {
                Log.e(TAG, "SMS Payment Check: Gateway not found = " + id);
            } else if (gw.getType() == 1) {
                return 1;
            }
        }
        return 0;
    }

    private static String getLocalGatewayConfigFileName(Context context) {
        return "gateway_config_v" + BaseUtils.getVersionCode(context);
    }

    /**
     * Holds the remote or cached config that produced the current list, or DEFAULT after a
     * fallback. It stays null in review mode, and when DEFAULT is used directly because there is
     * no remote URL.
     */
    public static JSONObject getCurrentPaymentConfig() {
        return _current_payment_config;
    }
}
