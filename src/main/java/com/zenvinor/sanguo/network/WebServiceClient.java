/*
 * Sends one SOAP 1.1 call to a web service and returns the response as a String. post builds a
 * request object in the tempuri.org namespace from the ordered parameter map, adds the
 * application's AreaID when the map lacks it, and sends it through MyAndroidHttpTransport with
 * this client's timeout. Any exception is swallowed, so callers cannot tell a failure from an
 * empty reply.
 */
package com.zenvinor.sanguo.network;

import com.zenvinor.sanguo.ui.TopActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * WebService 接口封装类
 */
public class WebServiceClient {

	/**
	 * 网络连接超时毫秒数
	 */
	private int time = 60 * 1000;

	public WebServiceClient() {
	}

	/**
	 * Lets callers pick a timeout in milliseconds other than the default 60000.
	 */
	public WebServiceClient(int time) {
		this.time = time;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String post(String url, String method_name, String soap_action,
			LinkedHashMap params, TopActivity activity) {
		// Stays "" if any step below throws, so the caller gets "" both for a null response and
		// for any network or SOAP failure.
		String object = "";
		try {

			SoapObject rpc = new SoapObject("http://tempuri.org/", method_name);

			// Properties are added in the map's insertion order, as LinkedHashMap keeps it; a null
			// or empty map sends a request with no properties and no AreaID.
			if (params != null && !params.isEmpty()) {
				Set set = params.entrySet();
				Iterator iter = set.iterator();

				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();

					rpc.addProperty(entry.getKey().toString(), entry.getValue());
				}
				
				// AreaID is read from the activity's application only when the caller did not
				// supply its own, so an explicit AreaID in params wins.
				if (!params.containsKey("AreaID")) {
					rpc.addProperty("AreaID", activity.getSuiApplication().AreaID);
				}
			}
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Puts ksoap2 in its .NET compatibility mode for encoding the request.
			envelope.dotNet = true;
			envelope.bodyOut = rpc;
			envelope.setOutputSoapObject(rpc);
			
			// The transport gets this client's time, 60000 ms unless changed through the
			// constructor or setTime.
			MyAndroidHttpTransport ht = new MyAndroidHttpTransport(url, this.time);
			ht.debug = true;
			ht.call(soap_action, envelope);
			Object response = envelope.getResponse();
			// A null response maps to "", and any other response object is turned into text with
			// toString.
			object = (response == null ? "" : response.toString());
			
		} catch (Exception e) {
		}
		return object;
	}
}
