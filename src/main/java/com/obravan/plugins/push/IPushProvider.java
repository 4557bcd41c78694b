/*
 * Contract for a pluggable push service: PushManager creates the configured class, calls init at
 * application start, then forwards activity and user events.
 */
package com.obravan.plugins.push;

import android.app.Activity;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;

import org.json.JSONObject;

public interface IPushProvider {
	
	void init(GameApplication app, JSONObject config);

	void onActivityCreate(GameActivity activity);

    void setUserInfo(Activity activity, String uid, String serverId);
}
