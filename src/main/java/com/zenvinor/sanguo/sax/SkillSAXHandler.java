/*
 * Builds a list of SkillInfo records from an XML document, one per Table element. Text for each
 * element gathers in the value string, which is reset at start tags and at the end of endElement.
 * endElement cleans that text and stores it in the SkillInfo field named by the element, and the
 * Table end adds the record to the list. Every field is kept as a String.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.SkillInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SkillSAXHandler extends DefaultHandler {

	private List<SkillInfo> list;
	private SkillInfo info;

	/**
	 * Text of the current element; it is reset to the empty string at each start tag and after
	 * each end tag.
	 */
	private String value = "";
	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<SkillInfo>();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/**获得命名空间，局部名称，标签名称，属性多集*/
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("Table")) {
			info = new SkillInfo();
		} 
		value = "";
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// The emptiness test runs before trimming, so only truly empty text becomes "0". An
		// element with no text, such as <ATT/>, yields "0", while <ATT> \n </ATT> trims to "" and
		// stores the empty string.
		if(value == null || value.length() < 1){
			value = "0";
		}else{
			value = value.replace("\n", "").replace("\r", "").trim();
		}
		if(localName.equals("ID")){
			info.ID = value;
		}else if(localName.equals("GenID")){
			info.GenID = value;
		}else if(localName.equals("GenName")){
			info.GenName = value;
		}else if(localName.equals("SkillID")){
			info.SkillID = value;
		}else if(localName.equals("SkillName")){
			info.SkillName = value;
		}else if(localName.equals("SkillType")){
			info.SkillType = value;
		}else if(localName.equals("SkillRank")){
			info.SkillRank = value;
		}else if(localName.equals("SkillLevel")){
			info.SkillLevel = value;
		}else if(localName.equals("SkillPrice")){
			info.SkillPrice = value;
		}else if(localName.equals("exp")){
			info.exp = value;
		}else if(localName.equals("ATT")){
			info.ATT = value;
		}else if(localName.equals("DEF")){
			info.DEF = value;
		}else if(localName.equals("STR")){
			info.STR = value;
		}else if(localName.equals("Place")){
			info.Place = value;
		}else if(localName.equals("SkillDirections")){
			info.SkillDirections = value;
		}else if(localName.equals("XGFNDirections")){
			info.XGFNDirections = value;
		}else if (localName.equals("MAG")) {
			info.MAG = value;
		}else if (localName.equals("ATTBuff")) {
			info.ATTBuff = value;
		}else if (localName.equals("DEFBuff")) {
			info.DEFBuff = value;
		}else if (localName.equals("STRBuff")) {
			info.STRBuff = value;
		}else if (localName.equals("MAGBuff")) {
			// Reached only for case variants such as EXP or Exp, because an exact exp was caught
			// by the earlier branch.
			info.MAGBuff = value;
		}else if (localName.equalsIgnoreCase("exp")) {
			info.exp = value;
		}else if (localName.equals("Table")) {
			// On the Table end, the cleaned text is computed but not stored; the record is added
			// as it is.
			list.add(info);
		}

		super.endElement(uri, localName, qName);
		value = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Each call concatenates a new String, so text split across several calls is joined in
		// order before endElement reads it.
		value += new String(ch, start, length);
		super.characters(ch, start, length);
	}

	/**
	 * Null until a document has started; afterwards it is the list the handler filled, not a copy.
	 */
	public List<SkillInfo> getResult() {
		return this.list;
	}
}
