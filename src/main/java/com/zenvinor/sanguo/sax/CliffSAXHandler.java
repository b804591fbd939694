/*
 * Reads a single CliffInfo from SAX events: each Table start replaces the record, and named child
 * elements fill its fields, four of them converted with Utils.str2Int. characters accumulates text
 * in value, and endElement consumes and clears it. getResult returns the record from the last
 * Table.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.CliffInfo;

import com.zenvinor.sanguo.util.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 参拜信息解析：只取一条记录（Table），多个Table时保留最后一个，没有时为null。
 */
public class CliffSAXHandler extends DefaultHandler {
	/**
	 * Field elements must come after a Table start tag, since info is null until then.
	 */
	private CliffInfo info;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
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
			info = new CliffInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// An element with no characters at all passes "0" to str2Int rather than an empty string.
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("Goods")) {
			info.Goods = value;
		} else if (localName.equals("ClickTime")) {
			info.ClickTime = value;
		} else if (localName.equals("Totality")) {
			info.Totality = Utils.str2Int(value);
		} else if (localName.equals("CallONNum")) {
			info.CallONNum = Utils.str2Int(value);
		} else if (localName.equals("CallON")) {
			info.CallON = Utils.str2Int(value);
		} else if (localName.equals("isok")) {
			info.isok = Utils.str2Int(value);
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

	public CliffInfo getResult() {
		return info;
	}
}
