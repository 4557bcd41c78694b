package com.obravan.sdk.common.net;

/**
 * Hands out the one AndroidHttpClient that the API requests share.
 */
public class HttpClientFactory {
	private static final HttpClientFactory _instance = new HttpClientFactory();

	private AndroidHttpClient mSDKClient = null;

	public static HttpClientFactory get() {
		return _instance;
	}

	/**
	 * The userAgent of the first call fixes the client; the argument of every later call is
	 * ignored.
	 */
	public synchronized AndroidHttpClient getSDKHttpClient(String userAgent) {
		if (mSDKClient == null) {
			mSDKClient = new AndroidHttpClient(userAgent);
		}
		return mSDKClient;
	}
}
