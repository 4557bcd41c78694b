/*
 * Wraps one Apache DefaultHttpClient built with a 20-second connect and read timeout and an
 * optional user agent; execute passes requests straight through, and getUngzippedContent lets
 * callers read a body whether or not it was compressed.
 */
package com.obravan.sdk.common.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP client of the SDK's API requests, over the Apache client; safe to share between threads.
 */
public class AndroidHttpClient {
	/**
	 * Milliseconds, used for both the connection timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private final HttpClient mClient;

	/**
	 * Package-private, so code outside this package gets instances through HttpClientFactory; a
	 * null userAgent leaves the client's default User-Agent.
	 */
	AndroidHttpClient(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		if (userAgent != null) {
			HttpProtocolParams.setUserAgent(params, userAgent);
		}
		// The pooling connection manager keeps connections open for reuse across requests.
		mClient = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	/**
	 * The entity's content, ungzipped when the server sent it gzip-encoded.
	 */
	public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
		InputStream content = entity.getContent();
		Header encoding = entity.getContentEncoding();
		// Matches any encoding value containing gzip in any case, e.g. "x-gzip"; a null content or
		// header returns the stream unchanged.
		if (content != null && encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
			content = new GZIPInputStream(content);
		}
		return content;
	}
}
