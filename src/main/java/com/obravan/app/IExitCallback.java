package com.obravan.app;

/**
 * Answer of an exit flow (account SDK, payment SDK): onExit when the player leaves, onCancel when
 * the game goes on.
 */
public interface IExitCallback {
	public void onExit(boolean needTerminate);

	/**
	 * Called when the player backs out of the exit flow, and the game goes on.
	 */
	public void onCancel();
}
