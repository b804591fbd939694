/*
 * Reads SuiPianInfo records from an XML document, one per Table element, and returns them as a
 * list. characters appends text to value, and endElement strips that text and stores EquID as a
 * string and the count and price fields as Integers. The Table end adds the record to the list.
 * value is reset only after each end tag.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.SuiPianInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SuiPianSAXHandler extends DefaultHandler {

	private List<SuiPianInfo> list;
	private SuiPianInfo info;
	/**
	 * Accumulated element text. It is not reset at start tags, so whitespace between a closing tag
	 * and the next opening one is carried into the next field and removed by the strip step.
	 */
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<SuiPianInfo>();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// A new record starts only on an exact Table start tag; field elements outside any Table
		// would find info null.
		if (localName.equals("Table")) {
			info = new SuiPianInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Text is stripped first; empty or whitespace-only text then becomes "0", so an empty
		// count yields 0. A non-numeric count makes Integer.valueOf throw NumberFormatException
		// and so aborts the parse.
		if (value != null) {
			value = value.replace("\n", "").replace("\r", "").trim();
		}
		if (value == null || value.length() < 1) {
			value = "0";
		}
		if (localName.equals("EquID")) {
			// EquID keeps the stripped text, so an empty EquID is stored as "0" rather than "".
			info.EquID = value;
		} else if (localName.equals("SP_1_Count")) {
			// Integer.valueOf accepts an optional sign, so "-3" gives -3. Text outside the int
			// range, such as 2147483648, also throws NumberFormatException.
			info.SP_1_Count = Integer.valueOf(value != null ? value : "0");
		} else if (localName.equals("SP_2_Count")) {
			info.SP_2_Count = Integer.valueOf(value != null ? value : "0");
		} else if (localName.equals("SP_3_Count")) {
			info.SP_3_Count = Integer.valueOf(value != null ? value : "0");
		} else if (localName.equals("SP_4_Count")) {
			info.SP_4_Count = Integer.valueOf(value != null ? value : "0");
		} else if (localName.equals("SP_5_Count")) {
			info.SP_5_Count = Integer.valueOf(value != null ? value : "0");
		} else if (localName.equals("SP_6_Count")) {
			info.SP_6_Count = Integer.valueOf(value != null ? value : "0");
		} else if (localName.equals("SP_7_Count")) {
			info.SP_7_Count = Integer.valueOf(value != null ? value : "0");
		} else if (localName.equals("SP_8_Count")) {
			info.SP_8_Count = Integer.valueOf(value != null ? value : "0");
		} else if (localName.equals("SP_9_Count")) {
			info.SP_9_Count = Integer.valueOf(value != null ? value : "0");
		} else if (localName.equals("SP_10_Count")) {
			info.SP_10_Count = Integer.valueOf(value != null ? value : "0");
		} else if (localName.equals("SP_Have")) {
			info.SP_Have = Integer.valueOf(value != null ? value : "0");
		} else if (localName.equals("SP_Count")) {
			info.SP_Count = Integer.valueOf(value != null ? value : "0");
		} else if (localName.equals("HaveEqu")) {
			info.HaveEqu = Integer.valueOf(value != null ? value : "0");
		} else if (localName.equals("SP_Price")) {
			info.SP_Price = Integer.valueOf(value != null ? value : "0");
		} else if (localName.equals("Table")) {
			// The Table end also runs the strip and "0" steps, but the result is discarded.
			list.add(info);
		}
		super.endElement(uri, localName, qName);
		// Clearing after each end tag keeps one field's text out of the next, because startElement
		// does not reset value.
		value = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		value += new String(ch, start, length);
		super.characters(ch, start, length);
	}

	/**
	 * Null before the first document starts; otherwise it is the list built during the last parse.
	 */
	public List<SuiPianInfo> getResult() {
		return this.list;
	}
}
