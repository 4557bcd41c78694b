package com.obravan.sdk.common.net;

import com.obravan.updater.LocalUpgradeInfo;

/**
 * Progress of an update download, its checks and the patch merge.
 */
public interface ProgressListener {
	/**
	 * Called repeatedly while the download runs, with the amount got so far out of total.
	 */
	public void onDownloadProgress(long got, long total);

	public void onDownloadFinished();

	public void onDownloadFailed();

	public void onValidationFailed();

	public void onMergeFailed();

	public void onReadyToInstall(LocalUpgradeInfo localUpgradeInfo);
}
