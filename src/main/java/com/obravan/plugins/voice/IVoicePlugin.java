package com.obravan.plugins.voice;

import android.app.Activity;

/**
 * The voice plugin; its class com.obravan.plugins.voice.VoicePlugin ships in the separate plugin
 * app and is loaded at run time.
 */
public interface IVoicePlugin {
	public void init(Activity activity);

	/**
	 * Starts one recognition whose events go to callback; the boolean tells whether it started.
	 */
	public boolean start(IVoicePluginCallback callback);

	public void stop();

	public void cancel();

	public void synthesize(String msg, String voiceName);
}
