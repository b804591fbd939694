/*
 * Collects KuangShanInfo records from any element whose name contains Table, such as Table or
 * Table1, so several section kinds end up in one list. Each such start creates a record, child
 * elements fill its fields by exact name, and its end appends it.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.KuangShanInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class KuangShanInfoSAXHandler extends DefaultHandler {
	private KuangShanInfo info;
	private List<KuangShanInfo> list;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<KuangShanInfo>();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Matching uses contains, so Table, Table1 and Table2 each start a new record.
		if (localName.contains("Table")) {
			info = new KuangShanInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Empty text becomes "0"; other text has its newlines removed and is then trimmed.
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("MianID")) {
			info.MianID = value;
		} else if (localName.equals("GroupID")) {
			info.GroupID = value;
		} else if (localName.equals("OccupationTime")) {
			info.OccupationTime = value;
		} else if (localName.equals("MianType")) {
			info.MianType = value;
		} else if (localName.equals("NPC")) {
			info.NPC = value;
		} else if (localName.equals("ProtectionID")) {
			info.ProtectionID = value;
		} else if (localName.equals("GroupName")) {
			info.GroupName = value;
		} else if (localName.equals("level")) {
			info.level = value;
		} else if (localName.equals("ForName")) {
			info.ForName = value;
		} else if (localName.equals("CreateTime")) {
			info.CreateTime = value;
		} else if (localName.equals("type")) {
			info.type = value;
		} else if (localName.contains("Table")) {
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
	 * Null before any document, and each parse starts a new list.
	 */
	public List<KuangShanInfo> getResult() {
		return list;
	}
}
