/*
 * Builds a list of ChenghaoInfo from Table records. The six title fields take the cleaned text of
 * their matching end tags, and empty elements become "0". Each closing Table appends its record,
 * so the list follows document order.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.ChenghaoInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 称号信息解析（结果为ArrayList，调用方按Parcelable列表放入Bundle）：每个Table元素生成一条记录，子元素名即字段名。
 */
public class ChenghaoSAXHandler extends DefaultHandler {
	private ChenghaoInfo info;
	/**
	 * Created in startDocument, so getResult returns null before any parse and a fresh list after
	 * each one.
	 */
	private List<ChenghaoInfo> list;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<ChenghaoInfo>();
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
			info = new ChenghaoInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Line breaks are removed before trimming. For example, text "\n  5\r\n" becomes "  5" and
		// then "5".
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("TitleID")) {
			info.TitleID = value;
		} else if (localName.equals("TitleName")) {
			info.TitleName = value;
		} else if (localName.equals("NowLevel")) {
			info.NowLevel = value;
		} else if (localName.equals("GetVIG")) {
			info.GetVIG = value;
		} else if (localName.equals("UpgradeCON")) {
			info.UpgradeCON = value;
		} else if (localName.equals("UpgradeVIG")) {
			info.UpgradeVIG = value;
		} else if (localName.equals("Table")) {
			// The record is added only when its Table closes, after all its fields have been set.
			list.add(info);
		}
		super.endElement(uri, localName, qName);
		value = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text can arrive in several chunks, so it is appended.
		value += new String(ch, start, length);
		super.characters(ch, start, length);
	}

	public List<ChenghaoInfo> getResult() {
		return list;
	}
}
