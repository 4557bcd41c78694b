package com.obravan.games.landlord;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;


import cn.egame.terminal.paysdk.EgamePay;

import com.obravan.app.BaseGame;
import com.obravan.app.ExBaseGame;
import com.obravan.net.Hosts;
import com.obravan.payment.PaymentManager;
import com.obravan.sdk.common.utils.GEOUtils;
import com.obravan.sdk.common.utils.MobileNetworkOperators;
import com.obravan.updater.UpdateAgent;

import gameserver.GameServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the game as its host would: the game server stand-in, GameApplication and the Landlord
 * activity from the manifest, on a device with the given SIM. Robolectric keeps the game's statics
 * between tests and creates the application before a test begins, so each start resets them and
 * runs the application's onCreate again.
 */
public final class Game {
	public static final String TELECOM_IMSI = "460030912121001";

	static GameServer server;
	/** A fresh copy of the server's data files for each start; a test may change it. */
	static File data;

	static Landlord start() throws Exception {
		return start(TELECOM_IMSI);
	}

	static Landlord start(String imsi) throws Exception {
		prepare();
		return launch(imsi);
	}

	/** The game server stand-in with a fresh copy of its data files, which a test may change before it launches. */
	static void prepare() throws Exception {
		if (server == null) {
			server = new GameServer(GameServer.configuredPort(), new File(GameServer.DATA_DIR)).start();
		}
		data = Files.createTempDirectory("gamedata").toFile();
		for (File file : new File(GameServer.DATA_DIR).listFiles()) {
			Files.copy(file.toPath(), new File(data, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		server.dataDir = data;
	}

	/** Starts the game again, as after a restart of the process; the device keeps its files. */
	static Landlord launch() throws Exception {
		return launch(TELECOM_IMSI);
	}

	static Landlord launch(String imsi) throws Exception {
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(GameServer.configuredPort()));
		}
		System.setProperty("javax.net.ssl.trustStore", GameServer.KEY_STORE);
		System.setProperty("javax.net.ssl.trustStorePassword", GameServer.KEY_STORE_PASSWORD);
		resetStatics();

		Application app = RuntimeEnvironment.getApplication();
		app.onCreate();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSubscriberId(imsi);
		shadowOf(tm).setSimSerialNumber("89860312345678901234");
		shadowOf(tm).setDeviceId("864000000000001");

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Landlord activity = Robolectric.buildActivity(Landlord.class).setup().get();
		// the payment set-up: the remote config is asked for after 500 ms
		until(() -> get(PaymentManager.class, "_active_gateway_list") != null);
		return activity;
	}

	static void stopServer() {
		server.stop();
		server = null;
	}

	/** Runs the main looper for ms of game time, in step with real time for the background threads. */
	static void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	interface Condition {
		boolean met() throws Exception;
	}

	/** Runs the game until the condition is met, for up to 15 s of game time; false if it never is. */
	static boolean until(Condition condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (condition.met()) {
				return true;
			}
			idle(50);
		}
		return condition.met();
	}

	/** What the Lua function or global target received last, waiting for it; null if nothing. */
	static String lua(String target) throws Exception {
		String[] received = new String[1];
		until(() -> {
			synchronized (Cocos2dxLuaJavaBridge.RECEIVED) {
				for (String call : Cocos2dxLuaJavaBridge.RECEIVED) {
					if (call.startsWith(target + " <= ")) {
						received[0] = call.substring(target.length() + 4);
					}
				}
			}
			return received[0] != null;
		});
		return received[0];
	}

	private static void resetStatics() throws Exception {
		// what the previous start left queued on the main looper ends with its process
		for (Handler handler : new Handler[] { (Handler) get(BaseGame.class, "myHandler"),
				(Handler) get(ExBaseGame.class, "exHandler"), (Handler) get(PaymentManager.class, "_messageHandler") }) {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
		}
		set(PaymentManager.class, "PAYMENTMANAGER_INITED", false);
		set(PaymentManager.class, "IS_CONFIG_UPDATED", false);
		set(PaymentManager.class, "_active_gateway_list", null);
		set(PaymentManager.class, "ENABLED_GATEWAYS", null);
		set(PaymentManager.class, "_current_payment_config", null);
		((Map<?, ?>) get(PaymentManager.class, "_active_gateway_map")).clear();
		((Collection<?>) get(PaymentManager.class, "BUILTIN_GATEWAYS")).clear();
		MobileNetworkOperators.setCurrentCarrier(-1);
		set(MobileNetworkOperators.class, "s_SimCard", null);
		set(GEOUtils.class, "_latestGEOInfo", null);
		set(UpdateAgent.class, "_instance", null);
		set(Hosts.class, "API_URLS", null);
		set(BaseGame.class, "LuaCallback", 0);
		set(BaseGame.class, "LuaCallback_LOGIN", 0);
		set(BaseGame.class, "LuaCallback_UPDATE", 0);
		set(BaseGame.class, "validateRetryTime", 0);
		set(BaseGame.class, "_sdcard_path", null);
		BaseGame.s_uid = BaseGame.s_uname = BaseGame.s_accessToken = BaseGame.s_refreshToken = null;
		set(ExBaseGame.class, "voicePlugin", null);
		Cocos2dxLuaJavaBridge.RECEIVED.clear();
		EgamePay.setPaid(false);
	}

	static Object get(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	static void set(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
