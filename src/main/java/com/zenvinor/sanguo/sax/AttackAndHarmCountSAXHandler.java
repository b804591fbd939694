/*
 * Parses a response into one AttackAndHarmCountInfo. Each Table start tag replaces the record, and
 * the AttackNum, HarmHP and RemainHP end tags fill it with the cleaned text, using "0" for empty
 * elements.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.AttackAndHarmCountInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 攻击次数与伤害统计解析：只取一条记录（Table），多个Table时保留最后一个，没有时为null。
 */
public class AttackAndHarmCountSAXHandler extends DefaultHandler {
	/**
	 * Not reset in startDocument, so a handler reused for another document keeps the previous
	 * record until a new Table begins.
	 */
	private AttackAndHarmCountInfo info;
	private String value = "";

	@Override
	public void startDocument() throws SAXException {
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
			info = new AttackAndHarmCountInfo();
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

		// Other tags, including the closing Table, only clear value.
		if (localName.equals("AttackNum")) {
			info.AttackNum = value;
		} else if (localName.equals("HarmHP")) {
			info.HarmHP = value;
		} else if (localName.equals("RemainHP")) {
			info.RemainHP = value;
		}
		super.endElement(uri, localName, qName);
		value = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text can arrive in several chunks, so it is appended.
		value += new String(ch, start, length);
		super.characters(ch, start, length);
	}

	public AttackAndHarmCountInfo getResult() {
		return info;
	}
}
