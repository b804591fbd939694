/*
 * Turns an XML document into a list of PKInfo records, one for each PKInfo element. startDocument
 * creates a fresh list, and startElement opens a record on each PKInfo start and empties the text
 * buffer. characters collects text, and endElement stores the buffer in the matching string field
 * or, at the PKInfo end, appends the record to the list.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.PKInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaoDangInfoSAXHandler extends DefaultHandler{
	private List<PKInfo> list;
	private PKInfo info;

	/**
	 * Shared text buffer. It is cleared at every element start and after each recognised field
	 * ends.
	 */
	StringBuffer sb = new StringBuffer();
	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<PKInfo>();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		sb.delete(0, sb.length());
		// Only an exact PKInfo start creates a record; nested elements with other names fill the
		// current one.
		if (localName.equals("PKInfo")) {
			info = new PKInfo();
		} 
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Fields must appear inside a PKInfo element, because info is null before the first one.
		// Text is not trimmed but is cleared at element start, so whitespace between tags does not
		// end up in the next field read.
		if (localName.equals("VIG")) {
			info.VIG = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("Array1")) {
			info.Array1 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("PK1")) {
			info.PK1 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("Array2")) {
			info.Array2 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("PK2")) {
			info.PK2 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("FinalPK")) {
			info.FinalPK = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("GetInfo")) {
			info.GetInfo = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("NewLevel")) {
			info.NewLevel = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("UpgradeMsg")) {
			info.UpgradeMsg = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("TitleMsg")) {
			info.TitleMsg = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("BuffInfo")) {
			info.BuffInfo = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("PKInfo")) {
			// The record is added by reference, and info keeps pointing to it until the next
			// PKInfo start. A field element placed after this end tag but before that start would
			// therefore still change the listed record.
			list.add(info);
		}
	
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(ch, start, length);
		super.characters(ch, start, length);
	}

	/**
	 * Returns null before the first parse. Otherwise it returns the list the handler filled, not a
	 * copy, and a new parse on this handler swaps in a new list.
	 */
	public List<PKInfo> getResult() {
		return this.list;
	}

}
