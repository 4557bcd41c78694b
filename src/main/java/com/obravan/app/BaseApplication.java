/*
 * Records the name of the running process when the base context is attached, sets up
 * MobileNetworkOperators, and lets callers test whether they run in the app's main process.
 */
package com.obravan.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.MobileNetworkOperators;

public class BaseApplication extends VolatileApplication {

	protected static final String TAG = "Landlord";
	protected String CURRENT_PROCESS_NAME = null;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		initProcessName();
		MobileNetworkOperators.init(this);
	}

	private void initProcessName() {
		if (TextUtils.isEmpty(CURRENT_PROCESS_NAME)) {
			CURRENT_PROCESS_NAME = BaseUtils.getCurrentProcessName(this);
			Log.d(TAG, "Current Process Name => " + CURRENT_PROCESS_NAME);
		}
	}

	public boolean isMainProcess() {
		String packageName = getApplicationInfo().packageName;

		// Treats an unknown process name or package name as main. Otherwise it compares the two
		// ignoring case, so a process "com.x:remote" under package "com.x" is not main.
		return TextUtils.isEmpty(CURRENT_PROCESS_NAME) || TextUtils.isEmpty(packageName) || packageName.equalsIgnoreCase(CURRENT_PROCESS_NAME);
	}

	public String getCurrentProcessName() {
		return CURRENT_PROCESS_NAME;
	}
}
