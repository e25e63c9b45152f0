/*
 * Checked exception that HttpClientHelper throws around a SocketTimeoutException.
 */
package com.torderex.mobile.happyvalley.yc.framework;

/**
 * 请求超时
 */
public class RequestTimeoutException extends Exception {

	public RequestTimeoutException(Throwable cause) {
		super(cause);
	}
}
