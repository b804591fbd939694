/*
 * Builds the formation from a SAX stream in three steps. startElement opens a fresh Dizi, EquInfo
 * and SkillInfo at each Table, and endElement fills whichever of the three owns the closing tag.
 * At the closing Table, addRow merges the row into the list. The equipment and skill lookups use
 * helpers created per document from the Context passed to the constructor, so that Context must be
 * usable before parsing.
 */
package com.zenvinor.sanguo.sax;

import android.content.Context;

import com.zenvinor.sanguo.db.EquHelper;
import com.zenvinor.sanguo.db.SkillHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 阵容解析（GetGroupFormation）：每个Table元素为一行，行内是武将字段，另可带一件装备
 * （EquID, EquLevel, EquPrice, RefiningLevel, God）和/或一门武功（SkillID, SkillLevel, SkillPrice）。
 * 同一武将（GenID相同）的多行合并为一个Dizi：装备按基础表的EquType放入equ1（武器）/equ2（防具）/equ3（饰品），
 * 武功依次放入skill1..skill3；名称和品级从基础表补全。结果为ArrayList（调用方放入Bundle）。
 */
public class ZhenrongSAXHandler extends DefaultHandler {

	private List<Dizi> list;
	private Dizi info;
	private EquInfo equ;
	private SkillInfo skill;
	private String value = "";
	private Context mContext;
	private EquHelper equHelper;
	private SkillHelper skillHelper;

	public ZhenrongSAXHandler(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<Dizi>();
		equHelper = new EquHelper(mContext);
		skillHelper = new SkillHelper(mContext);
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Unlike the simpler handlers, text is also cleared at each start tag, so whitespace
		// between a parent's start tag and its first child never reaches a field.
		value = "";
		if (localName.equals("Table")) {
			info = new Dizi();
			equ = new EquInfo();
			skill = new SkillInfo();
		}
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// An element with no text is stored as "0", which addRow treats as no equipment or no
		// skill.
		if (value == null || value.length() < 1) {
			value = "0";
		} else {
			value = value.replace("\n", "").replace("\r", "").trim();
		}
		// Both spellings of the ID tag, and later of the next-level experience tag, land in the
		// same field.
		if (localName.equals("GenID") || localName.equals("GenId")) {
			info.GenId = value;
		} else if (localName.equals("GenName")) {
			info.GenName = value;
		} else if (localName.equals("GenLevel")) {
			info.GenLevel = value;
		} else if (localName.equals("GenRank")) {
			info.GenRank = value;
		} else if (localName.equals("GenEXP")) {
			info.GenEXP = value;
		} else if (localName.equals("GenNextEXP") || localName.equals("GenNexEXP")) {
			info.GenNexEXP = value;
		} else if (localName.equals("GenSumEXP")) {
			info.GenSumEXP = value;
		} else if (localName.equals("IHP")) {
			info.IHP = value;
		} else if (localName.equals("IATT")) {
			info.IATT = value;
		} else if (localName.equals("IDEF")) {
			info.IDEF = value;
		} else if (localName.equals("IMAG")) {
			info.IMAG = value;
		} else if (localName.equals("Fate")) {
			info.Fate = value;
		} else if (localName.equals("GenPrice")) {
			info.GenPrice = value;
		} else if (localName.equals("Phase")) {
			info.Phase = value;
		} else if (localName.equals("CAP")) {
			info.CAP = value;
		} else if (localName.equals("IsUse")) {
			info.IsUse = value;
		} else if (localName.equals("SumPrice")) {
			info.SumPrice = value;
		} else if (localName.equals("book")) {
			info.book = value;
		} else if (localName.equals("GenOrderNum")) {
			info.GenOrderNum = value;
		} else if (localName.equals("EquID")) {
			equ.EquID = value;
		} else if (localName.equals("EquLevel")) {
			equ.EquLevel = value;
		} else if (localName.equals("EquPrice")) {
			equ.EquPrice = value;
		} else if (localName.equals("RefiningLevel")) {
			equ.refiningLevel = value;
		} else if (localName.equals("God")) {
			equ.God = value;
		} else if (localName.equals("SkillID")) {
			skill.SkillID = value;
		} else if (localName.equals("SkillLevel")) {
			skill.SkillLevel = value;
		} else if (localName.equals("SkillPrice")) {
			skill.SkillPrice = value;
		} else if (localName.equals("Table")) {
			addRow();
		}
		super.endElement(uri, localName, name);
		value = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		value += new String(ch, start, length);
		super.characters(ch, start, length);
	}

	// 把当前行并入同一武将，并挂上该行的装备和武功
	private void addRow() {
		// Looks up an earlier Dizi with the same GenId. When one exists, the general fields parsed
		// on this row are dropped and only its equipment and skill are kept. Example: rows for
		// GenID 5 with EquID 101 and then EquID 202 give one Dizi carrying both items.
		Dizi dizi = null;
		for (Dizi d : list) {
			if (d.GenId != null && d.GenId.equals(info.GenId)) {
				dizi = d;
				break;
			}
		}
		if (dizi == null) {
			dizi = info;
			list.add(dizi);
		}
		// The row's EquInfo is attached only when EquID is present and not "0". A type of 2 goes
		// to equ2, 3 goes to equ3, and any other value goes to equ1. A later row for the same slot
		// replaces the earlier item.
		if (equ.EquID != null && !"0".equals(equ.EquID)) {
			EquInfo base = equHelper.getEquFromIdNew(equ.EquID);
			if (base != null && base.EquID != null) {
				equ.EquName = base.EquName;
				equ.EquRank = base.EquRank;
				equ.EquType = base.EquType;
			}
			equ.GenID = dizi.GenId;
			int type = Utils.str2Int(equ.EquType);
			if (type == 2) {
				dizi.equ2 = equ;
			} else if (type == 3) {
				dizi.equ3 = equ;
			} else {
				dizi.equ1 = equ;
			}
		}
		// A skill is added once per SkillID, into the first empty one of the three slots. When all
		// three are filled, a fourth distinct skill is dropped.
		if (skill.SkillID != null && !"0".equals(skill.SkillID) && !hasSkill(dizi, skill.SkillID)) {
			skillHelper.setLJSkillValueNew(skill);
			skill.GenID = dizi.GenId;
			if (dizi.skill1 == null) {
				dizi.skill1 = skill;
			} else if (dizi.skill2 == null) {
				dizi.skill2 = skill;
			} else if (dizi.skill3 == null) {
				dizi.skill3 = skill;
			}
		}
	}

	/**
	 * The caller has already checked skillId for null, so equals is called on a real string.
	 */
	private boolean hasSkill(Dizi dizi, String skillId) {
		return (dizi.skill1 != null && skillId.equals(dizi.skill1.SkillID))
				|| (dizi.skill2 != null && skillId.equals(dizi.skill2.SkillID))
				|| (dizi.skill3 != null && skillId.equals(dizi.skill3.SkillID));
	}

	/**
	 * 返回：阵容中的武将（含装备、武功）
	 */
	public List<Dizi> getResult() {
		return list;
	}
}
