package com.obravan.sdk.common.plugin.manager;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a package to external storage.
 */
public class DownLoadManager {

	/**
	 * Saves the file at url under external storage, showing the progress in pd; throws when the
	 * storage is not mounted or the download fails.
	 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws IOException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IOException("External storage not mounted");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File file = new File(Environment.getExternalStorageDirectory(), new File(conn.getURL().getPath()).getName());
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
		} finally {
			fos.close();
			is.close();
		}
		return file;
	}
}
