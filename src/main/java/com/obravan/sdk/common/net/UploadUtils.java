/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection: each map entry becomes a text
 * part, the file becomes a part named "file", and a random UUID is the boundary. The reply is
 * parsed as JSON only on HTTP 200, and any exception is logged and turns into a null result.
 */
package com.obravan.sdk.common.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Multipart upload of one file with form fields.
 */
public class UploadUtils {
	private static final String TAG = "Landlord";
	private static final String LINE_END = "\r\n";

	/**
	 * Posts the fields and the file as multipart/form-data; returns the "url" of the server's JSON
	 * reply, or null when the upload failed.
	 */
	public static String uploadFile(String reqUrl, String filePath, Map<String, String> params, int connTimeout, int readTimeout) {
		// A random UUID makes it unlikely that the boundary occurs inside the field values or the
		// file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			File file = new File(filePath);
			conn = (HttpURLConnection) new URL(reqUrl).openConnection();
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Each part opens with "--" and the boundary, then its header, a blank line and the
			// value; all fields go before the file part.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\""
						+ LINE_END + LINE_END + entry.getValue() + LINE_END).getBytes("UTF-8"));
			}
			out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\""
					+ LINE_END + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int len;
			// Copies the file in 4096-byte chunks, so the whole file never sits in memory.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// The closing delimiter is the boundary followed by "--"; the leading CRLF ends the
			// file's bytes.
			out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			int responseCode = conn.getResponseCode();
			Log.d(TAG, "UPLOAD RESULT : " + responseCode + " => " + reqUrl);
			// Any other code falls through to return null; a 200 reply without a "url" key also
			// yields null through optString's fallback.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
				return new JSONObject(sb.toString()).optString("url", null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "UPLOAD FAIL => " + ex.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
}
