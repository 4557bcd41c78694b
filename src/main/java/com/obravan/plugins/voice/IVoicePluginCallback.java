package com.obravan.plugins.voice;

/**
 * Events of one voice recognition, from the plugin to the game.
 */
public interface IVoicePluginCallback {
	public void onError(int errCode);

	/**
	 * The recognised text of the speech.
	 */
	public void onResult(String result);

	public void onBeginSpeech();

	public void onEndSpeech();

	public void onVolumeChanged(int volume);
}
