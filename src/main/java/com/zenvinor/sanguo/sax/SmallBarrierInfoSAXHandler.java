/*
 * Collects SmallBarrierInfo records from an XML document, creating one at each Table start and
 * adding it to the list at the Table end. Text arrives through characters into the buffer sb. When
 * a recognised field ends, endElement trims the buffer, stores it in that string field and empties
 * the buffer. startElement does not clear sb, so the only clearing happens after a recognised
 * field.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.SmallBarrierInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SmallBarrierInfoSAXHandler extends DefaultHandler {
	private List<SmallBarrierInfo> list;
	private String value;
		private SmallBarrierInfo info;

		/**
		 * Because it is emptied only after a recognised field ends and never at a start tag, text
		 * between tags piles up until the next recognised field closes.
		 */
		StringBuffer sb = new StringBuffer();
		@Override
		public void startDocument() throws SAXException {
			list = new ArrayList<SmallBarrierInfo>();
			super.startDocument();
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Only an exact Table start creates a record; field elements before the first Table
			// would find info null.
			if (localName.equals("Table")) {
				info = new SmallBarrierInfo();
			} 
			super.startElement(uri, localName, qName, attributes);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

		// trim() removes the whitespace that builds up between tags. For <Table>\n
		// <SmallBarrierID>7</SmallBarrierID>, sb holds "\n 7" and the stored ID is "7". Text
		// inside an unlisted element is not removed, though, so <Extra>x</Extra><IsPK>1</IsPK>
		// stores "x1" in IsPK.
		if(localName.equals("SmallBarrierID")){
			info.SmallBarrierID=sb.toString().trim();		
			sb.delete(0, sb.length());
		}else if(localName.equals("SmallBarrierName")){
			info.SmallBarrierName=sb.toString().trim();
			sb.delete(0, sb.length());
		}else if(localName.equals("OrderNumber")){
			info.OrderNumber=sb.toString().trim();
			sb.delete(0, sb.length());
		}else if(localName.equals("NeedVIT")){
			info.NeedVIT=sb.toString().trim();
			sb.delete(0, sb.length());
		}else if(localName.equals("SuggestLevel")){
			info.SuggestLevel=sb.toString().trim();
			sb.delete(0, sb.length());	
		}else if(localName.equals("MaxPK")){
			info.MaxPK=sb.toString().trim();
			sb.delete(0, sb.length());
		}else if(localName.equals("GetEXP")){
			info.GetEXP=sb.toString().trim();
			sb.delete(0, sb.length());
		}else if(localName.equals("GetSilver")){
			info.GetSilver=sb.toString().trim();
			sb.delete(0, sb.length());	
		}else if(localName.equals("GetPrestige")){
			info.GetPrestige=sb.toString().trim();
			sb.delete(0, sb.length());
		}else if(localName.equals("IsBoss")){
			info.IsBoss=sb.toString().trim();
			sb.delete(0, sb.length());
		}else if(localName.equals("Description")){
			info.Description=sb.toString().trim();
			sb.delete(0, sb.length());
		}else if(localName.equals("IsPK")){
			info.IsPK=sb.toString().trim();
			sb.delete(0, sb.length());	
		}else if(localName.equals("PKCount")){
			info.PKCount=sb.toString().trim();
			sb.delete(0, sb.length());
		}else if(localName.equals("Record")){
			info.Record=sb.toString().trim();
			sb.delete(0, sb.length());
		}else if(localName.equals("GetThing")){
			info.GetThing=sb.toString().trim();
			sb.delete(0, sb.length());	
		}else if(localName.equals("FirstFoeID")){
			info.FirstFoeID=sb.toString().trim();
			sb.delete(0, sb.length());
		}else if (localName.equals("Table")) {
				// The Table end leaves sb untouched; whitespace after it is carried into the next
				// record's first field and trimmed off there.
				list.add(info);
			}

			super.endElement(uri, localName, qName);
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			sb.append(ch, start, length);
			super.characters(ch, start, length);
		}

	/**
	 * Returns null before a document starts; otherwise it returns the list this handler fills, not
	 * a copy.
	 */
	public List<SmallBarrierInfo> getResult() {
			return this.list;
		}
}
