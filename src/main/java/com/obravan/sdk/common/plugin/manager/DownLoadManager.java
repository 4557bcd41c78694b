package com.obravan.sdk.common.plugin.manager;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;

import com.obravan.sdk.common.net.HttpUtils;
import com.obravan.sdk.common.net.ProgressListener;
import com.obravan.updater.LocalUpgradeInfo;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a package to external storage.
 */
public class DownLoadManager {

	/**
	 * Saves the file at url under external storage, showing the progress in pd; throws when the
	 * storage is not mounted or the download fails.
	 */
	public static File getFileFromServer(String url, final ProgressDialog pd) throws IOException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IOException("External storage not mounted");
		}
		// The file is named after the last segment of the URL path, e.g. ".../pkg/game.apk"
		// becomes game.apk at the storage root.
		File file = new File(Environment.getExternalStorageDirectory(), Uri.parse(url).getLastPathSegment());
		String fileName = HttpUtils.downloadFile(pd.getContext(), url, file.getAbsolutePath(), new ProgressListener() {
			@Override
			public void onDownloadProgress(long got, long total) {
				// The dialog counts in ints, so total and got are cast.
				pd.setMax((int) total);
				pd.setProgress((int) got);
			}

			@Override
			public void onDownloadFinished() {
			}

			@Override
			public void onDownloadFailed() {
			}

			@Override
			public void onValidationFailed() {
			}

			@Override
			public void onMergeFailed() {
			}

			@Override
			public void onReadyToInstall(LocalUpgradeInfo localUpgradeInfo) {
			}
		});
		// A null name is taken as a failed download; the listener's failure callbacks do nothing,
		// so this is the only place it is reported.
		if (fileName == null) {
			throw new IOException("Download failed: " + url);
		}
		return file;
	}
}
