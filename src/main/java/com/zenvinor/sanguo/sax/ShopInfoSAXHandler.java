/*
 * Reads shop items into a list of ShopInfo, one per Table, with Goodsid, GoodsPrice, Name, IsShow
 * and goodsNum taken as trimmed text. startElement opens an item and characters buffers text.
 * endElement assigns the text by localName and closes the item at the Table end tag.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 神秘商店商品解析：每个Table元素生成一条记录，子元素名即字段名。
 */
public class ShopInfoSAXHandler extends DefaultHandler {
	private ShopInfo info;
	private List<ShopInfo> list;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		// Recreated per parse; getResult returns this list itself.
		list = new ArrayList<ShopInfo>();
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
			info = new ShopInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Indentation and line breaks around the text are removed; an element with no characters
		// becomes "0".
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("Goodsid")) {
			info.Goodsid = value;
		} else if (localName.equals("GoodsPrice")) {
			info.GoodsPrice = value;
		} else if (localName.equals("Name")) {
			info.Name = value;
		} else if (localName.equals("IsShow")) {
			info.IsShow = value;
		} else if (localName.equals("goodsNum")) {
			// goodsNum and Goodsid use different casing, and matching is exact, so both spellings
			// matter.
			info.goodsNum = value;
		} else if (localName.equals("Table")) {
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

	public List<ShopInfo> getResult() {
		return list;
	}
}
