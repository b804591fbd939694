/*
 * Builds a list of LianMengInfo records from a SAX event stream. startDocument makes a new list,
 * and each element whose local name contains "Table" starts a new record. When a known child
 * element ends, its text is stored as a string in the matching field of that record. When the
 * Table element ends, the record is added to the list, which getResult hands back once parsing is
 * done. The text buffer value is shared by all callbacks and reset at every start and end tag, so
 * each field gets only its own text; child names are matched ignoring case.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.LianMengInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 联盟信息解析类
 */
public class LianMengInfoSAXHandler extends DefaultHandler{
	private List<LianMengInfo>list;
	private LianMengInfo info;
	private String value = "";
	
	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<LianMengInfo>();
		super.startDocument();
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Clearing here drops the whitespace between tags, so it does not prefix the next field's
		// text.
		value = "";
		if (localName.contains("Table")) {
			// Field elements must come inside a Table element, since each field's end tag writes
			// into this record.
			info = new LianMengInfo();
		}
		super.startElement(uri, localName, name, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		
		// An element with no text, such as <Funds/>, is stored as "0" rather than an empty string.
		if (value == null || value.length() < 1) {
			value = "0";
		}else{
			// Line breaks are removed anywhere in the text, then outer spaces are trimmed: "
			// 12\r\n" becomes "12" and "a\nb" becomes "ab".
			value = value.replace("\n", "").replace("\r", "").trim();
		}
		if (localName.equalsIgnoreCase("ID")) {
			info.ID = value;
		}else if (localName.equalsIgnoreCase("AllianceName")) {
			info.AllianceName = value;
		}else if (localName.equalsIgnoreCase("Wang")) {
			info.Wang = value;
		}
		else if (localName.equalsIgnoreCase("Members")) {
			info.Members = value;
		}
		else if (localName.equalsIgnoreCase("MaxMembers")) {
			info.MaxMembers = value;
		}
		else if (localName.equalsIgnoreCase("Level")) {
			info.Level = value;
		}
		else if (localName.equalsIgnoreCase("Contribution")) {
			info.Contribution = value;
		}
		else if (localName.equalsIgnoreCase("Funds")) {
			info.Funds = value;
		}
		else if (localName.equalsIgnoreCase("Announcement")) {
			info.Announcement = value;
		}
		else if (localName.equalsIgnoreCase("CreatTime")) {
			info.CreatTime = value;
		}
		else if (localName.equalsIgnoreCase("Code")) {
			info.Code = value;
		}
		else if (localName.equalsIgnoreCase("TaskNum")) {
			info.TaskNum = value;
		}
		else if (localName.equalsIgnoreCase("SendPHY")) {
			info.SendPHY = value;
		}
		else if (localName.equalsIgnoreCase("GroupName")) {
			info.GroupName = value;
		}
		else if (localName.equalsIgnoreCase("Groupid")) {
			info.Groupid = value;
		}
		else if (localName.equalsIgnoreCase("AllianceID")) {
			info.AllianceID = value;
		}
		else if (localName.equalsIgnoreCase("Rank")) {
			info.Rank = value; 
		}
		else if (localName.equalsIgnoreCase("ALLPrestige")) {
			info.ALLPrestige = value;
		}
		else if (localName.equalsIgnoreCase("Prestige")) {
			info.Prestige = value;
		}
		else if (localName.equalsIgnoreCase("ALLHonor")) {
			info.ALLHonor = value;
		}
		else if (localName.equalsIgnoreCase("Honor")) {
			info.Honor = value;
		}
		else if (localName.equalsIgnoreCase("AlertTime")) {
			info.AlertTime = value;
		}
		else if (localName.equalsIgnoreCase("genid")) {
			info.genid = value;
		}
		else if (localName.equalsIgnoreCase("Content")) {
			info.Content = value;
		}
		else if (localName.equalsIgnoreCase("Title")) {
			info.Title = value;
		}
		else if (localName.equalsIgnoreCase("sendcount")) {
			info.sendcount = value;
		}
		else if (localName.equalsIgnoreCase("Statu")) {
			info.Statu = value;
		}
		else if (localName.equalsIgnoreCase("AcceptGroupid")) {
			info.AcceptGroupid = value;
		}
		else if (localName.equalsIgnoreCase("SendGroupid")) {
			info.SendGroupid = value;
		}else if (localName.equalsIgnoreCase("viplevel")) {
			info.viplevel = value;
		}
		else if (localName.contains("Table")) {
			// The name checks above run first, so this branch is reached only for other names; the
			// record joins the list only when its Table element closes.
			list.add(info);
		}
		
		super.endElement(uri, localName, name);
		value = "";
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {	
		// SAX may split one text node over several calls, so each piece is appended rather than
		// replacing the buffer.
		value += new String(ch,start,length);
		super.characters(ch, start, length);
	}
	
	/**
	 * 
	 * 返回：联盟列表
	 */
	public List<LianMengInfo> getResult(){
		// Returns the handler's own list, not a copy; a second parse replaces it with a new list.
		return list;
	}
	
}
