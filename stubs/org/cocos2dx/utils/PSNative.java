/*
 * Stand-in for the engine's PSNative helper (not part of these sources): it keeps the activity that
 * the engine's native calls would use.
 */
package org.cocos2dx.utils;

import android.app.Activity;

public class PSNative {
	private static Activity s_activity = null;

	public static void init(Activity activity) {
		s_activity = activity;
	}
}
