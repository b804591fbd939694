/*
 * Parses cumulative-login reward rows into LeiJiLoginInfo objects held in a list. For each Table,
 * startElement creates the record and endElement fills GroupNum, day, ID, Goods and statu from the
 * buffered text. The Table end tag then adds the record to the list. Matching on localName is
 * case-sensitive, so an element named Day would be ignored.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.LeiJiLoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 累计登录奖励解析：每个Table元素生成一条记录，子元素名即字段名。
 */
public class LeiJiLoginSAXHandler extends DefaultHandler {
	private LeiJiLoginInfo info;
	private List<LeiJiLoginInfo> list;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		// Recreated at each document start; getResult before any parse returns null.
		list = new ArrayList<LeiJiLoginInfo>();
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
			info = new LeiJiLoginInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Normalizes the buffered text; if no characters arrived, the field gets "0".
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("GroupNum")) {
			info.GroupNum = value;
		} else if (localName.equals("day")) {
			info.day = value;
		} else if (localName.equals("ID")) {
			// If a Table repeats a child element, the later value overwrites the earlier one.
			info.ID = value;
		} else if (localName.equals("Goods")) {
			info.Goods = value;
		} else if (localName.equals("statu")) {
			info.statu = value;
		} else if (localName.equals("Table")) {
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

	public List<LeiJiLoginInfo> getResult() {
		return list;
	}
}
