/*
 * Turns repeated Table elements into GoodsInfo records and, depending on the constructor flag,
 * also tallies eight box and key counts. With flag false, startDocument creates keyMap, and each
 * GoodsNum whose record already has a GoodsID from 4000 to 4007 is stored under a fixed key. In
 * that mode, records with GoodsID 4036 or 4037 are left out of the list. With flag true every
 * record is kept and keyMap is never created.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.GoodsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GoodsInfoSAXHandler extends DefaultHandler {
	private GoodsInfo info;
	private List<GoodsInfo> list;
	private boolean flag;
	/** 箱子、钥匙数据缓存 */
	public Map<String, Integer> keyMap;
	private String value = "";

	/**
	 * The flag is fixed for the handler's life and chooses between the two modes that
	 * startDocument and endElement test.
	 */
	public GoodsInfoSAXHandler(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<GoodsInfo>();
		if (!flag)
			keyMap = new HashMap<String, Integer>();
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
			info = new GoodsInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (value != null && value.length() >= 1)
			value = value.replace("\n", "").replace("\r", "").trim();
		else
			value = "0";

		if (localName.equals("ID")) {
			info.ID = value;
		} else if (localName.equals("GroupID")) {
			info.GroupID = value;
		} else if (localName.equals("GoodsID")) {
			info.GoodsID = value;
		} else if (localName.equals("GoodsNum")) {
			// GoodsID must close before GoodsNum in the same Table for this lookup to match.
			// Integer.valueOf throws NumberFormatException on non-numeric text, while an empty
			// GoodsNum has already become "0".
			if (!flag) {
				if ("4000".equals(info.GoodsID)) {
					keyMap.put("box_gold", Integer.valueOf(value));
				} else if ("4001".equals(info.GoodsID)) {
					keyMap.put("box_yin", Integer.valueOf(value));
				} else if ("4002".equals(info.GoodsID)) {
					keyMap.put("box_tong", Integer.valueOf(value));
				} else if ("4003".equals(info.GoodsID)) {
					keyMap.put("box_mu", Integer.valueOf(value));
				} else if ("4004".equals(info.GoodsID)) {
					keyMap.put("key_gold", Integer.valueOf(value));
				} else if ("4005".equals(info.GoodsID)) {
					keyMap.put("key_yin", Integer.valueOf(value));
				} else if ("4006".equals(info.GoodsID)) {
					keyMap.put("key_tong", Integer.valueOf(value));
				} else if ("4007".equals(info.GoodsID)) {
					keyMap.put("key_mu", Integer.valueOf(value));
				}
			}

			info.GoodsNum = value;
		} else if (localName.equals("ID1")) {
			info.ID1 = value;
		} else if (localName.equals("name")) {
			info.name = value;
		} else if (localName.equals("explain")) {
			info.explain = value;
		} else if (localName.equals("state")) {
			info.state = value;
		} else if (localName.equals("notify")) {
			info.notify = value;
		} else if (localName.equals("goodsValue")) {
			info.goodsValue = value;
		} else if (localName.equals("Glevel")) {
			info.Glevel = value;
		} else if (localName.equals("GVIP")) {
			info.GVIP = value;
		} else if (localName.equals("GoodsPrice")) {
			info.GoodsPrice = value;
		} else if (localName.equals("PrimeCost")) {
			info.PrimeCost = value;
		} else if (localName.equals("Table")) {
			// A Table without a GoodsID element falls back to its ID before the filter below
			// compares it.
			if (info.GoodsID == null)
				info.GoodsID = info.ID;
			if (flag) {
				list.add(info);
			} else {
				// Example: a record with GoodsID "4036" is dropped when flag is false, while the
				// same record with flag true is kept.
				if (!"4036".equals(info.GoodsID) && !"4037".equals(info.GoodsID))
					list.add(info);
			}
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

	public List<GoodsInfo> getResult() {
		return list;
	}

	/**
	 * Null when the handler was built with flag true, since keyMap is only created in the other
	 * mode.
	 */
	public Map<String, Integer> getKeyResult() {
		return keyMap;
	}
}
