/*
 * Robolectric tests under GameRunner that start the Landlord activity through the Game helper and
 * check device-level behaviour: exit and restart end the process, the stored UDID is stable across
 * launches, an IP-based location reaches both getUserLocation and the client info map, and user
 * info set from the game shows up in that map.
 */
package com.obravan.games.landlord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Process;

import com.obravan.app.BaseGame;
import com.obravan.app.GameActivity;
import com.obravan.config.ConfigUtils;
import com.obravan.sdk.common.utils.GEOUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(GameRunner.class)
public class DeviceTest {

	@Test
	public void gameExitFinishesAndEndsTheProcess() throws Exception {
		Landlord game = Game.start();
		GameActivity.gameExit(6);
		Game.idle(100);
		assertTrue(game.isFinishing());
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void restartSetsTheAlarmForTheLaunchIntent() throws Exception {
		Landlord game = Game.start();
		BaseGame.restartApp();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The alarm's PendingIntent must target the Landlord activity, so a restart relaunches the
		// game itself.
		assertEquals(Landlord.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void udidIsKeptAcrossStarts() throws Exception {
		Game.start();
		String udid = BaseGame.getUDID();
		assertEquals(32, udid.length());
		// Game.launch starts the game again; an equal value shows the id is read back rather than
		// made anew.
		Game.launch();
		assertEquals(udid, BaseGame.getUDID());
	}

	@Test
	public void locationByIpReachesGetUserLocationAndTheClientInfo() throws Exception {
		Landlord game = Game.start();
		Game.idle(9500);
		assertTrue(Game.until(() -> !GameActivity.getUserLocation().isEmpty()));
		JSONObject location = new JSONObject(GameActivity.getUserLocation());
		assertEquals(257, location.getInt("citycode"));
		assertEquals("广州市", location.getString("city"));
		// Also requires that the location request went over TLS.
		assertTrue(Game.server.overTls.contains("/location/ip"));
		Map<String, String> clientInfo = ConfigUtils.getClientInfoMap(game);
		assertEquals("257", clientInfo.get("citycode"));
		assertEquals("广东省", clientInfo.get("province"));
		assertEquals("113.30765", clientInfo.get("lo"));

		// The served city is then switched and a second update requested; the kept location must
		// stay as it was.
		String kept = GameActivity.getUserLocation();
		File served = new File(Game.data, "location.json");
		Files.write(served.toPath(), new String(Files.readAllBytes(served.toPath()), StandardCharsets.UTF_8)
				.replace("广州市", "深圳市").getBytes(StandardCharsets.UTF_8));
		GEOUtils.updateCurrentLocationWithIP(game, "BDMAP_APP_KEY_PLACEHOLDER");
		Game.idle(2000);
		assertEquals(kept, GameActivity.getUserLocation());

		// An empty JSON object is then served with setUpdateInterval(-1); the test still requires
		// the earlier location.
		Files.write(served.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
		GEOUtils.setUpdateInterval(-1);
		GEOUtils.updateCurrentLocationWithIP(game, "BDMAP_APP_KEY_PLACEHOLDER");
		Game.idle(2000);
		assertEquals(kept, GameActivity.getUserLocation());
	}

	@Test
	public void userInfoGoesIntoTheClientInfo() throws Exception {
		Landlord game = Game.start();
		// Each value comes back as text, the float 6.0f as "6.0".
		BaseGame.setUserInfo(10001, 250, 6.0f);
		Map<String, String> clientInfo = ConfigUtils.getClientInfoMap(game);
		assertEquals("10001", clientInfo.get("mid"));
		assertEquals("250", clientInfo.get("mexp"));
		assertEquals("6.0", clientInfo.get("mpay"));
	}
}
