/*
 * Stand-in for the China Telecom EGame billing SDK (a billing service, not part of these sources).
 * It answers unpaid: payFailed with UNPAID. Only a test's own setPaid(true) makes it answer paid.
 * It keeps the parameters of the last pay call in lastParams.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class EgamePay {
	public static final int UNPAID = -2;

	public static Map<String, String> lastParams = null;

	private static boolean s_inited = false;
	private static boolean s_paid = false;

	public static void init(Activity activity) {
		s_inited = true;
	}

	public static void setPaid(boolean paid) {
		s_paid = paid;
	}

	public static void pay(Activity activity, Map<String, String> params, final EgamePayListener listener) {
		final Map<String, String> request = new HashMap<String, String>(params);
		lastParams = request;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (s_inited && s_paid) {
					listener.paySuccess(request);
				} else {
					listener.payFailed(request, UNPAID);
				}
			}
		});
	}
}
