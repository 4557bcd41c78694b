/*
 * Stand-in for the Cocos2d-x engine helper (the engine is not part of these sources): the sound
 * calls have no engine audio to stop, and terminateProcess ends the process as the engine does.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
	private static final String TAG = "Cocos2dxHelper";

	public static void stopBackgroundMusic() {
		Log.d(TAG, "stopBackgroundMusic");
	}

	public static void stopAllEffects() {
		Log.d(TAG, "stopAllEffects");
	}

	public static void terminateProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
