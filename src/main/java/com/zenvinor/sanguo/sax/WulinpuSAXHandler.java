/*
 * Builds a map from record ID to a boolean. Each Table start resets id to null and flag to "0".
 * Child elements whose name ends with ID set id, and all other non-Table elements set flag. The
 * Table end tag stores the pair, true only for the exact text "1".
 */
package com.zenvinor.sanguo.sax;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 武林谱解析：每个Table元素一条记录，名字以ID结尾的子元素为编号，另一个子元素为1或0（1代表存在）。
 * 结果：编号 → 是否存在。
 */
public class WulinpuSAXHandler extends DefaultHandler {
	private Map<String, Boolean> map;
	private String id;
	/**
	 * Defaults to "0" at each Table start, so a Table with no flag element maps to false.
	 */
	private String flag;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		map = new HashMap<String, Boolean>();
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
			id = null;
			flag = "0";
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

		if (localName.equals("Table")) {
			// A Table without an ID element is skipped; a repeated ID keeps the flag of its last
			// Table.
			if (id != null) {
				map.put(id, "1".equals(flag));
			}
		} else if (localName.endsWith("ID")) {
			id = value;
		} else {
			// Any element not ending in ID lands here, so with two such children the later one
			// decides.
			flag = value;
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

	public Map<String, Boolean> getResult() {
		return map;
	}
}
