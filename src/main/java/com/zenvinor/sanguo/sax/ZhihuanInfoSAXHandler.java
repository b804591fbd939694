/*
 * Reads one replacement record from a SAX stream. Each Table start replaces the held record with a
 * new one, and each closing tag writes its cleaned text straight into that record, so nothing
 * happens at the Table end. getResult hands back the record as the last Table left it.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.ZhihuanInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 装备置换结果解析：只取一条记录（Table），多个Table时保留最后一个，没有时为null。
 */
public class ZhihuanInfoSAXHandler extends DefaultHandler {
	private ZhihuanInfo info;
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
			info = new ZhihuanInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Line breaks are stripped and the text is trimmed. An element with no text at all is
		// stored as "0".
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("ID")) {
			info.ID = value;
		} else if (localName.equals("GroupID")) {
			info.GroupID = value;
		} else if (localName.equals("RandomEquID1")) {
			info.RandomEquID1 = value;
		} else if (localName.equals("EquIDN1")) {
			info.EquIDN1 = value;
		} else if (localName.equals("RandomEquID2")) {
			info.RandomEquID2 = value;
		} else if (localName.equals("EquIDN2")) {
			info.EquIDN2 = value;
		} else if (localName.equals("EquIDN3")) {
			info.EquIDN3 = value;
		} else if (localName.equals("IsUse")) {
			info.IsUse = value;
		} else if (localName.equals("CreateTime")) {
			info.CreateTime = value;
		}
		super.endElement(uri, localName, qName);
		// Clearing here keeps one field's text from running into the next.
		value = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		value += new String(ch, start, length);
		super.characters(ch, start, length);
	}

	public ZhihuanInfo getResult() {
		return info;
	}
}
