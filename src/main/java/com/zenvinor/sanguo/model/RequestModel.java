/*
 * The constructor stores five values exactly as given and does no validation; params is a
 * LinkedHashMap, so its entries iterate in insertion order.
 */
package com.zenvinor.sanguo.model;

import java.util.LinkedHashMap;

public class RequestModel {
	public String url;
	public String method_name;
	public String soap_action;
	/**
	 * The map is stored by reference, so later changes the caller makes to it are visible through
	 * this field.
	 */
	public LinkedHashMap<String, String> params;
	public String result_key;

	public RequestModel(String url, String method_name, String soap_action,
			LinkedHashMap<String, String> params, String result_key) {
		this.url = url;
		this.method_name = method_name;
		this.soap_action = soap_action;
		this.params = params;
		this.result_key = result_key;
	}
}
