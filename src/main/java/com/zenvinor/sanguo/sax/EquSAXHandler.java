/*
 * Parses an XML result made of repeated Table elements into a list of EquInfo objects, one per
 * Table. Text chunks from characters are joined into value. endElement cleans that text and copies
 * it into the field of the current info named by the closing element, and a closing Table appends
 * the info to the list. startDocument creates a fresh list, so getResult holds only the latest
 * parse and is null before any parse.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.EquInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EquSAXHandler extends DefaultHandler {
	/**
	 * The record being filled is created only at a Table start, so every field element must appear
	 * inside a Table, or the assignments in endElement hit null.
	 */
	private EquInfo info;
	private List<EquInfo> list;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<EquInfo>();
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
			info = new EquInfo();
		}
		// Clearing here drops whitespace gathered between elements, so value holds only the text
		// of the element now opening.
		value = "";
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// An element with no text becomes "0". Whitespace-only text is non-empty here, so it trims
		// to "", not "0".
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("ID")) {
			info.ID = value;
		} else if (localName.equals("GenID")) {
			info.GenID = value;
		} else if (localName.equals("GenName")) {
			info.GenName = value;
		} else if (localName.equals("EquID")) {
			info.EquID = value;
		} else if (localName.equals("EquName")) {
			info.EquName = value;
		} else if (localName.equals("EquType")) {
			info.EquType = value;
		} else if (localName.equals("EquRank")) {
			info.EquRank = value;
		} else if (localName.equals("EquLevel")) {
			info.EquLevel = value;
		} else if (localName.equals("EquPrice")) {
			info.EquPrice = value;
		} else if (localName.equals("HP")) {
			info.HP = value;
		} else if (localName.equals("ATT")) {
			info.ATT = value;
		} else if (localName.equals("DEF")) {
			info.DEF = value;
		} else if (localName.equals("MAG")) {
			info.MAG = value;
		} else if (localName.equals("Place")) {
			info.Place = value;
		} else if (localName.equals("EquDirections")) {
			info.EquDirections = value;
		} else if (localName.equals("XGFNDirections")) {
			info.XGFNDirections = value;
		} else if (localName.equals("EquRefining")) {
			info.EquRefining = value;
		} else if (localName.equals("Crit")) {
			info.Crit = value;
		} else if (localName.equalsIgnoreCase("RefiningLevel")) {
			info.refiningLevel = value;
		} else if (localName.equalsIgnoreCase("RefiningValue")) {
			info.refiningValue = value;
		} else if (localName.equalsIgnoreCase("EquInfoYLPrice")) {
			info.EquInfoYLPrice = value;
		} else if (localName.equalsIgnoreCase("IsNum")) {
			info.IsNum = value;
		} else if (localName.equals("God")) {
			info.God = value;
		} else if (localName.equals("Table")) {
			list.add(info);
		}
		super.endElement(uri, localName, qName);
		value = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// A parser may deliver one text node in several chunks, so chunks are appended rather than
		// assigned.
		value += new String(ch, start, length);
		super.characters(ch, start, length);
	}

	public List<EquInfo> getResult() {
		return list;
	}
}
