package com.obravan.plugins.voice;

import android.app.Activity;

/** The plugin app's class as the game loads it; here it recognises nothing. */
public class VoicePlugin implements IVoicePlugin {
	public void init(Activity activity) {
	}

	public boolean start(IVoicePluginCallback callback) {
		return false;
	}

	public void stop() {
	}

	public void cancel() {
	}

	public void synthesize(String msg, String voiceName) {
	}
}
