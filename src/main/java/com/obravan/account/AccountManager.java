/*
 * Forwards application and activity lifecycle events, plus login, validation, game-center,
 * extra-info, more-games and exit requests, to a single account provider chosen at runtime.
 * onApplicationCreate must run first. It reads the "ACCOUNT" object from the config, instantiates
 * the class named by its "CLASS" key, and calls init and then onApplicationCreate on it. Every
 * other static method checks the shared _isActive flag, so without an "ACCOUNT" entry all calls
 * become no-ops or return fixed defaults.
 */
package com.obravan.account;

import android.content.Intent;
import android.util.Log;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.app.IExitCallback;
import com.obravan.config.ConfigManager;

import org.json.JSONObject;

public class AccountManager {
	private static GameApplication _application = null;
	/**
	 * Set only after the provider has been created and both init and onApplicationCreate returned
	 * without throwing; it guards every forwarding call below.
	 */
	private static boolean _isActive = false;
	private static IAccountProvider _account;

	public static void onApplicationCreate(GameApplication application) {
		_application = application;

		try {
			JSONObject config = ConfigManager.getConfig(application);

			if (config.has("ACCOUNT")) {
				config = config.getJSONObject("ACCOUNT");

				String className = config.getString("CLASS");

				// Class.newInstance needs a public no-argument constructor, and a class that does
				// not implement IAccountProvider fails the cast and lands in the catch below.
				_account = (IAccountProvider) Class.forName(className).newInstance();

				_account.init(application, config);
				_account.onApplicationCreate(application);

				_isActive = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("Landlord", "Account Config Error => " + ex.getMessage());
			// Any failure in this block, such as a missing "CLASS" key or an unknown class name,
			// becomes an IllegalArgumentException, so onApplicationCreate does not return normally
			// with a broken account setup.
			throw new IllegalArgumentException("Account Config Error!");
		}
	}

	public static void onApplicationTerminate(GameApplication application) {
		if (_isActive) {
			_account.onApplicationTerminate(application);
		}
	}

	public static void onActivityCreate(GameActivity activity) {
		if (_isActive) {
			_account.onActivityCreate(activity);
		}
	}

	public static void onActivityStart(GameActivity activity) {
		if (_isActive) {
			_account.onActivityStart(activity);
		}
	}

	public static void onActivityStop(GameActivity activity) {
		if (_isActive) {
			_account.onActivityStop(activity);
		}
	}

	public static void onActivityRestart(GameActivity activity) {
		if (_isActive) {
			_account.onActivityRestart(activity);
		}
	}

	public static void onActivityResume(GameActivity activity) {
		if (_isActive) {
			_account.onActivityResume(activity);
		}
	}

	public static void onActivityPause(GameActivity activity) {
		if (_isActive) {
			_account.onActivityPause(activity);
		}
	}

	public static void onActivityDestroy(GameActivity activity) {
		if (_isActive) {
			_account.onActivityDestroy(activity);
		}
	}

	public static void onActivityResult(GameActivity activity, int requestCode, int resultCode, Intent data) {
		if (_isActive) {
			_account.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public GameApplication getApplication() {
		return _application;
	}

	public static void validate(GameActivity gameActivity) {
		if (_isActive) {
			_account.doValidate(gameActivity);
		}
	}

	public static void startLogin(GameActivity gameActivity, String memberId, String username, String password, int loginMode) {
		if (_isActive) {
			_account.startLogin(gameActivity, memberId, username, password, loginMode);
		}
	}

	public static void startGameCenter(GameActivity gameActivity) {
		if (_isActive) {
			_account.startGameCenter(gameActivity);
		}
	}

	public static void callExtendInfoSubmit(String id, String nickname, String title, String level, String vipLevel, String balance) {
		if (_isActive) {
			_account.callExtendInfoSubmit(id, nickname, title, level, vipLevel, balance);
		}
	}

	public static boolean isMoreGamesEnabled() {
		if (!_isActive) {
			return false;
		} else {
			return _account.isMoreGamesEnabled();
		}
	}

	public static void viewMoreGames(GameActivity gameActivity) {
		if (_isActive) {
			_account.viewMoreGames(gameActivity);
		}
	}

	public static void doGameExit(GameActivity gameActivity, IExitCallback exitCallback) {
		// When no provider is active the callback gets false, unlike AccountProvider's default,
		// which passes true.
		if (!_isActive) {
			if (exitCallback != null) {
				exitCallback.onExit(false);
			}
		} else {
			_account.doGameExit(gameActivity, exitCallback);
		}
	}

	/**
	 * Returns the provider's value, or 0 when no provider is configured.
	 */
	public static int cleanUp() {
		if (!_isActive) {
			return 0;
		} else {
			return _account.cleanUp();
		}
	}

	public static void onNewIntent(GameActivity gameActivity, Intent intent) {
		if (_isActive) {
			_account.onActivityNewIntent(gameActivity, intent);
		}
	}
}
