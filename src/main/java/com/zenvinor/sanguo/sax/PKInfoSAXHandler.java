/*
 * Reads a single PKInfo record from a SAX stream rather than a list. A PKInfo start tag creates
 * the record, and the StringBuffer collects text. When each listed child element ends, the buffer
 * is copied into its string field. Unlike the list handlers, no empty-to-"0" default or trimming
 * is applied, so a field keeps its raw text with line breaks included, and an empty element gives
 * an empty string.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.PKInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 打斗信息解析
 */
public class PKInfoSAXHandler extends DefaultHandler{

	private PKInfo info;
	/**
	 * The buffer is cleared at the start of each element and after one of the listed fields is
	 * stored, so each listed field holds only its own text.
	 */
	StringBuffer sb = new StringBuffer();
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Clearing at each start tag drops the whitespace between tags and any text from elements
		// not listed in endElement.
		sb.delete(0, sb.length());
		if (localName.equals("PKInfo")) {
			// A second PKInfo element replaces the first record, so only the last one is returned.
			info = new PKInfo();
		}
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Field elements must come after the PKInfo start tag, since they write into info.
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
		}else if (localName.equals("TacticsInfo")) {
			info.TacticsInfo = sb.toString();
			sb.delete(0, sb.length());
		}
		
		super.endElement(uri, localName, name);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(ch, start, length);
		super.characters(ch, start, length);
	}
	
	/**
	 * Returns the record from the latest PKInfo element this handler has seen, or null if none has
	 * been seen; startDocument does not reset it.
	 */
	public PKInfo getResult(){
		return info;
	}
}
