/*
 * Builds one CzActivityInfo for the activity and a list of reward tiers from SAX events.
 * characters appends text into value. endElement cleans that text and stores it in the record
 * started by the latest Table or Table1 start tag, and the closing tag of that element files the
 * record away. Elements are matched on localName, which SAX fills in only when the parser is
 * namespace-aware.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.CzActivityInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 充值送礼活动解析：Table为活动本身（getCzActivityInfo），每个Table1为一档奖励（getResult），字段相同。
 */
public class ChongzhiActivitySAXHandler extends DefaultHandler {
	private CzActivityInfo activityInfo;
	/**
	 * Record currently being filled; Table and Table1 share it, so fields land in whichever of the
	 * two started last.
	 */
	private CzActivityInfo info;
	private List<CzActivityInfo> list;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<CzActivityInfo>();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("Table") || localName.equals("Table1")) {
			info = new CzActivityInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Text since the previous end tag includes indentation, e.g. "\n    12" trims to "12".
		// Text that is completely empty gives "0", but whitespace-only text trims to an empty
		// string.
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("ID")) {
			info.ID = value;
		} else if (localName.equals("Name")) {
			info.Name = value;
		} else if (localName.equals("Money")) {
			info.Money = value;
		} else if (localName.equals("IsUse")) {
			info.IsUse = value;
		} else if (localName.equals("BeginTime")) {
			info.BeginTime = value;
		} else if (localName.equals("EndTime")) {
			info.EndTime = value;
		} else if (localName.equals("goodsValue")) {
			info.goodsValue = value;
		} else if (localName.equals("Table")) {
			activityInfo = info;
		} else if (localName.equals("Table1")) {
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

	/**
	 * 各档奖励
	 */
	public List<CzActivityInfo> getResult() {
		return list;
	}

	/**
	 * 活动信息，没有Table时为null
	 */
	public CzActivityInfo getCzActivityInfo() {
		return activityInfo;
	}
}
