/*
 * Fills a single KouJueInfo from an XML result whose fields sit inside a Table element. characters
 * gathers each element's text, and endElement cleans it and stores it in the field named by the
 * closing element. Nothing is collected in a list, so if several Table elements appear, each start
 * replaces info and only the last one is returned.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.KouJueInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class KouJueInfoSAXHandler extends DefaultHandler {
	/**
	 * startDocument does not reset this, so a reused handler keeps the previous document's record
	 * until a new Table starts.
	 */
	private KouJueInfo info;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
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
			info = new KouJueInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// An element with no text becomes "0", so level and EXP fields are empty only when their
		// text was whitespace alone.
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("ID")) {
			info.ID = value;
		} else if (localName.equals("IHP")) {
			info.IHP = value;
		} else if (localName.equals("IATT")) {
			info.IATT = value;
		} else if (localName.equals("IDEF")) {
			info.IDEF = value;
		} else if (localName.equals("IMAG")) {
			info.IMAG = value;
		} else if (localName.equals("IHPLevel")) {
			info.IHPLevel = value;
		} else if (localName.equals("IATTLevel")) {
			info.IATTLevel = value;
		} else if (localName.equals("IDEFLevel")) {
			info.IDEFLevel = value;
		} else if (localName.equals("IMAGLevel")) {
			info.IMAGLevel = value;
		} else if (localName.equals("IHPEXP")) {
			info.IHPEXP = value;
		} else if (localName.equals("IHPNEXTEXP")) {
			info.IHPNEXTEXP = value;
		} else if (localName.equals("IATTEXP")) {
			info.IATTEXP = value;
		} else if (localName.equals("IATTNEXTEXP")) {
			info.IATTNEXTEXP = value;
		} else if (localName.equals("IDEFEXP")) {
			info.IDEFEXP = value;
		} else if (localName.equals("IDEFNEXTEXP")) {
			info.IDEFNEXTEXP = value;
		} else if (localName.equals("IMAGEXP")) {
			info.IMAGEXP = value;
		} else if (localName.equals("IMAGNEXTEXP")) {
			info.IMAGNEXTEXP = value;
		} else if (localName.equals("GroupID")) {
			info.GroupID = value;
		} else if (localName.equals("IHPShow")) {
			info.IHPShow = value;
		} else if (localName.equals("IATTShow")) {
			info.IATTShow = value;
		} else if (localName.equals("IDEFShow")) {
			info.IDEFShow = value;
		} else if (localName.equals("IMAGShow")) {
			// Unlisted names, including Table itself, fall through with no effect on info.
			info.IMAGShow = value;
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
	 * Null until a Table element has started.
	 */
	public KouJueInfo getResult() {
		return info;
	}
}
