/*
 * Builds a list of MingGeInfo records from a SAX stream. A start tag whose name contains "Table"
 * creates a record. When a known child element ends, its cleaned text goes into the matching
 * field. The Table end tag adds the record to the list that getResult returns. Names are matched
 * ignoring case, and the buffer value is reset at each start and end tag.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.MingGeInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 命格信息解析类
 */
public class MingGeSAXHandler extends DefaultHandler{
	private List<MingGeInfo>list;
	private MingGeInfo info;
	private String value = "";
	
	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<MingGeInfo>();
		super.startDocument();
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		value = "";
		if (localName.contains("Table")) {
			info = new MingGeInfo();
		}
		super.startElement(uri, localName, name, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		
		// An element with no text becomes "0", which also keeps the Place conversion below from
		// failing on empty input.
		if (value == null || value.length() < 1) {
			value = "0";
		}else{
			value = value.replace("\n", "").replace("\r", "").trim();
		}
		if (localName.equalsIgnoreCase("ID")) {
			info.ID = value;
		}else if (localName.equalsIgnoreCase("GenID")) {
			info.GenID = value;
		}else if (localName.equalsIgnoreCase("KismetID")) {
			info.KismetID = value;
		}
		else if (localName.equalsIgnoreCase("KismetLV")) {
			info.KismetLV = value;
		}
		else if (localName.equalsIgnoreCase("KismetType")) {
			info.KismetType = value;
		}
		else if (localName.equalsIgnoreCase("KismetValue")) {
			info.KismetValue = value;
		}
		else if (localName.equalsIgnoreCase("Place")) {
			// Place is the only field converted to a number: "<Place/>" gives 0, "  4\n" gives 4,
			// and text such as "A" throws NumberFormatException.
			info.Place = Integer.valueOf(value);
		}
		else if (localName.equalsIgnoreCase("KismetArea")) {
			info.KismetArea = value;
		}
		else if (localName.equalsIgnoreCase("KismetEXP")) {
			info.KismetEXP = value;
		}
		else if (localName.equalsIgnoreCase("Kismetgrade")) {
			info.Kismetgrade = value;
		}
		else if (localName.equalsIgnoreCase("name")) {
			// The element is named "name" but fills KismetName.
			info.KismetName = value;
		}
		else if (localName.equalsIgnoreCase("IsDelete")) {
			info.IsDelete = value;
		}
		else if (localName.equalsIgnoreCase("KPrice")) {
			info.KPrice = value;
		}
		else if (localName.contains("Table")) {
			list.add(info);
		}
		super.endElement(uri, localName, name);
		value = "";
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {	
		value += new String(ch,start,length);
		super.characters(ch, start, length);
	}
	
	/**
	 * 
	 * 返回：命格列表
	 */
	public List<MingGeInfo> getResult(){
		// Records appear in the order their Table elements closed.
		return list;
	}
	
}
