package com.obravan.sdk.common.net;

/**
 * Result of an Api request; method is the request action. Returns true when the result was
 * handled.
 */
public interface ApiRequestListener {
	public boolean onSuccess(int method, Object obj);

	public boolean onError(int method, int statusCode);
}
