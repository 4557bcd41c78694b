/*
 * Blocking HTTP helpers built on HttpURLConnection: a form-encoded POST that returns the response
 * body as text, and a streaming file download that reports progress to a listener. Both catch
 * every exception, log it and return null, so callers test the result for null rather than
 * catching errors. Neither starts a thread, so on Android they have to be called off the main
 * thread.
 */
package com.obravan.sdk.common.net;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.obravan.updater.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {
	private static final String TAG = "Landlord";

	/**
	 * Timeouts are in milliseconds, as HttpURLConnection expects; the body is returned only for
	 * status 200, and null comes back for any other status or error.
	 */
	public static String doPost(Context context, String reqUrl, int connTimeOut, int readTimeOut, Map<String, String> paramMap) {
		try {
			URL url = new URL(reqUrl);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setReadTimeout(readTimeOut);
			conn.setConnectTimeout(connTimeOut);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// Uri.Builder percent-encodes each key and value in map iteration order, so a map with
			// a=1 and b="x y" is sent as a=1&b=x%20y.
			Uri.Builder builder = new Uri.Builder();
			for (Map.Entry<String, String> entry : paramMap.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			String query = builder.build().getEncodedQuery();

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					os, "utf-8"));
			writer.write(query);
			writer.flush();
			writer.close();
			os.close();

			int responseCode = conn.getResponseCode();
			Log.d(TAG, "POST RESULT : " + responseCode + " => " + reqUrl);

			if (responseCode == HttpURLConnection.HTTP_OK) {
				BufferedReader br;
				StringBuffer strbuf = new StringBuffer();

				br = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));

				String line = null;
				// readLine strips line terminators, so a multi-line body comes back joined without
				// newlines; the reader decodes with the platform default charset.
				while ((line = br.readLine()) != null) {
					strbuf.append(line);
				}
				br.close();
				conn.disconnect();

				return strbuf.toString();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "POST FAIL => " + ex.getMessage());
		}

		return null;
	}

	/**
	 * Deletes any existing file at localFileName, then streams the URL body into it in 4096-byte
	 * chunks and returns the absolute path on success.
	 */
	public static String downloadFile(Context context, String downloadUrl, String localFileName, ProgressListener progressListener) {
		BufferedInputStream net_in = null;
		InputStream filein = null;
		FileOutputStream fileout = null;

		FileUtils.deleteFile(localFileName);

		try {
			File file = new File(localFileName);
			fileout = new FileOutputStream(file);

			URL url = new URL(downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);

			// getContentLength gives -1 when the server sends no length, so listeners may receive
			// -1 as the total.
			long totalSize = conn.getContentLength();
			filein = conn.getInputStream();
			net_in = new BufferedInputStream(filein);

			byte[] buf = new byte[4096];
			int len = 0;
			long byteReaded = 0;
			while ((len = net_in.read(buf)) != -1) {
				fileout.write(buf, 0, len);
				byteReaded += len;
				if (progressListener != null) {
					// Called after every chunk with the running byte count, for example 4096, then
					// 8192, always against the same total.
					progressListener.onDownloadProgress(byteReaded, totalSize);
				}
			}
			if (progressListener != null) {
				progressListener.onDownloadFinished();
			}

			Log.d(TAG, "DOWNLOAD FINISHED => " + file.getAbsolutePath() + " [ " + byteReaded + " / " + totalSize + " ]");

			return file.getAbsolutePath();

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "UPDATE DOWNLOAD FAIL => " + ex.getMessage());
			if (progressListener != null) {
				// Any failure ends up here, including an exception thrown by one of the listener's
				// own progress or finish callbacks.
				progressListener.onDownloadFailed();
			}

		} finally {
			// Each stream is closed in its own try and close errors are ignored, so one failed
			// close does not skip the others.
			if (net_in != null) {
				try {
					net_in.close();
				} catch (IOException ex) {
				}
			}
			if (filein != null) {
				try {
					filein.close();
				} catch (IOException ex) {
				}
			}
			if (fileout != null) {
				try {
					fileout.close();
				} catch (IOException ex) {
				}
			}
		}

		return null;
	}
}
