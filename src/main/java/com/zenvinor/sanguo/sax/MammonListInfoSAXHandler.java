/*
 * Builds a list of MammonListInfo rows, each with GroupName and GoldDealNum, from SAX callbacks.
 * startElement opens a row at Table and characters buffers text. endElement stores the cleaned
 * text, or at the Table end tag appends the row.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.MammonListInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 迎财神记录解析：每个Table元素生成一条记录，子元素名即字段名。
 */
public class MammonListInfoSAXHandler extends DefaultHandler {
	private MammonListInfo info;
	private List<MammonListInfo> list;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		// New list for each parse; rows appear in the order their Table end tags occur.
		list = new ArrayList<MammonListInfo>();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("Table")) {
			info = new MammonListInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Strips line breaks and edge whitespace left by indentation; an element with no text
		// gives "0".
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("GroupName")) {
			info.GroupName = value;
		} else if (localName.equals("GoldDealNum")) {
			info.GoldDealNum = value;
		} else if (localName.equals("Table")) {
			// GoldDealNum is kept as text; no numeric parsing happens here.
			list.add(info);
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

	public List<MammonListInfo> getResult() {
		return list;
	}
}
