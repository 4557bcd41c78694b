package com.obravan.games.landlord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import cn.egame.terminal.paysdk.EgamePay;

import com.obravan.app.BaseGame;
import com.obravan.payment.PaymentManager;
import com.obravan.sdk.common.utils.Utils;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(GameRunner.class)
public class PayTest {

	@Test
	public void fastPayUnpaidThenPaid() throws Exception {
		Landlord game = Game.start();

		BaseGame.startFastPay("0123U10000", "6", "", "", "Coins", "", "lang101", 9);
		assertEquals("-1", Game.lua("9"));
		assertEquals("SD123A6Cobravan_a", EgamePay.lastParams.get("cpParams"));
		assertEquals("6", EgamePay.lastParams.get("toolsPrice"));

		EgamePay.setPaid(true);
		BaseGame.startFastPay("0123U10000", "6", "", "", "Coins", "", "lang101", 10);
		assertEquals("1,0123U10000,lang101,3", Game.lua("10"));
		assertEquals(3, game.getSharedPreferences("payment_info", Context.MODE_PRIVATE).getInt("last_gateway", 0));
	}

	@Test
	public void ordersAreCheckedAndSmsGatewaysServeOnlyFastPay() throws Exception {
		Game.start();
		assertEquals(1, BaseGame.isSupportSmsPayment());
		assertEquals(0, BaseGame.isSupportOnlinePayment());
		assertEquals(2, BaseGame.getPayConfirmMode());

		EgamePay.setPaid(true);
		BaseGame.startPay("0123U10000", "6", "", "", "Coins", "", "lang101", 11);
		assertEquals("-1", Game.lua("11"));

		BaseGame.startFastPay("0123U10000", "", "", "", "Coins", "", "lang101", 12);
		assertEquals("-1", Game.lua("12"));
		assertEquals("亲,你肯定没有填支付金额啊!", ShadowToast.getTextOfLatestToast());

		BaseGame.startFastPay("A123456789", "6", "abc", "alice", "Coins", "token", "lang101", 13);
		assertEquals("-1", Game.lua("13"));
		assertEquals("亲,请重新登录!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noGatewayWithoutTelecomSim() throws Exception {
		Game.start("460011234567890");
		assertEquals(0, BaseGame.isSupportSmsPayment());
		assertEquals(0, BaseGame.isSupportOnlinePayment());
		assertEquals(0, BaseGame.getPayConfirmMode());
	}

	@Test
	public void configIsRemoteThenCachedThenDefault() throws Exception {
		Landlord game = Game.start();
		String cacheName = "gateway_config_v5";
		JSONObject remote = new JSONObject(Utils.loadLocalConfig(game, cacheName));
		assertEquals(remote.toString(), PaymentManager.getCurrentPaymentConfig().toString());

		Game.stopServer();
		Game.launch();
		assertEquals(remote.toString(), PaymentManager.getCurrentPaymentConfig().toString());

		assertTrue(new File(game.getFilesDir(), cacheName).delete());
		Game.launch();
		assertEquals("{\"default\":\"3\"}", PaymentManager.getCurrentPaymentConfig().toString());
		assertEquals(1, BaseGame.isSupportSmsPayment());
	}

	@Test
	public void reviewModeUsesReviewConfig() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
				.metaData.putString("RELEASE_DATE", "2099-01-01 00:00:00");
		Landlord game = Game.start();
		assertEquals(1, BaseGame.getRunningMode());
		assertEquals(1, BaseGame.isSupportSmsPayment());
		assertNull(PaymentManager.getCurrentPaymentConfig());
		assertFalse(new File(game.getFilesDir(), "gateway_config_v5").exists());
	}
}
