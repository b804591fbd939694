/*
 * SAX handler that builds one Dizi per Table element and collects them in document order. Every
 * child tag's text is cleaned of line breaks and outer spaces, set to "0" when empty, then copied
 * as a String into the matching field of the current Dizi. Tags are matched exactly and with case;
 * unknown tags are skipped. getResult gives the list once the parse is done, and each parse starts
 * a fresh list in startDocument.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.Dizi;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 武将SAX解析类
 */
public class DiziInfoSAXHandler extends DefaultHandler {

	// 当前结点的值
	private String value = "";
	/**
	 * Created anew in startDocument and returned as-is by getResult.
	 */
	private List<Dizi> list;
	/**
	 * The row being filled; it lives from one Table start to the next and is shared by all its
	 * child tags.
	 */
	private Dizi info;

	/*
	 * 开始解析
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() throws SAXException {
		this.list = new ArrayList<Dizi>();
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
		// value is not cleared here, so whitespace before the first child joins that child's text
		// and is removed by the trim in endElement.
		if (localName.equals("Table")) {
			info = new Dizi();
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
		// Empty text becomes "0"; text of only spaces or line breaks is trimmed to "" and stays
		// empty, so fields can hold "" as well as "0".
		if (value != null && value.length() >= 1) {
			value = (value.replace("\n", "")).replace("\r", "").trim();
		} else {
			value = "0";
		}
		// The GenID tag fills the field spelled GenId, and GenNextEXP below fills GenNexEXP; a
		// child tag before any Table start meets a null info and throws NullPointerException.
		if (localName.equals("GenID")) {
			info.GenId = value;
			
		} else if (localName.equals("GenName")) {
			info.GenName = value;
			
		} else if (localName.equals("GenLevel")) {
			info.GenLevel = value;
			
		} else if (localName.equals("GenRank")) {
			info.GenRank = value;
			
		} else if (localName.equals("GenEXP")) {
			value = value == null ? "0":value;
			info.GenEXP = value;
			
		} else if (localName.equals("GenNextEXP")) {
			value = value == null ? "0":value;
			info.GenNexEXP = value;
			
		} else if (localName.equals("IHP")) {
			info.IHP = value;
			
		} else if (localName.equals("IATT")) {
			info.IATT = value;
			
		} else if (localName.equals("IDEF")) {
			info.IDEF = value;
			
		} else if (localName.equals("IMAG")) {
			info.IMAG = value;
			
		} else if (localName.equals("JIHP")) {
			info.JIHP = value;
			
		} else if (localName.equals("JIATT")) {
			info.JIATT = value;
			
		} else if (localName.equals("JIDEF")) {
			info.JIDEF = value;
			
		} else if (localName.equals("JIMAG")) {
			info.JIMAG = value;
			
		} else if (localName.equals("IHP1")) {
			info.IHP1 = value;
			
		} else if (localName.equals("IATT1")) {
			info.IATT1 = value;
			
		} else if (localName.equals("IDEF1")) {
			info.IDEF1 = value;
			
		} else if (localName.equals("IMAG1")) {
			info.IMAG1 = value;
			
		} else if (localName.equals("Fate")) {
			info.Fate = value;
			
		} else if (localName.equals("GenSumEXP")) {
			info.GenSumEXP = value;
			
		} else if (localName.equals("GenPrice")) {
			info.GenPrice = value;
			
		} else if (localName.equals("Phase")) {
			info.Phase = value;
			
		} else if (localName.equals("CAP")) {
			info.CAP = value;
			
		} else if (localName.equals("XGFNDirections")) {
			info.XGFNDirections = value;
			
		} else if (localName.equals("GenDirections")) {
			info.GenDirections = value;
			
		} else if (localName.equals("IsUse")) {
			info.IsUse = value;
			
		} else if (localName.equals("SumPrice")) {
			info.SumPrice = value;
			
		} else if (localName.equals("GHP")) {
			info.GHP = value;
			
		} else if (localName.equals("GATT")) {
			info.GATT = value;
			
		} else if (localName.equals("GDEF")) {
			info.GDEF = value;
			
		} else if (localName.equals("GMAG")) {
			info.GMAG = value;
			
		} else if (localName.equals("book")) {
			info.book = value;
			
		} else if (localName.equals("SkillID")) {
			info.SkillID = value;
			
		} else if (localName.equals("SkillName")) {
			info.SkillName = value;
			
		} else if (localName.equals("SkillRank")) {
			info.SkillRank = value;
			
		} else if (localName.equals("SkillLevel")) {
			info.SkillLevel = value;
			
		} else if (localName.equals("SkillType")) {
			info.SkillType = value;
			
		} else if (localName.equals("ATT")) {
			info.ATT = value;
			
		} else if (localName.equals("DEF")) {
			info.DEF = value;
			
		} else if (localName.equals("STR")) {
			info.STR = value;
			
		} else if (localName.equals("MAG")) {
			info.MAG = value;
			
		} else if (localName.equals("SkillDirections")) {
			info.SkillDirections = value;
			
		} else if (localName.equals("book")) {
			info.book = value;
			
		} else if (localName.equals("GenOrderNum")) {
			// Only the last GenOrderNum in a Table counts, as a later tag of the same name
			// overwrites the earlier value.
			info.GenOrderNum = value;
			
		} else if (localName.equals("Table")) {
			// The row is added when its Table closes; the same object stays in info until the next
			// Table start.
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
	public List<Dizi> getResult() {
		return this.list;
	}
}
