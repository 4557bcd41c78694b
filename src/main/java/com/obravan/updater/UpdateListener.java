package com.obravan.updater;

/**
 * Result of an update check: 0 no update, 1 forced update, 2 other update.
 */
public interface UpdateListener {
	/**
	 * updateStatus is 0, 1 or 2 as listed above; 1 means the update cannot be skipped.
	 */
	public void onGetUpdateInfo(int updateStatus);
}
