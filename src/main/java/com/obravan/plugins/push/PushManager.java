/*
 * Picks a push provider class by name from the app config's PUSH_PROVIDER entry, creates it by
 * reflection and relays activity and user events to it. onApplicationCreate has to run first;
 * until it has succeeded, the other two methods return without doing anything.
 */
package com.obravan.plugins.push;

import android.app.Activity;
import android.util.Log;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.config.ConfigManager;

import org.json.JSONObject;

public class PushManager {
	private static boolean _isActive = false;

	private static IPushProvider _push = null;

	public static void onApplicationCreate(GameApplication app) {
		try {
			JSONObject config = ConfigManager.getConfig(app);

			if (!config.has("PUSH_PROVIDER")) {
				Log.d("Landlord", "No Push Provider");
				return;
			}

			config = config.getJSONObject("PUSH_PROVIDER");
			String cls = config.getString("CLASS");

			@SuppressWarnings("unchecked")
			Class<IPushProvider> classType = (Class<IPushProvider>) Class
					.forName(cls);
			// Needs a public no-argument constructor; a missing class, or one that does not
			// implement IPushProvider, throws into the catch below.
			_push = classType.newInstance();

			_push.init(app, config);

			// Set only after init returns, so a provider whose init throws is never called again.
			_isActive = true;

			Log.d("Landlord", "Push Provider Inited => " + cls);

		} catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Landlord", "Push Config Error => " + ex.getMessage());
		}
	}

	public static void onActivityCreate(GameActivity activity) {
        if (!_isActive) {
            return;
        }

        _push.onActivityCreate(activity);
    }

	public static void setUserInfo(Activity activity,String uid, String serverId) {
		if(!_isActive){
			return ;
		}
		_push.setUserInfo(activity, uid, serverId);
	}
}
