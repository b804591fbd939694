/*
 * Parses a ranking response holding four kinds of sections, Table, Table1, Table2 and Table3, into
 * one HarmHPRankingInfo. Each section start creates a new record of the matching inner type and
 * stores the section name in nowLocalName. endElement uses that name to route child values,
 * because names such as Duration, GroupID, GroupName and HarmHP occur in more than one section.
 * When a section closes, its record is stored on the result. Table, Table1 and Table2 overwrite a
 * single slot, so only the last of each is kept, while Table3 records accumulate in the list.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.HarmHPRankingInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HarmHPRankingSAXHandler extends DefaultHandler {
	private HarmHPRankingInfo harmHPRankingInfo;
	private HarmHPRankingInfo.LastInfo lastInfo;
	private HarmHPRankingInfo.FinalInfo finalInfo;
	private HarmHPRankingInfo.FinalKill fianlkill;
	private HarmHPRankingInfo.HarmHpInfo info;
	private List<HarmHPRankingInfo.HarmHpInfo> list;
	/**
	 * Name of the section opened most recently. It stays set after that section closes, so later
	 * elements outside any section are still routed to it.
	 */
	private String nowLocalName = "";

	private String value = "";

	@Override
	public void startDocument() throws SAXException {
		harmHPRankingInfo = new HarmHPRankingInfo();
		list = new ArrayList<HarmHPRankingInfo.HarmHpInfo>();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("Table")) { // 上一周排名
			// Each inner record is built through a throwaway outer instance, and only the inner
			// object is kept.
			lastInfo = new HarmHPRankingInfo().new LastInfo();
			nowLocalName = localName;
		}
		if (localName.equals("Table1")) { // 打BOSS排名（个人总计伤害）
			finalInfo = new HarmHPRankingInfo().new FinalInfo();
			nowLocalName = localName;
		}
		if (localName.equals("Table2")) { // 桌子排名
			fianlkill = new HarmHPRankingInfo().new FinalKill();
			nowLocalName = localName;
		}
		if (localName.equals("Table3")) { // 个人排名-公会当前成员排名
			info = new HarmHPRankingInfo().new HarmHpInfo();
			nowLocalName = localName;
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

		// Example: Duration inside Table goes to lastInfo, while Duration inside Table1 goes to
		// finalInfo, because only the block matching nowLocalName runs.
		if (nowLocalName.equals("Table")) {
			if (localName.equals("BroLevel")) {
				lastInfo.BroLevel = value;
			} else if (localName.equals("LastPK")) {
				lastInfo.LastPK = value;
			} else if (localName.equals("Duration")) {
				if (lastInfo != null)
					lastInfo.Duration = value;
			} else if (localName.equals("Table")) { // 上一周排名
				harmHPRankingInfo.lastInfo = lastInfo;
			}
		}
		if (nowLocalName.equals("Table1")) { // 打BOSS排名（个人总计伤害）
			if (localName.equals("Duration")) {
				if (finalInfo != null) {
					finalInfo.Duration = value;
				}
			} else if (localName.equals("AttackNum")) {
				finalInfo.AttackNum = value;
			} else if (localName.equals("HarmHP")) {
				finalInfo.HarmHP = value;
			} else if (localName.equals("Silver")) {
				finalInfo.Silver = value;
			} else if (localName.equals("pyd")) {
				finalInfo.pyd = value;
			} else if (localName.equals("Ranking")) {
				finalInfo.Ranking = value;
			} else if (localName.equals("Table1")) {
				harmHPRankingInfo.finalInfo = finalInfo;
			}
		}
		if (nowLocalName.equals("Table2")) { // 桌子排名
			if (localName.equals("GroupID")) {
				if (fianlkill != null) {
					fianlkill.GroupID = value;
				}
			} else if (localName.equals("GroupName")) {
				fianlkill.GroupName = value;
			} else if (localName.equals("level")) {
				fianlkill.level = value;
			} else if (localName.equals("HarmHP")) {
				fianlkill.HarmHP = value;
			} else if (localName.equals("Table2")) {
				harmHPRankingInfo.finalKill = fianlkill;
			}
		}
		if (nowLocalName.equals("Table3")) { // 个人排名-公会当前成员排名
			if (localName.equals("GroupID")) {
				info.GroupID = value;
			} else if (localName.equals("GroupName")) {
				info.GroupName = value;
			} else if (localName.equals("Level")) {
				info.Level = value;
			} else if (localName.equals("HarmHP")) {
				info.HarmHP = value;
			} else if (localName.equals("Table3")) {
				list.add(info);
				// The list is attached only when a Table3 closes, so without any Table3 the
				// handler never assigns the result's list.
				harmHPRankingInfo.list = list;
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

	/**
	 * Null before the first startDocument, and each new document replaces the result.
	 */
	public HarmHPRankingInfo getResult() {
		return harmHPRankingInfo;
	}
}
