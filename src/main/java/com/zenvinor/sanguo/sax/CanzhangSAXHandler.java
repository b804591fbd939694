/*
 * SAX handler that builds one CanzhangInfo per Table element and collects them in document order.
 * Element text gathers in value, is cleaned and defaulted to "0" at the element's end, then stored
 * by tag name: count fields and MouldCount are parsed to int, the rest stay as Strings. getResult
 * gives the list once the parse is done.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.CanzhangInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 策张SAX解析类
 */
public class CanzhangSAXHandler extends DefaultHandler {

	// 当前结点的值
	private String value = "";
	/**
	 * Created anew in startDocument, so each parse starts with an empty list.
	 */
	private List<CanzhangInfo> list;
	/**
	 * The row being filled; it is replaced at every Table start and shared across its child
	 * elements.
	 */
	private CanzhangInfo info;

	/*
	 * 开始解析
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() throws SAXException {
		this.list = new ArrayList<CanzhangInfo>();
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
		// value is not cleared here, so whitespace between a Table start and its first child joins
		// that child's text and is removed by the trim in endElement.
		if (localName.equals("Table")) {
			info = new CanzhangInfo();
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
		// Text is stripped first; empty or whitespace-only text then becomes "0", so the count
		// fields below get digits rather than an empty string.
		if (value != null) {
			value = (value.replace("\n", "")).replace("\r", "").trim();
		}
		if (value == null || value.length() < 1) {
			value = "0";
		}
		
		// A child tag before any Table start meets a null info and throws NullPointerException.
		if (localName.equals("SkillID")) {
			info.SkillID = value;

		} else if (localName.equals("SkillName")) {
			info.SkillName = value;

		} else if (localName.equals("CZ_1_Count")) {
			// Parsed with Integer.valueOf; text that is not a whole number, such as "1.5", throws
			// NumberFormatException out of the parse, while empty text has already become "0" and
			// parses to 0.
			info.CZ_1_Count = Integer.valueOf(value != null ? value : "0");

		} else if (localName.equals("CZ_2_Count")) {
			info.CZ_2_Count = Integer.valueOf(value != null ? value : "0");

		} else if (localName.equals("CZ_3_Count")) {
			info.CZ_3_Count = Integer.valueOf(value != null ? value : "0");

		} else if (localName.equals("CZ_4_Count")) {
			info.CZ_4_Count = Integer.valueOf(value != null ? value : "0");

		} else if (localName.equals("CZ_5_Count")) {
			info.CZ_5_Count = Integer.valueOf(value != null ? value : "0");

		} else if (localName.equals("CZ_Have")) {
			info.CZ_Have = Integer.valueOf(value != null ? value : "0");

		} else if (localName.equals("CZ_Count")) {
			info.CZ_Count = Integer.valueOf(value != null ? value : "0");

		} else if (localName.equals("SkillType")) {
			info.SkillType = value;

		} else if (localName.equals("SkillRank")) {
			info.SkillRank = value;
			
		} else if (localName.equals("ATT")) {
			info.ATT = value;
			
		} else if (localName.equals("DEF")) {
			info.DEF = value;
			
		} else if (localName.equals("MAG")) {
			info.MAG = value;
			
		} else if (localName.equals("STR")) {
			info.STR = value;
			
		} else if (localName.equals("skillDirections")) {
			info.skillDirections = value;
			
		} else if (localName.equals("HaveSkill")) {
			info.HaveSkill = value;
			
		} else if (localName.equals("MouldCount")) {
			// MouldCount is parsed like the counts, while CZ_Price below stays a String.
			info.MouldCount = Integer.valueOf(value != null ? value : "0");
			
		} else if (localName.equals("CZ_Price")) {
			info.CZ_Price = value;
			
		} else if (localName.equals("Table")) {
			// The finished row is added when its Table closes; tags not named here are ignored.
			list.add(info);
		}

		super.endElement(uri, localName, name);
		// Cleared after every end so the next element's text does not build on this one.
		value = "";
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
	public List<CanzhangInfo> getResult() {
		return this.list;
	}
}
