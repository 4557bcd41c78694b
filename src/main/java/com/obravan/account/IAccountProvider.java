/*
 * Defines the contract AccountManager drives: an init step with the config, application and
 * activity lifecycle hooks, and account actions such as login, validation, game center, extra-info
 * submission, more-games and exit. Implementations are created by reflection from a configured
 * class name.
 */
package com.obravan.account;

import android.content.Context;
import android.content.Intent;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.app.IExitCallback;

import org.json.JSONObject;

public interface IAccountProvider {

	/**
	 * Called once, before onApplicationCreate, with the "ACCOUNT" config object.
	 */
	public void init(GameApplication application, JSONObject config);

	public void onApplicationAttachBaseContext(Context context);

	public void onApplicationCreate(GameApplication activity);

	public void onApplicationTerminate(GameApplication activity);

	public void onActivityCreate(GameActivity activity);

	public void onActivityResume(GameActivity activity);

	public void onActivityNewIntent(GameActivity activity, Intent intent);

	public void onActivityPause(GameActivity activity);

	public void onActivityDestroy(GameActivity activity);

	public void onActivityStart(GameActivity activity);

	public void onActivityStop(GameActivity activity);

	public void onActivityRestart(GameActivity activity);

	public void onActivityResult(GameActivity activity, int requestCode, int resultCode, Intent data);
	
	public void startGameCenter(GameActivity activity);
	
	public void callExtendInfoSubmit(String id, String nickname, String title, String level, String vipLevel, String balance);
	
	/**
	 * loginMode is passed through from AccountManager unchanged; its meaning is up to the
	 * provider.
	 */
	public void startLogin(GameActivity gameActivity, String memberId, String username, String password, int loginMode);

	public void doValidate(GameActivity gameActivity);
	
	public boolean isMoreGamesEnabled();
	
	public void viewMoreGames(GameActivity activity);
	
	public void doGameExit(GameActivity gameActivity, IExitCallback exitCallback);

	/**
	 * The returned value is passed straight back to callers of AccountManager.cleanUp.
	 */
	public int cleanUp();
}
