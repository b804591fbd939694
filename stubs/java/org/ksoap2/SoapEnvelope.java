/*
 * A stand-in for ksoap2-android (org.ksoap2), written from the callers: only what
 * network/WebServiceClient and network/MyAndroidHttpTransport use.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

/** SOAP 信封：写出请求，读回 Body */
public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** 整个请求文本 */
	public String write() {
		// Returns the request as text; ksoap2 writes the envelope through an XmlSerializer
		// instead.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"" + ENV + "\" xmlns:i=\"" + XSI + "\">");
		sb.append("<v:Header />");
		sb.append("<v:Body>");
		writeBody(sb);
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	protected void writeBody(StringBuilder sb) {
	}

	/** 读回复，Fault 放入 bodyIn，其余交给 parseBody */
	public void parse(InputStream is) throws IOException, XmlPullParserException {
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			// This stub parses the reply from a stream with DOM, while ksoap2's parse reads it
			// through an XmlPullParser.
			root = f.newDocumentBuilder().parse(is).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlPullParserException(e.toString());
		}
		Element body = firstChild(root);
		while (body != null && !"Body".equals(body.getLocalName())) {
			body = nextSibling(body);
		}
		Element content = body == null ? null : firstChild(body);
		if (content == null) {
			throw new XmlPullParserException("no SOAP Body in the reply");
		}
		if ("Fault".equals(content.getLocalName())) {
			bodyIn = new SoapFault(text(content, "faultcode"), text(content, "faultstring"));
		} else {
			parseBody(content);
		}
	}

	protected void parseBody(Element content) {
		bodyIn = content.getTextContent();
	}

	public static Element firstChild(Node n) {
		Node c = n.getFirstChild();
		while (c != null && c.getNodeType() != Node.ELEMENT_NODE) {
			c = c.getNextSibling();
		}
		return (Element) c;
	}

	public static Element nextSibling(Node n) {
		Node c = n.getNextSibling();
		while (c != null && c.getNodeType() != Node.ELEMENT_NODE) {
			c = c.getNextSibling();
		}
		return (Element) c;
	}

	private static String text(Element parent, String name) {
		for (Element e = firstChild(parent); e != null; e = nextSibling(e)) {
			if (name.equals(e.getLocalName())) {
				return e.getTextContent();
			}
		}
		return null;
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
