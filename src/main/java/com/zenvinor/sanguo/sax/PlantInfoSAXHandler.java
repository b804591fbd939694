/*
 * Parses an XML document of Table records into a single PlantInfo whose fields are all strings.
 * The parser drives the flow: startElement opens a fresh record on each Table and empties the
 * shared text buffer, characters appends text to that buffer, and endElement copies the buffer
 * into the field whose name matches the element. Only one record is kept, so when the document has
 * several Table elements, getResult returns the last one. Matching uses localName, which SAX
 * leaves empty unless the parser is namespace-aware.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.PlantInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 种地
 */
public class PlantInfoSAXHandler extends DefaultHandler {

	/**
	 * The record being filled. It stays null until the first Table start, and each later Table
	 * start replaces it, so earlier records are dropped rather than collected.
	 */
	private PlantInfo info;
	/**
	 * Collects character data across calls, because a parser may split one text node into several
	 * characters() calls. It is emptied at each element start and after a recognised field
	 * ends.
	 */
	StringBuffer sb = new StringBuffer();

	/**
	 * No per-document reset happens here, so a handler reused for a second parse keeps the
	 * previous record in info until that document opens a Table.
	 */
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
		// Emptying here means a field's value holds only text read after its own start tag. For
		// <Table>\n<ID>5</ID>, the newline is in the buffer until <ID> starts and is dropped then,
		// so ID becomes "5".
		sb.delete(0, sb.length());
		// The match is exact, so a start tag spelled table or TABLE does not create a record.
		if (localName.equals("Table")) {
			info = new PlantInfo();
		} 
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		  // Every field element must sit inside a Table, because info is null until the first
		  // Table start and would throw NullPointerException. Names are case-sensitive, so
		  // "landType" must keep its lowercase l. Text is stored untrimmed. sb is cleared at each
		  // element start, so whitespace between elements does not reach the next field's value.
		  if (localName.equals("ID")) {
			info.ID = sb.toString();
			// Unrecognised end tags, including the Table end, skip this clearing and leave the
			// buffer as it is; the next startElement empties it instead.
			sb.delete(0, sb.length());
		} else if (localName.equals("GroupID")) {
			info.GroupID = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("Land1")) {
			info.Land1 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("Land2")) {
			info.Land2 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("Land3")) {
			info.Land3 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("Land4")) {
			info.Land4 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("Land5")) {
			info.Land5 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("Land6")) {
			info.Land6 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("Land7")) {
			info.Land7 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("LandTime1")) {
			info.LandTime1 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("LandTime2")) {
			info.LandTime2 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("LandTime3")) {
			info.LandTime3 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("LandTime4")) {
			info.LandTime4 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("LandTime5")) {
			info.LandTime5 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("LandTime6")) {
			info.LandTime6 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("LandTime7")) {
			info.LandTime7 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("landType1")) {
			info.landType1 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("landType2")) {
			info.landType2 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("landType3")) {
			info.landType3 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("landType4")) {
			info.landType4 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("landType5")) {
			info.landType5 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("landType6")) {
			info.landType6 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("landType7")) {
			info.landType7 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("PlantValue1")) {
			info.PlantValue1 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("PlantValue2")) {
			info.PlantValue2 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("PlantValue3")) {
			info.PlantValue3 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("PlantValue4")) {
			info.PlantValue4 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("PlantValue5")) {
			info.PlantValue5 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("PlantValue6")) {
			info.PlantValue6 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("PlantValue7")) {
			info.PlantValue7 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("GenID1")) {
			info.GenID1 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("GenID2")) {
			info.GenID2 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("GenID3")) {
			info.GenID3 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("GenID4")) {
			info.GenID4 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("GenID5")) {
			info.GenID5 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("GenID6")) {
			info.GenID6 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("GenID7")) {
			info.GenID7 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("LandRed1")) {
			info.LandRed1 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("LandRed2")) {
			info.LandRed2 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("LandRed3")) {
			info.LandRed3 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("LandRed4")) {
			info.LandRed4 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("LandRed5")) {
			info.LandRed5 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("LandRed6")) {
			info.LandRed6 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("LandRed7")) {
			info.LandRed7 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("CreateTime")) {
			// CreateTime is kept as the raw element text; no date parsing happens during the
			// parse.
			info.CreateTime = sb.toString();
			sb.delete(0, sb.length());
		}
		else if (localName.equals("SeedGrade1")) {
			info.SeedGrade1 = sb.toString();
			sb.delete(0, sb.length());
		}	else if (localName.equals("SeedGrade2")) {
			info.SeedGrade2 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("SeedGrade3")) {
			info.SeedGrade3 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("SeedGrade4")) {
			info.SeedGrade4 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("SeedGrade5")) {
			info.SeedGrade5 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("SeedGrade6")) {
			info.SeedGrade6 = sb.toString();
			sb.delete(0, sb.length());
		}else if (localName.equals("SeedGrade7")) {
			info.SeedGrade7 = sb.toString();
			sb.delete(0, sb.length());
		} else if (localName.equals("PlantYLNum")) {
			// Stored as text like the other fields, so no number parsing or validation happens
			// here.
			info.PlantYLNum = sb.toString();
			sb.delete(0, sb.length());
		} 		
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Only the slice from start to start + length of ch belongs to this call, and the parser
		// may reuse the array afterwards, so the characters are copied into sb rather than kept.
		sb.append(ch, start, length);
		super.characters(ch, start, length);
	}

	/**
	 * Call after parsing ends. Returns null if the document had no Table element, otherwise the
	 * record from the last Table; every call returns the same object.
	 */
	public PlantInfo getResult() {
		return info;
	}
}
