/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not part of these sources): an
 * Activity showing one FrameLayout as mFrameLayout, where the engine would put its GL view.
 * runOnGLThread runs the task on the main looper, in place of the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	protected FrameLayout mFrameLayout = null;

	private final Handler mGLHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);
	}

	public void runOnGLThread(Runnable runnable) {
		mGLHandler.post(runnable);
	}
}
