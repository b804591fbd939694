/*
 * Reads Dizi records from a SAX stream. startDocument makes a fresh list and a DiziHelper from the
 * Context given to the constructor. Each element named exactly "Table" starts a record, and each
 * known child element stores its cleaned text in the matching string field when it ends. The
 * closing Table tag adds the record to the list, which getResult returns after parsing. Child
 * names are matched case-sensitively, and the shared text buffer is cleared at every start and end
 * tag.
 */
package com.zenvinor.sanguo.sax;

import android.content.Context;

import com.zenvinor.sanguo.db.DiziHelper;
import com.zenvinor.sanguo.model.Dizi;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class N_DiziInfoSAXHandler extends DefaultHandler{

	private List<Dizi> list;
	private Dizi info;
	private String value = "";
	/**
	 * Built anew from mContext at each startDocument.
	 */
	private DiziHelper diziHelper;

	/**
	 * The Context is kept for startDocument, which builds the DiziHelper from it.
	 */
	public N_DiziInfoSAXHandler(Context mContext) {
		this.mContext = mContext;
	}

	private Context mContext;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Appended because one text node can arrive in several calls.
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

		// Empty text becomes "0", so an empty GenEXP stores "0"; other text loses its line breaks
		// and outer spaces.
		if (value == null || value.length() < 1) {
			value = "0";
		}else{
			value = value.replace("\n", "").replace("\r", "").trim();
		}
		// Each field element writes into the record from the last Table start tag, so it must sit
		// inside a Table element.
		if (localName.equals("GenID")) {
			info.GenId = value;
		}
		else if (localName.equals("GenName")) {
			info.GenName = value;
		}
		else if (localName.equals("GenLevel")) {
			info.GenLevel = value;
		}
		else if (localName.equals("GenRank")) {
			info.GenRank = value;
		}
		else if (localName.equals("GenEXP")) {
			if (value==null) {
				value = "0";
			}
			info.GenEXP = value;
		}
		else if (localName.equals("GenNextEXP")) {
			if (value==null) {
				value = "0";
			}
			// The GenNextEXP element is stored in the field GenNexEXP.
			info.GenNexEXP = value;
		}
		else if (localName.equals("IHP")) {
			info.IHP = value;
		}
		else if (localName.equals("IATT")) {
			info.IATT = value;
		}
		else if (localName.equals("IDEF")) {
			info.IDEF = value;
		}
		else if (localName.equals("IMAG")) {
			info.IMAG = value;
		}
		else if (localName.equals("IHP1")) {
			info.IHP1 = value;
		}
		else if (localName.equals("IATT1")) {
			info.IATT1 = value;
		}
		else if (localName.equals("IDEF1")) {
			info.IDEF1 = value;
		}
		else if (localName.equals("IMAG1")) {
			info.IMAG1 = value;
		}
		else if (localName.equals("PIHP")) {
			info.PIHP = value;
		}
		else if (localName.equals("PIATT")) {
			info.PIATT = value;
		}
		else if (localName.equals("PIDEF")) {
			info.PIDEF = value;
		}
		else if (localName.equals("PIMAG")) {
			info.PIMAG = value;
		}
		else if (localName.equals("Fate")) {
			info.Fate = value;
		}
		else if (localName.equals("GenSumEXP")) {
			info.GenSumEXP = value;
		}
		else if (localName.equals("GenPrice")) {
			info.GenPrice = value;
		}
		else if (localName.equals("Phase")) {
			info.Phase = value;
		}
		else if (localName.equals("CAP")) {
			info.CAP = value;
		}
		else if (localName.equals("XGFNDirections")) {
			info.XGFNDirections = value;
		}
		else if (localName.equals("GenDirections")) {
			info.GenDirections = value;
		}
		else if (localName.equals("IsUse")) {
			info.IsUse = value;
		}
		else if (localName.equals("SumPrice")) {
			info.SumPrice = value;
		}
		else if (localName.equals("GHP")) {
			info.GHP = value;
		}
		else if (localName.equals("GATT")) {
			info.GATT = value;
		}
		else if (localName.equals("GDEF")) {
			info.GDEF = value;
		}
		else if (localName.equals("GMAG")) {
			info.GMAG = value;
		}
		else if (localName.equals("book")) {
			info.book = value;
		}
		else if (localName.equals("SkillID")) {
			info.SkillID = value;
		}
		else if (localName.equals("SkillName")) {
			info.SkillName = value;
		}
		else if (localName.equals("SkillRank")) {
			info.SkillRank = value;
		}
		else if (localName.equals("SkillLevel")) {
			info.SkillLevel = value;
		}
		else if (localName.equals("SkillType")) {
			info.SkillType = value;
		}
		else if (localName.equals("ATT")) {
			info.ATT = value;
		}
		else if (localName.equals("DEF")) {
			info.DEF = value;
		}
		else if (localName.equals("STR")) {
			info.STR = value;
		}
		else if (localName.equals("MAG")) {
			info.MAG = value;
		}
		else if (localName.equals("SkillDirections")) {
			info.SkillDirections = value;
		}
		else if (localName.equals("book")) {
			info.book = value;
		}
		else if (localName.equals("GenOrderNum")) {
			info.GenOrderNum = value;
		}
		else if (localName.equals("Table")) {
			// Only an element named exactly "Table" ends a record here, whereas the other handlers
			// accept any name containing "Table".
			list.add(info);
		}
		super.endElement(uri, localName, name);
		value = "";
	}

	@Override
	public void startDocument() throws SAXException {
		// A fresh list is made for each parse, so records from an earlier parse stay in the list
		// already returned.
		list = new ArrayList<Dizi>();
		diziHelper = new DiziHelper(mContext);
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		value = "";
		if (localName.equals("Table")) {
			info = new Dizi();
		}
		super.startElement(uri, localName, name, attributes);
	}

	/**
	 * 
	 * 返回：武将信息
	 */
	public List<Dizi> getResult(){
		// Null until startDocument has run.
		return list;
	}
}
