/*
 * A stand-in for ksoap2-android (org.ksoap2), written from the callers: a method call with
 * its parameters in the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	public String namespace;
	public String name;
	public List<String> names = new ArrayList<String>();
	public List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}
}
