package com.obravan.account;

import com.obravan.app.BaseGame;
import com.obravan.app.GameActivity;
import com.obravan.net.Api;

/**
 * The game's own accounts: the player's details are kept from startLogin and validated with the
 * game server, whose answer BaseGame.MyApiRequestListener hands to Lua.
 */
public class GameAccountProvider extends AccountProvider {
	private String _memberId = null;
	private String _username = null;
	private String _password = null;
	private int _loginMode = 0;

	@Override
	public void startLogin(GameActivity gameActivity, String memberId, String username, String password, int loginMode) {
		_memberId = memberId;
		_username = username;
		_password = password;
		_loginMode = loginMode;

		// The details stay in the fields so that doValidate can run again later without a new
		// startLogin.
		doValidate(gameActivity);
	}

	@Override
	public void doValidate(GameActivity gameActivity) {
		// Sends the kept details and the provider config's APP_ID; the server's answer goes to a
		// new BaseGame.MyApiRequestListener.
		Api.validate(gameActivity, new BaseGame.MyApiRequestListener(), _username, _memberId, _password,
				getConfig().optString("APP_ID"), _loginMode);
	}
}
