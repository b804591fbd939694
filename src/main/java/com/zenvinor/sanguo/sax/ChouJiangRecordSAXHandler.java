/*
 * SAX handler that builds one ChouJiangRecordInfo per objDataSet element and collects them in
 * document order. Field tags are matched without case, their text is cleaned and defaulted to "0",
 * and Time is cut down to a bracketed time of day. getResult gives the list after the parse.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.ChouJiangRecordInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 扭蛋中奖记录SAX解析类
 */
public class ChouJiangRecordSAXHandler extends DefaultHandler {

	// 当前结点的值
	private String value = "";
	private List<ChouJiangRecordInfo> list;
	private ChouJiangRecordInfo info;

	/*
	 * 开始解析
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() throws SAXException {
		this.list = new ArrayList<ChouJiangRecordInfo>();
		super.startDocument();
	}

	/*
	 * 解析完成
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/*
	 * 开始解析节点
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Each objDataSet element opens a new record; a field tag before the first one meets a
		// null info and throws NullPointerException.
		if (localName.equals("objDataSet")) {
			info = new ChouJiangRecordInfo();
		}
		super.startElement(uri, localName, name, attributes);
	}

	/*
	 * 节点结束
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		
		// Empty text becomes "0"; whitespace-only text is trimmed to "" and stays empty.
		if (value != null && value.length() >= 1) {
			value = (value.replace("\n", "")).replace("\r", "").trim();
		} else {
			value = "0";
		}
		
		// equalsIgnoreCase lets "id", "Id" or "ID" all fill the same field, while the objDataSet
		// check below is case-sensitive.
		if (localName.equalsIgnoreCase("ID")) {
			info.ID = value;
			
		} else if (localName.equalsIgnoreCase("GroupID")) {
			// The GroupID tag fills the field spelled Groupid.
			info.Groupid = value;
			
		} else if (localName.equalsIgnoreCase("GroupName")) {
			info.GroupName = value;
			
		} else if (localName.equalsIgnoreCase("Goodsvalue")) {
			info.Goodsvalue = value;
			
		} else if (localName.equalsIgnoreCase("Time")) {
			// An empty Time first becomes "0", which is too short to cut, so the stored time is
			// "".
			info.Time = formatTimestr(value);
			
		} else if (localName.equals("objDataSet")) {
			// The record is added when its objDataSet closes, once per element.
			list.add(info);
		}
		
		// Cleared after every end so text does not carry into the next element; there is no clear
		// in startElement, and the trim above removes the whitespace that joins.
		value = "";
		
		super.endElement(uri, localName, name);
	}

	/**
	 * 格式化时间
	 * @param timestr
	 * @return
	 */
	private String formatTimestr(String timestr) {
		String str = "";
		
		try {
			// Without a "T", idx is -1 and the cut starts at index 0, taking the first eight
			// characters.
			int idx = timestr.indexOf("T");
			// Takes the eight characters after the "T"; example: "xxxxT12:30:45.100" gives
			// "(12:30:45)".
			str = "(" + timestr.substring(idx + 1, idx + 9) + ")";
		} catch (Exception e) {
			// Text shorter than eight characters after the "T" throws
			// StringIndexOutOfBoundsException here and yields "".
			str = "";
		}
		
		return str;
	}
	
	/*
	 * 获取节点的值
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text can arrive in several chunks for one element, so it is appended rather than
		// replaced.
		value += new String(ch, start, length);
		super.characters(ch, start, length);
	}

	/**
	 * Returns the list built since the last startDocument, or null before any parse.
	 */
	public List<ChouJiangRecordInfo> getResult() {
		return this.list;
	}
}
