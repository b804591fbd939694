/*
 * A stand-in for ksoap2-android (org.ksoap2), written from the callers: writes the SoapObject
 * in bodyOut as the SOAP 1.1 body and returns the method's result text.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** true：参数带上方法的命名空间（.NET 服务需要） */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		SoapObject so = (SoapObject) bodyOut;
		if (dotNet) {
			sb.append("<" + so.name + " xmlns=\"" + escape(so.namespace) + "\">");
		} else {
			sb.append("<n0:" + so.name + " xmlns:n0=\"" + escape(so.namespace) + "\">");
		}
		for (int i = 0; i < so.names.size(); i++) {
			String name = so.names.get(i);
			Object value = so.values.get(i);
			if (value == null) {
				sb.append("<" + name + " i:nil=\"true\" />");
			} else {
				sb.append("<" + name + ">" + escape(value.toString()) + "</" + name + ">");
			}
		}
		sb.append(dotNet ? "</" + so.name + ">" : "</n0:" + so.name + ">");
	}

	/** <方法Response> 的第一个子元素 <方法Result> 的文本；i:nil 为 null */
	@Override
	protected void parseBody(Element content) {
		Element result = firstChild(content);
		if (result == null || "true".equals(result.getAttributeNS(XSI, "nil"))) {
			bodyIn = null;
		} else {
			bodyIn = result.getTextContent();
		}
	}

	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		return bodyIn;
	}
}
