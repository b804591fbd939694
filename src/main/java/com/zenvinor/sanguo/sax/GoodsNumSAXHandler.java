/*
 * Gathers the text of every GoodsNum element into a list of strings, in document order, and
 * ignores all other elements. characters buffers text in value, and endElement consumes and clears
 * it.
 */
package com.zenvinor.sanguo.sax;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 等级奖励已领取档位解析：每个GoodsNum元素的值放入列表。
 */
public class GoodsNumSAXHandler extends DefaultHandler {
	private List<String> list;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<String>();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// A GoodsNum with no text is stored as "0"; repeated values are all kept.
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("GoodsNum")) {
			// Text before an element's start tag is also in value, which is why the trim above is
			// needed.
			list.add(value);
		}
		super.endElement(uri, localName, qName);
		value = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		value += new String(ch, start, length);
		super.characters(ch, start, length);
	}

	public List<String> getResult() {
		return list;
	}
}
