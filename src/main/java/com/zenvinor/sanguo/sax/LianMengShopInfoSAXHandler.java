/*
 * Turns a SAX stream into a list of LianMengShopInfo records. startDocument makes the list, and an
 * element whose name contains "Table" begins a record. When a known child ends, its trimmed text
 * is stored in the matching string field, and the Table end tag adds the record to the list. Field
 * names are matched ignoring case.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.LianMengShopInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 联盟商店信息解析类
 */
public class LianMengShopInfoSAXHandler extends DefaultHandler{
	private List<LianMengShopInfo>list;
	private LianMengShopInfo info;
	private String value = "";
	
	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<LianMengShopInfo>();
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
		// An element whose name contains "Table" starts a new record.
		if (localName.contains("Table")) {
			info = new LianMengShopInfo();
		}
		super.startElement(uri, localName, name, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// An empty element yields "0"; otherwise line breaks are dropped and the text is trimmed,
		// so "3\n" becomes "3".
		if (value == null || value.length() < 1) {
			value = "0";
		}else{
			value = value.replace("\n", "").replace("\r", "").trim();
		}
		// Every field element writes into the record from the last Table start tag, so it must
		// appear inside a Table element.
		if (localName.equalsIgnoreCase("ShopID")) {
			info.ShopID = value;
		}else if (localName.equalsIgnoreCase("GoodsID")) {
			info.GoodsID = value;
		}else if (localName.equalsIgnoreCase("GoodsNum")) {
			info.GoodsNum = value;
		}
		else if (localName.equalsIgnoreCase("BuyNum")) {
			info.BuyNum = value;
		}
		else if (localName.equalsIgnoreCase("isopen")) {
			info.isopen = value;
		}
		else if (localName.equalsIgnoreCase("OpenContribution")) {
			info.OpenContribution = value;
		}
		else if (localName.equalsIgnoreCase("OpenFunds")) {
			info.OpenFunds = value;
		}
		else if (localName.equalsIgnoreCase("Prestige")) {
			info.Prestige = value;
		}
		else if (localName.equalsIgnoreCase("Honor")) {
			info.Honor = value;
		}
		else if (localName.equalsIgnoreCase("Glevel")) {
			info.Glevel = value;
		}
		else if (localName.contains("Table")) {
			// The record joins the list only when its Table element closes.
			list.add(info);
		}
		
		super.endElement(uri, localName, name);
		value = "";
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text may arrive in several pieces, so each piece is appended.
		value += new String(ch,start,length);
		super.characters(ch, start, length);
	}
	
	/**
	 * 
	 * 返回：联盟商店列表
	 */
	public List<LianMengShopInfo> getResult(){
		// Valid only after parsing; it holds the records in document order.
		return list;
	}
	
}
