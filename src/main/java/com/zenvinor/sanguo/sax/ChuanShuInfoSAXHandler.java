/*
 * SAX handler that builds one ChuanShuInfo per Table element, with ID, group, title, content,
 * time, sender, type and ISOK kept as Strings. Text gathers through characters, is cleaned and
 * defaulted to "0" when empty, then stored by exact, case-sensitive tag name. getResult gives the
 * list after the parse.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.ChuanShuInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 信件SAX解析类
 */
public class ChuanShuInfoSAXHandler extends DefaultHandler {

	// 当前结点的值
	private String value = "";
	/**
	 * Created anew in startDocument, so each parse starts with an empty list.
	 */
	private List<ChuanShuInfo> list;
	private ChuanShuInfo info;

	/*
	 * 开始解析
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() throws SAXException {
		this.list = new ArrayList<ChuanShuInfo>();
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
		// Each Table start replaces info; a field tag before the first Table meets a null info and
		// throws NullPointerException.
		if (localName.equals("Table")) {
			info = new ChuanShuInfo();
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
		
		// Line breaks are removed anywhere in the text, so multi-line Content becomes one line;
		// empty text becomes "0", and whitespace-only text ends as "".
		if (value != null && value.length() >= 1) {
			value = (value.replace("\n", "")).replace("\r", "").trim();
		} else {
			value = "0";
		}
		
		// Names are case-sensitive, so the lowercase "title" tag matches but "Title" would be
		// ignored.
		if (localName.equals("ID")) {
			info.ID = value;

		} else if (localName.equals("GroupID")) {
			info.GroupID = value;

		} else if (localName.equals("title")) {
			info.title = value;

		} else if (localName.equals("Content")) {
			info.Content = value;

		} else if (localName.equals("Time")) {
			info.Time = value;
			
		} else if (localName.equals("FromID")) {
			info.FromID = value;
			
		} else if (localName.equals("Type")) {
			info.Type = value;
			
		} else if (localName.equals("ISOK")) {
			info.ISOK = value;
			
		} else if (localName.equals("Table")) {
			// The row is added once, when its Table closes; unknown tags are ignored.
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
	public List<ChuanShuInfo> getResult() {
		return this.list;
	}
}
