/*
 * Builds QiYuConfigInfo rows from Table elements, copying GenID, EXP, NewLevel and GenLevel as
 * text. characters appends to value. endElement normalizes that text and routes it by localName
 * into the row from the latest Table start, and the Table end tag adds the row to list.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.QiYuConfigInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 奇遇结算（武将经验/等级）解析：每个Table元素生成一条记录，子元素名即字段名。
 */
public class QiYuConfigInfoSAXHandler extends DefaultHandler {
	private QiYuConfigInfo info;
	private List<QiYuConfigInfo> list;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		// Reset here so results from an earlier parse with this handler are dropped.
		list = new ArrayList<QiYuConfigInfo>();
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
			info = new QiYuConfigInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// E.g. <EXP></EXP> gives "0", and <EXP>\n120\n</EXP> gives "120".
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("GenID")) {
			info.GenID = value;
		} else if (localName.equals("EXP")) {
			info.EXP = value;
		} else if (localName.equals("NewLevel")) {
			info.NewLevel = value;
		} else if (localName.equals("GenLevel")) {
			info.GenLevel = value;
		} else if (localName.equals("Table")) {
			// Each Table adds a distinct object, since startElement made a fresh one for it.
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

	public List<QiYuConfigInfo> getResult() {
		return list;
	}
}
