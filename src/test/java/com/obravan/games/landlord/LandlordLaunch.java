package com.obravan.games.landlord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obravan.app.GameApplication;
import com.obravan.net.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start: the game server stand-in, then GameApplication and the Landlord activity from the
 * manifest in Robolectric, on a China Telecom SIM, run past the payment set-up and the delayed
 * update check (3.5 s). Its own command: mvn -B test -Dtest=LandlordLaunch
 */
@RunWith(GameRunner.class)
public class LandlordLaunch {

	@Test
	public void run() throws Exception {
		Landlord landlord = Game.start();
		System.out.println("Hosts.API_SERVER => " + Hosts.API_SERVER);
		Game.idle(3000);

		assertTrue(landlord.getApplication() instanceof GameApplication);
		assertSame(landlord, Landlord.getInstance());
		assertFalse(landlord.isFinishing());
		assertEquals("127.0.0.1:18680", Hosts.API_SERVER);
		assertEquals(1, Landlord.isSupportSmsPayment());
	}
}
