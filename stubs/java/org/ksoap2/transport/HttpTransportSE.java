/*
 * A stand-in for ksoap2-android (org.ksoap2), written from the callers: POSTs the envelope
 * with HttpURLConnection (so the JVM's http.proxyHost/http.proxyPort apply) and parses the reply.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	protected String url;
	protected int timeout;
	/**
	 * Never read in this stub, so no request or response dump is kept, unlike ksoap2, where
	 * setting debug to true records them in requestDump and responseDump.
	 */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		byte[] request = envelope.write().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream os = conn.getOutputStream();
			os.write(request);
			os.close();
			int code = conn.getResponseCode();
			InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (is == null) {
				throw new IOException("HTTP request failed, HTTP status: " + code);
			}
			try {
				envelope.parse(is);
			} catch (XmlPullParserException e) {
				if (code >= 400) {
					throw new IOException("HTTP request failed, HTTP status: " + code);
				}
				throw e;
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
