package com.obravan.games.landlord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obravan.app.BaseGame;
import com.obravan.net.Hosts;
import com.obravan.sdk.common.utils.PrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameRunner.class)
public class LoginTest {

	@Test
	public void loginAndValidateGiveLuaThePlayer() throws Exception {
		Landlord game = Game.start();

		BaseGame.startLogin("", "alice", "secret", 0, 7);
		JSONObject alice = new JSONObject(Game.lua("7"));
		assertEquals("1", alice.getString("result"));
		assertEquals("alice", alice.getString("uname"));
		assertEquals(alice.getString("token"), PrefUtil.getAccessToken(game));
		assertTrue(Game.server.overTls.contains("/validate"));

		BaseGame.startValidate();
		JSONObject validated = new JSONObject(Game.lua("SDKShowCenterCallBack"));
		assertEquals(alice.getString("uid"), validated.getString("uid"));

		BaseGame.startLogin("", "bob", "pw", 0, 8);
		JSONObject bob = new JSONObject(Game.lua("8"));
		assertEquals("bob", bob.getString("uname"));
		assertNotEquals(alice.getString("uid"), bob.getString("uid"));
	}

	@Test
	public void wrongPasswordAndServerDownEndInFailureAfterRetries() throws Exception {
		Game.start();
		BaseGame.startLogin("", "carol", "secret", 0, 7);
		assertEquals("1", new JSONObject(Game.lua("7")).getString("result"));

		BaseGame.startLogin("", "carol", "wrong", 0, 9);
		assertEquals("{\"result\":\"-1\"}", Game.lua("9"));

		// a reply with no result code, here the payment config's, is no login either
		((String[]) Game.get(Hosts.class, "API_URLS"))[0] = "https://" + Hosts.API_SERVER + "/payment";
		BaseGame.startLogin("", "carol", "secret", 0, 11);
		assertEquals("{\"result\":\"-1\"}", Game.lua("11"));

		Game.stopServer();
		BaseGame.startLogin("", "carol", "secret", 0, 10);
		assertEquals("{\"result\":\"-1\"}", Game.lua("10"));
	}
}
