/*
 * Reads repeated Table elements into a list of HunPoInfo records, each holding general and skill
 * stats as strings. characters appends text chunks to value. endElement trims the text, stores it
 * in the field matching the closing element's name, appends the record when its Table closes, and
 * then clears value for the next element. startDocument creates a fresh list, so each parse
 * discards the previous result.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.HunPoInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HunPoInfoSAXHandler extends DefaultHandler {
	private HunPoInfo info;
	private List<HunPoInfo> list;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<HunPoInfo>();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Only a Table start creates a record, so every field element must sit inside a Table, or
		// the assignments in endElement hit null.
		if (localName.equals("Table")) {
			info = new HunPoInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Example: a newline, two spaces, 12 and a carriage return with newline become "12", and
		// an element with no text becomes "0".
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("SoulGenID")) {
			info.SoulGenID = value;
		} else if (localName.equals("GenName")) {
			info.GenName = value;
		} else if (localName.equals("GenRank")) {
			info.GenRank = value;
		} else if (localName.equals("SoulCount")) {
			info.SoulCount = value;
		} else if (localName.equals("SkillID")) {
			info.SkillID = value;
		} else if (localName.equals("SkillName")) {
			info.SkillName = value;
		} else if (localName.equals("SkillRank")) {
			info.SkillRank = value;
		} else if (localName.equals("SkillLevel")) {
			info.SkillLevel = value;
		} else if (localName.equals("SkillType")) {
			info.SkillType = value;
		} else if (localName.equals("ATT")) {
			info.ATT = value;
		} else if (localName.equals("DEF")) {
			info.DEF = value;
		} else if (localName.equals("STR")) {
			info.STR = value;
		} else if (localName.equals("SkillDirections")) {
			info.SkillDirections = value;
		} else if (localName.equals("MAG")) {
			info.MAG = value;
		} else if (localName.equals("GenDirections")) {
			info.GenDirections = value;
		} else if (localName.equals("XGFNDirections")) {
			info.XGFNDirections = value;
		} else if (localName.equals("IHP")) {
			info.IHP = value;
		} else if (localName.equals("IATT")) {
			info.IATT = value;
		} else if (localName.equals("IDEF")) {
			info.IDEF = value;
		} else if (localName.equals("IMAG")) {
			info.IMAG = value;
		} else if (localName.equals("GenPrice")) {
			info.GenPrice = value;
		} else if (localName.equals("book")) {
			// Names not listed, including the document root, change nothing. Table, as the last
			// branch, adds the finished record.
			info.book = value;
		} else if (localName.equals("Table")) {
			list.add(info);
		}
		super.endElement(uri, localName, qName);
		value = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Several calls may deliver one element's text, so the chunks are concatenated.
		value += new String(ch, start, length);
		super.characters(ch, start, length);
	}

	public List<HunPoInfo> getResult() {
		return list;
	}
}
