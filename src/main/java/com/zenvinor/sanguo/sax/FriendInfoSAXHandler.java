/*
 * Builds a list of FriendInfo records from repeated Table elements. Each child element's cleaned
 * text is copied into the matching field, and the record is appended when its Table closes.
 * startElement leaves value alone and endElement clears it after each close, so whitespace before
 * a child's start joins that child's text and is removed only by the trim.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.FriendInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FriendInfoSAXHandler extends DefaultHandler {
	private FriendInfo info;
	private List<FriendInfo> list;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<FriendInfo>();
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
			info = new FriendInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// An element with no text at all gets "0", so an absent value reads as "0" rather than "".
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("ID")) {
			info.ID = value;
		} else if (localName.equals("GroupID")) {
			info.GroupID = value;
		} else if (localName.equals("FromGroupID")) {
			info.FromGroupID = value;
		} else if (localName.equals("Type")) {
			info.Type = value;
		} else if (localName.equals("Level")) {
			info.Level = value;
		} else if (localName.equals("GroupName")) {
			info.GroupName = value;
		} else if (localName.equals("istype")) {
			info.istype = value;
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

	/**
	 * Returns the list created by the latest startDocument, or null if no document has been
	 * parsed.
	 */
	public List<FriendInfo> getResult() {
		return list;
	}
}
