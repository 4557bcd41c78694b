/*
 * Gives account providers a base to extend. It keeps the application and config handed to init and
 * the activity from onActivityCreate, and supplies empty or fixed-result versions of most
 * IAccountProvider methods. startLogin and doValidate are left abstract, so each concrete provider
 * must implement them.
 */
package com.obravan.account;

import android.content.Context;
import android.content.Intent;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.app.IExitCallback;

import org.json.JSONObject;

public abstract class AccountProvider implements IAccountProvider {

	private GameApplication _application = null;
	/**
	 * Stays null until onActivityCreate runs here; a subclass that overrides onActivityCreate must
	 * call super to keep getActivity working.
	 */
	private GameActivity _activity = null;
	/**
	 * The "ACCOUNT" object from the app config, as passed in by AccountManager; it is null before
	 * init.
	 */
	private JSONObject _config = null;

	@Override
	public void init(GameApplication application, JSONObject config) {
		_application = application;
		_config = config;
	}

	public GameActivity getActivity() {
		return _activity;
	}

	public GameApplication getApplication() {
		return _application;
	}

	public JSONObject getConfig() {
		return _config;
	}

	@Override
	public void onApplicationAttachBaseContext(Context context) {
	}

	@Override
	public void onApplicationCreate(GameApplication activity) {
	}

	@Override
	public void onApplicationTerminate(GameApplication activity) {
	}

	@Override
	public void onActivityCreate(GameActivity activity) {
		_activity = activity;
	}

	@Override
	public void onActivityResume(GameActivity activity) {
	}

	@Override
	public void onActivityPause(GameActivity activity) {
	}

	@Override
	public void onActivityDestroy(GameActivity activity) {
	}

	@Override
	public void onActivityStart(GameActivity activity) {
	}

	@Override
	public void onActivityStop(GameActivity activity) {
	}

	@Override
	public void onActivityRestart(GameActivity activity) {
	}

	@Override
	public void onActivityNewIntent(GameActivity activity, Intent intent) {
	}

	@Override
	public void onActivityResult(GameActivity activity, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Default exit reports true to a non-null callback immediately, with no prompt.
	 */
	@Override
	public void doGameExit(GameActivity activity, IExitCallback exitCallback) {
		if (exitCallback != null) {
			exitCallback.onExit(true);
		}
	}

	/**
	 * Default result when a provider has nothing to clean up; AccountManager returns it unchanged.
	 */
	@Override
	public int cleanUp() {
		return 0;
	}

	@Override
	public void startGameCenter(GameActivity activity) {
	}

	@Override
	public void callExtendInfoSubmit(String id, String nickname, String title, String level, String vipLevel, String balance) {
	}

	@Override
	public boolean isMoreGamesEnabled() {
		return false;
	}

	@Override
	public void viewMoreGames(GameActivity activity) {
	}


}
