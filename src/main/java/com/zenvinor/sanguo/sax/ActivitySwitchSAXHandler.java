/*
 * SAX handler that collects text between events in value and, at each field's end tag, copies it
 * into the current ActivitySwitchInfo. Each closing Table stores that record in map under its
 * Name. Text is stripped of line breaks and trimmed, and an element with no text is recorded as
 * "0".
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.ActivitySwitchInfo;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 活动开关解析：每个Table元素一条记录，按活动名称（Name）放入Map。
 */
public class ActivitySwitchSAXHandler extends DefaultHandler {
	private ActivitySwitchInfo info;
	/**
	 * The map is created both here and in startDocument, so getMapResult never returns null and
	 * each parse starts empty.
	 */
	private Map<String, ActivitySwitchInfo> map = new HashMap<String, ActivitySwitchInfo>();
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		map = new HashMap<String, ActivitySwitchInfo>();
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
			info = new ActivitySwitchInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// An empty element such as <Name/> becomes "0". Two records with empty names therefore
		// share the key "0", and the later one replaces the earlier.
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("ID")) {
			// Field tags must sit inside a Table, since info is only created at a Table start tag.
			info.ID = value;
		} else if (localName.equals("Name")) {
			info.Name = value;
		} else if (localName.equals("IsUse")) {
			info.IsUse = value;
		} else if (localName.equals("BeginTime")) {
			info.BeginTime = value;
		} else if (localName.equals("EndTime")) {
			info.EndTime = value;
		} else if (localName.equals("Explain")) {
			info.Explain = value;
		} else if (localName.equals("Table")) {
			map.put(info.Name, info);
		}
		super.endElement(uri, localName, qName);
		// Clearing value after every end tag keeps the text of one field from running into the
		// next.
		value = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// characters may be called several times for one element, so text is appended rather than
		// assigned.
		value += new String(ch, start, length);
		super.characters(ch, start, length);
	}

	/**
	 * 活动名称 → 开关信息；解析失败时为空Map
	 */
	public Map<String, ActivitySwitchInfo> getMapResult() {
		return map;
	}
}
