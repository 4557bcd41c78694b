/*
 * Adds an optional voice plugin to the game activity: a separately installed package that is
 * checked for updates, loaded at runtime and driven from Lua through static methods. A Handler
 * created in onCreate runs three steps: checking the plugin, loading it, and prompting for a
 * restart. Loading finds the plugin's activity, requires its signature to match the game's, and
 * builds a DexClassLoader over its APK. Listening sessions mute the music stream and report events
 * back to Lua as JSON through callback ids run on the GL thread.
 */
package com.obravan.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obravan.plugins.voice.IVoicePlugin;
import com.obravan.plugins.voice.IVoicePluginCallback;
import com.obravan.sdk.common.plugin.manager.IPluginInstallCallback;
import com.obravan.sdk.common.plugin.manager.PluginManager;

import dalvik.system.DexClassLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public abstract class ExBaseGame extends BaseGame {

	private final static int MSG_CHECK_PLUGIN_STATUS = 1;
	private final static int MSG_INIT_PLUGIN = 2;
	private final static int MSG_RESTART_CONFIRM = 3;

	/**
	 * Shared by every static entry point; null means no plugin is loaded, so voice calls are
	 * skipped or report failure.
	 */
	private static IVoicePlugin voicePlugin = null;
	/**
	 * Lua function ids; -1 means no callback is pending, and doCallback ignores any negative id.
	 */
	private static int voiceLuaCallbackFunction = -1;
	private static int voiceInitLuaCallbackFunction = -1;
	/**
	 * Null until onCreate runs, so checkForPlugin and a first initVoicePlugin call need the
	 * activity created first.
	 */
	private static Handler exHandler = null;
	/**
	 * Music-stream volume saved by startListen and put back by restoreVolume.
	 */
	private static int currentVolume = 0;
	/**
	 * Last volume sent to Lua; it is reset to -1 on each startListen so the first reading of a
	 * session differs from it.
	 */
	private static int lastVolume = -1;
	private static boolean needRestoreVolume = false;
	private static boolean needVolumeChangeCallback = false;

	protected abstract String getPluginCheckUrl();

	protected abstract String getPluginPackageName();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A Handler built without a Looper binds to the thread running onCreate, so plugin loading
		// and the dialog run there.
		exHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_CHECK_PLUGIN_STATUS:
					Log.d(TAG, "Checking for plugin installation");
					PluginManager pManager = new PluginManager(s_instance, getPluginCheckUrl(), new IPluginInstallCallback() {

						@Override
						public void onReplaced(boolean isPreviouslyRemoved) {
							Log.d(TAG, "Plugin Replaced, start init");

							// Loads after 500 ms and then offers a restart at 1000 ms, so the
							// prompt follows the load attempt.
							exHandler.sendEmptyMessageDelayed(MSG_INIT_PLUGIN, 500);
							exHandler.sendEmptyMessageDelayed(MSG_RESTART_CONFIRM, 1000);
						}

						@Override
						public void onRemoved(boolean needRestart) {
							Log.d(TAG, "Plugin Removed.");
							
							voicePlugin = null;
							
							if(needRestart) {
								exHandler.sendEmptyMessageDelayed(MSG_RESTART_CONFIRM, 1000);
							}
						}

						@Override
						public void onAdded(boolean needRestart) {
							Log.d(TAG, "Plugin Installed, start init");

							exHandler.sendEmptyMessageDelayed(MSG_INIT_PLUGIN, 500);

							if (needRestart) {
								exHandler.sendEmptyMessageDelayed(MSG_RESTART_CONFIRM, 1000);
							}
						}

						public String getPackageName() {
							return getPluginPackageName();
						}

					});
					pManager.checkPluginForUpdate(getPluginPackageName());
					break;
				case MSG_INIT_PLUGIN:
					voicePlugin = loadVoicePlugin();
					
					// Lua receives "1" if the plugin loaded and "0" otherwise; the init callback
					// is released after this single use.
					String loadResult = voicePlugin != null? "1" : "0";
					
					Log.d(TAG, "Load Voice Plugin Result = " + loadResult);
					
					doCallback(voiceInitLuaCallbackFunction, loadResult, true);
					voiceInitLuaCallbackFunction = -1;
					break;
				case MSG_RESTART_CONFIRM:
					// Shows a dialog saying the plugin was installed and some devices need a game
					// restart; the positive button calls restartApp and the negative one only
					// closes it.
					AlertDialog.Builder builder = new AlertDialog.Builder(s_instance);
					builder.setTitle("提示");
					builder.setMessage("插件安装成功！某些机型需要重启游戏后才能正确使用新功能");
					builder.setPositiveButton("重启", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							restartApp();
						}
					});
					builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
					break;
				}
			}

		};
	}

	protected boolean isVoiceFeatureEnabled() {
		return true;
	}

	@SuppressLint("NewApi")
	private static IVoicePlugin loadVoicePlugin() {
		IVoicePlugin plugin = null;

		// Below API 14 no plugin is loaded at all.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return plugin;
		} else {
			try {
				String pluginPackageName = ((ExBaseGame) s_instance).getPluginPackageName();
				if (pluginPackageName == null || pluginPackageName.length() == 0) {
					Log.e(TAG, "VoicePlugin load fail = > no plugin package name");
					return null;
				}

				Intent intent = new Intent("com.obravan.plugins.voice");
				intent.setPackage(pluginPackageName);
				// Looks for activities answering the "com.obravan.plugins.voice" action within the
				// plugin package; an empty list makes get(0) throw, which the catch turns into
				// null.
				List<ResolveInfo> resolveInfos = s_instance.getPackageManager().queryIntentActivities(intent, 0);
				ActivityInfo ainfo = resolveInfos.get(0).activityInfo;

				String packageName = ainfo.packageName;
				// Code is loaded only from a package signed with the same key as the game.
				if (s_instance.getPackageManager().checkSignatures(s_instance.getPackageName(), packageName) != PackageManager.SIGNATURE_MATCH) {
					Log.e(TAG, "VoicePlugin load fail = > not signed like the game");
					return null;
				}
				String dexPath = ainfo.applicationInfo.sourceDir;
				String dexOutputDir = s_instance.getApplicationInfo().dataDir;
				String libPath = ainfo.applicationInfo.nativeLibraryDir;

				Log.d(TAG, "packageName \t= " + packageName);
				Log.d(TAG, "dexPath \t\t= " + dexPath);
				Log.d(TAG, "dexOutputDir \t= " + dexOutputDir);
				Log.d(TAG, "libPath \t\t= " + libPath);

				// The plugin's APK is the dex source, the game's data dir holds optimized output,
				// native libraries come from the plugin, and the game's class loader is the parent
				// so the cast to IVoicePlugin resolves to the game's own interface.
				DexClassLoader loader = new DexClassLoader(dexPath, dexOutputDir, libPath, s_instance.getClass().getClassLoader());
				Class<?> clazz = loader.loadClass("com.obravan.plugins.voice.VoicePlugin");
				plugin = (IVoicePlugin) clazz.newInstance();
				plugin.init(s_instance);

				Log.d(TAG, "VoicePlugin load ok");
				return plugin;
			} catch (Exception e) {
				Log.e(TAG, "VoicePlugin load fail = > " + e.getMessage());
				return null;
			}
		}
	}

	private static IVoicePluginCallback sVoiceCallback = new IVoicePluginCallback() {
		// Error and result end a session: both restore volume and release the Lua callback, while
		// begin, end and volume events keep it alive.
		@Override
		public void onError(int errCode) {
			Log.e(TAG, "Voice onError : " + errCode);
			restoreVolume();
			Map<String, String> map = new HashMap<String, String>();
			map.put("event", "error");
			map.put("param", String.valueOf(errCode));
			JSONObject jObj = new JSONObject(map);
			doCallback(voiceLuaCallbackFunction, jObj.toString(), true);
			voiceLuaCallbackFunction = -1;
		}

		@Override
		public void onResult(String result) {
			Log.d(TAG, "Voice Reco result = " + result);
			restoreVolume();
			Map<String, String> map = new HashMap<String, String>();
			map.put("event", "result");
			map.put("param", result);
			JSONObject jObj = new JSONObject(map);
			doCallback(voiceLuaCallbackFunction, jObj.toString(), true);
			voiceLuaCallbackFunction = -1;
		}

		@Override
		public void onBeginSpeech() {
			Log.d(TAG, "Voice onBeginSpeech");
			Map<String, String> map = new HashMap<String, String>();
			map.put("event", "begin");
			JSONObject jObj = new JSONObject(map);
			doCallback(voiceLuaCallbackFunction, jObj.toString(), false);
		}

		@Override
		public void onEndSpeech() {
			Log.d(TAG, "Voice onEndSpeech");
			Map<String, String> map = new HashMap<String, String>();
			map.put("event", "end");
			JSONObject jObj = new JSONObject(map);
			doCallback(voiceLuaCallbackFunction, jObj.toString(), false);
		}

		@Override
		public void onVolumeChanged(int volume) {
			// Reports only when enabled and changed; readings 3, 3, 5 send two events, for 3 and
			// 5.
			if (needVolumeChangeCallback && volume != lastVolume) {
				lastVolume = volume;
				Map<String, String> map = new HashMap<String, String>();
				map.put("event", "volume");
				map.put("param", String.valueOf(volume));
				JSONObject jObj = new JSONObject(map);
				doCallback(voiceLuaCallbackFunction, jObj.toString(), false);
			}
		}

	};

	/**
	 * Returns 1 and calls back "1" at once when already loaded; otherwise it returns 0 and the
	 * answer arrives later from MSG_INIT_PLUGIN.
	 */
	public static int initVoicePlugin(int luaCallbackFunction) {
		voiceInitLuaCallbackFunction = luaCallbackFunction;

		if (voicePlugin != null) {
			doCallback(voiceInitLuaCallbackFunction, "1", true);
			voiceInitLuaCallbackFunction = -1;
			return 1;
		} else {
			exHandler.sendEmptyMessage(MSG_INIT_PLUGIN);
			return 0;
		}
	}

	/**
	 * Returns 1 if the plugin started, 0 if it refused, and -1 if none is loaded. On success the
	 * music stream is muted and the old level is saved for restoreVolume.
	 */
	public static int startListen(int luaCallbackFunction, int volumeChangeCallbackEnabled) {
		lastVolume = -1;
		voiceLuaCallbackFunction = luaCallbackFunction;
		needVolumeChangeCallback = volumeChangeCallbackEnabled == 1;
		Log.d(TAG, "Volume Changed Callback Enabled = " + needVolumeChangeCallback);

		if (voicePlugin != null) {
			if (voicePlugin.start(sVoiceCallback)) {
				AudioManager audioManager = (AudioManager) s_instance.getSystemService(Context.AUDIO_SERVICE);
				currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				needRestoreVolume = true;
				return 1;
			}
			return 0;
		} else {
			return -1;
		}
	}

	public static void cancelListen() {
		restoreVolume();

		if (voicePlugin != null) {
			voicePlugin.cancel();
		}
	}

	/**
	 * Unlike cancelListen, this does not call restoreVolume directly; only onResult, onError and
	 * cancelListen do.
	 */
	public static void stopListen() {
		if (voicePlugin != null) {
			voicePlugin.stop();
		}
	}

	private static void restoreVolume() {
		// The flag makes restoring happen once per muted session, so a later error or cancel
		// cannot reapply an old level.
		if (needRestoreVolume) {
			AudioManager audioManager = (AudioManager) s_instance.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
			needRestoreVolume = false;
		}
	}

	/**
	 * Lua functions must run on the GL thread; needRelease frees the id after the call, so it is
	 * set only for one-shot callbacks.
	 */
	private static void doCallback(final int luaCallbackFunction, final String result, final boolean needRelease) {
		if (luaCallbackFunction >= 0) {
			s_instance.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, result);
					if (needRelease) {
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
					}
				}

			});
		}
	}

	public static void synthesize(String msg, String voiceName) {
		if (voicePlugin != null) {
			voicePlugin.synthesize(msg, voiceName);
		}
	}

	public static void checkForPlugin() {
		exHandler.sendEmptyMessage(MSG_CHECK_PLUGIN_STATUS);
	}

}
