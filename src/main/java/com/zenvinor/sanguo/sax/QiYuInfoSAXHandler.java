/*
 * Collects QiYuInfo records, one per Table element, with six string fields filled from child
 * element text. The SAX callbacks share value as a text buffer and info as the record in progress.
 * getResult returns list once parsing has ended.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.QiYuInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 奇遇信息解析：每个Table元素生成一条记录，子元素名即字段名。
 */
public class QiYuInfoSAXHandler extends DefaultHandler {
	private QiYuInfo info;
	private List<QiYuInfo> list;
	/**
	 * Starts empty and returns to empty after each end tag.
	 */
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<QiYuInfo>();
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
			info = new QiYuInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Only a completely empty buffer becomes "0"; one containing spaces trims to an empty
		// string instead.
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("ID")) {
			info.ID = value;
		} else if (localName.equals("GenID")) {
			info.GenID = value;
		} else if (localName.equals("EXP")) {
			info.EXP = value;
		} else if (localName.equals("Hour")) {
			info.Hour = value;
		} else if (localName.equals("EAT")) {
			// Upper-case EAT and Hour must match exactly; other spellings are skipped.
			info.EAT = value;
		} else if (localName.equals("CreateTime")) {
			info.CreateTime = value;
		} else if (localName.equals("Table")) {
			// Record order follows the order of the Table elements in the document.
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

	public List<QiYuInfo> getResult() {
		return list;
	}
}
