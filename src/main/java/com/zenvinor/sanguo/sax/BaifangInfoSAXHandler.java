/*
 * Parses a response into a single BaifangInfo whose nine fields are integers. Each Table start tag
 * makes a new record, and at each known end tag the cleaned text is converted with Utils.str2Int.
 * Empty elements are read as "0" before that conversion.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.BaifangInfo;

import com.zenvinor.sanguo.util.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 拜访武将信息解析：只取一条记录（Table），多个Table时保留最后一个，没有时为null。
 */
public class BaifangInfoSAXHandler extends DefaultHandler {
	/**
	 * Not cleared in startDocument, so a reused handler keeps the previous document's record until
	 * a new Table starts.
	 */
	private BaifangInfo info;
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
			info = new BaifangInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("Gen1")) {
			// Every field goes through Utils.str2Int. For an empty <Gen1/> the text has already
			// been replaced by "0" above.
			info.Gen1 = Utils.str2Int(value);
		} else if (localName.equals("Gen2")) {
			info.Gen2 = Utils.str2Int(value);
		} else if (localName.equals("Gen3")) {
			info.Gen3 = Utils.str2Int(value);
		} else if (localName.equals("PhucDuyen")) {
			info.PhucDuyen = Utils.str2Int(value);
		} else if (localName.equals("Get200")) {
			info.Get200 = Utils.str2Int(value);
		} else if (localName.equals("Get400")) {
			info.Get400 = Utils.str2Int(value);
		} else if (localName.equals("Get600")) {
			info.Get600 = Utils.str2Int(value);
		} else if (localName.equals("Get800")) {
			info.Get800 = Utils.str2Int(value);
		} else if (localName.equals("Get1000")) {
			info.Get1000 = Utils.str2Int(value);
		}
		super.endElement(uri, localName, qName);
		// Reset after every end tag so the next field starts from empty text.
		value = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text can arrive in several chunks, so it is appended.
		value += new String(ch, start, length);
		super.characters(ch, start, length);
	}

	public BaifangInfo getResult() {
		return info;
	}
}
