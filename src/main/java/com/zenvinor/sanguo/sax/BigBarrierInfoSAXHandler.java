/*
 * SAX handler that turns each Table element of a response into a BigBarrierInfo and collects them
 * in document order; an IsCooling element, matched without case, sets a separate cooling flag.
 * Text for each element builds up in value through characters, is cleaned at the element's end and
 * stored by tag name. getResult and getIsCooling are read after the parse finishes.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.BigBarrierInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 大关信息SAX解析类
 */
public class BigBarrierInfoSAXHandler extends DefaultHandler {

	// 当前结点的值
	private String value = "";
	private List<BigBarrierInfo> list;
	private BigBarrierInfo info;

	/**
	 * Stays "0" when no IsCooling element appears; it is not reset by startDocument, so a reused
	 * handler keeps the last parse's value while list is renewed.
	 */
	private String isCooling = "0";

	/*
	 * 开始解析
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<BigBarrierInfo>();
		super.startDocument();
	}

	/*
	 * 解析完成
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/*
	 * 开始解析节点
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Clearing at each start drops text seen between a parent's start tag and its first child.
		value = "";
		if (localName.equals("Table")) {
			info = new BigBarrierInfo();
		}
		super.startElement(uri, localName, name, attributes);
	}

	/*
	 * 节点结束
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Empty text becomes "0"; text of only whitespace or line breaks is trimmed to "" and
		// stays empty.
		if (value != null && value.length() >= 1) {
			value = (value.replace("\n", "")).replace("\r", "").trim();
		} else {
			value = "0";
		}

		// Child tags write into the current info, so a child before any Table start throws
		// NullPointerException, and one after a Table end lands on the row already added.
		if (localName.equals("BigBarrierID")) {
			info.BigBarrierID = value;

		} else if (localName.equals("BigBarrierName")) {
			info.BigBarrierName = value;

		} else if (localName.equals("Description")) {
			info.Description = value;

		} else if (localName.equals("IsPK")) {
			info.IsPK = value;
			
		} else if (localName.equals("Plot")) {
			info.Plot = value;
			
		} else if (localName.equals("FoeID")) {
			info.FoeID = value;
			
		} else if (localName.equals("IsWinAddPHY")) {
			info.IsWinAddPHY = value;
		} else if (localName.equals("Table")) {
			// The same object is added once per Table end; a new one is made only at the next
			// Table start.
			list.add(info);
		} else if (localName.equalsIgnoreCase("IsCooling")) {
			isCooling = value;
		}
		super.endElement(uri, localName, name);
		value = "";
	}

	/*
	 * 获取节点的值
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text can arrive in several chunks for one element, so it is appended rather than
		// replaced.
		value += new String(ch, start, length);
		super.characters(ch, start, length);
	}

	/**
	 * Returns the list built since the last startDocument, or null before any parse.
	 */
	public List<BigBarrierInfo> getResult() {
		return this.list;
	}
	
	public String getIsCooling() {
		return isCooling;
	}
}
