/*
 * Converts Table rows of alliance-task data into LianMengRenWuInfo objects. The overridden SAX
 * callbacks share three fields: value as a text buffer, info as the row in progress and list as
 * the output. getResult hands out that same list object.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.LianMengRenWuInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 联盟任务解析：每个Table元素生成一条记录，子元素名即字段名。
 */
public class LianMengRenWuInfoSAXHandler extends DefaultHandler {
	/**
	 * Replaced at each Table start; for well-formed, non-nested Tables the previous row is already
	 * in the list by then.
	 */
	private LianMengRenWuInfo info;
	private List<LianMengRenWuInfo> list;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<LianMengRenWuInfo>();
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
			info = new LianMengRenWuInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Indentation before a child tag is part of value, e.g. "\n  3" becomes "3"; no text at
		// all becomes "0".
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("TaskID")) {
			info.TaskID = value;
		} else if (localName.equals("GroupID")) {
			info.GroupID = value;
		} else if (localName.equals("Statu")) {
			info.Statu = value;
		} else if (localName.equals("Reward")) {
			info.Reward = value;
		} else if (localName.equals("content")) {
			// Lower-case content is matched exactly; an element named Content would fall through
			// and be ignored.
			info.content = value;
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

	public List<LianMengRenWuInfo> getResult() {
		return list;
	}
}
