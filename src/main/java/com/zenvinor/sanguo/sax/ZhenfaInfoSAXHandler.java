/*
 * Parses an XML document of Table elements into a list of ZhenfaInfo records, and separately keeps
 * the last GoodsNum value seen anywhere in it. Each element's text gathers in value, which is
 * reset at start and end tags. endElement cleans that text, converts it with Utils.str2Int and
 * stores the int in the field chosen by a case-insensitive name match. The Table end adds the
 * record to the list.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.ZhenfaInfo;
import com.zenvinor.sanguo.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ZhenfaInfoSAXHandler extends DefaultHandler {
	private List<ZhenfaInfo> list;
	private ZhenfaInfo info;
	private String value = "";
	/**
	 * Held on the handler rather than on a record, and each GoodsNum element overwrites it. It
	 * starts at 0 and is not reset in startDocument, so a reused handler keeps the previous
	 * document's count when the new document has none.
	 */
	private int GoodsNum;

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<ZhenfaInfo>();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) throws SAXException {
		value = "";
		if (localName.equals("Table")) {
			info = new ZhenfaInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// Empty text becomes "0" before conversion. Whitespace-only text passes the length check
		// and is trimmed to "", so in that case str2Int receives the empty string.
		if (value == null || value.length() < 1) {
			value = "0";
		} else {
			value = value.replace("\n", "").replace("\r", "").trim();
		}
		// The conversion runs for every end tag, including Table and unlisted elements, where the
		// number goes unused.
		int Value = Utils.str2Int(value);

		// equalsIgnoreCase lets tacticsid or TACTICSID match as well.
		if (localName.equalsIgnoreCase("TacticsID")) {
			info.TacticsID = Value;
		} else if (localName.equalsIgnoreCase("NumberOne")) {
			info.NumberOne = Value;
		} else if (localName.equalsIgnoreCase("NumberTwo")) {
			info.NumberTwo = Value;
		} else if (localName.equalsIgnoreCase("ValueOne")) {
			info.ValueOne = Value;
		} else if (localName.equalsIgnoreCase("ValueTwo")) {
			info.ValueTwo = Value;
		} else if (localName.equalsIgnoreCase("ValueOneInit")) {
			info.ValueOneInt = Value;
		} else if (localName.equalsIgnoreCase("ValueTwoInit")) {
			info.ValueTwoInt = Value;
		} else if (localName.equalsIgnoreCase("TacticsLV")) {
			info.TacticsLV = Value;
		} else if (localName.equalsIgnoreCase("TacticsGrade")) {
			info.TacticsGrade = Value;
		} else if (localName.equalsIgnoreCase("ISUse")) {
			info.IsUse = Value;
		} else if (localName.equalsIgnoreCase("First")) {
			info.First = Value;
		} else if (localName.equalsIgnoreCase("GoodsNum")) {
			GoodsNum = Value;
		} else if (localName.equalsIgnoreCase("Table")) {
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

	public List<ZhenfaInfo> getResult() {
		return this.list;
	}

	/**
	 * Read after parsing. Returns the value from the last GoodsNum element, or 0 if none has
	 * occurred in any parse on this handler.
	 */
	public int getLingshiNum() {
		return this.GoodsNum;
	}
}
