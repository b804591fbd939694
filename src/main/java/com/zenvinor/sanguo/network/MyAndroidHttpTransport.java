/*
 * A ksoap2 HTTP transport that passes the endpoint URL and timeout straight to HttpTransportSE.
 */
package com.zenvinor.sanguo.network;

import org.ksoap2.transport.HttpTransportSE;

/**
 * WebService 传输类（带超时）
 */
public class MyAndroidHttpTransport extends HttpTransportSE {

	public MyAndroidHttpTransport(String url, int timeout) {
		super(url, timeout);
	}
}
