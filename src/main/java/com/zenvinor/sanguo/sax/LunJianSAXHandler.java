/*
 * Collects LunJianInfo records from a SAX stream. Each element whose name contains "Table" starts
 * a record, and known child elements store their cleaned text in its string fields. The record is
 * added to the list when the Table element ends. Names are matched case-sensitively, so "groupid"
 * would not fill GroupID.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.LunJianInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LunJianSAXHandler extends DefaultHandler {
	
	private List<LunJianInfo> list;
	private LunJianInfo info;
	private String value = "";
	
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Unlike the other handlers, startElement here does not clear this buffer, so whitespace
		// between tags is carried into the next element's text.
		value +=  new String(ch,start,length);
		super.characters(ch, start, length);
	}
	
	
	@Override
	public void endDocument() throws SAXException {
		
		super.endDocument();
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		
		if (value == null || value.length() < 1) {
			value = "0";
		}else{
			// The trim and line-break removal strip that carried-in whitespace, so "\n  5" ends up
			// as "5".
			value = value.replace("\n", "").replace("\r", "").trim();
		}
		
		
		if (localName.equals("GroupID")) {
			info.GroupID = value;
		}
		else if (localName.equals("Ranking")) {
			info.Ranking = value;
		}
		else if (localName.equals("Integration")) {
			info.Integration = value;
		}
		else if (localName.equals("GetIntegration")) {
			info.GetIntegration = value;
		}
		else if (localName.equals("GroupName")) {
			info.GroupName = value;
		}
		else if (localName.equals("Level")) {
			info.Level = value;
		}
		else if (localName.equals("ThreeGenID")) {
			info.ThreeGenID = value;
		}
		else if (localName.equals("Status")) {
			info.Status = value;
		}
		else if (localName.equals("PKCount")) {
			info.PKCount = value;
		}
		else if (localName.equals("GenRank")) {
			info.GenRank = value;
		}
		else if (localName.contains("Table")) {
			// Reached only for names not matched above; this adds the finished record to the list.
			list.add(info);
		}
		super.endElement(uri, localName, name);
		value = "";
	}
	
	
	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<LunJianInfo>();
		super.startDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.contains("Table")) {
			info = new LunJianInfo();
		}
		super.startElement(uri, localName, name, attributes);
	}
	
	/**
	 * 
	 * 返回：论剑信息列表
	 */
	public List<LunJianInfo> getResult(){
		// Null until startDocument has run.
		return list;
	}
}
