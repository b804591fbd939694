/*
 * Feeds small XML replies to the app's SAX reply handlers and checks their results: replies with
 * two Table records, fields left empty or holding only whitespace, a reply with no records, and a
 * too-short semicolon-separated group status. Each test builds a fresh handler, parses through
 * parse, then reads getResult or getMapResult.
 */
package com.zenvinor.sanguo.sax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvinor.sanguo.model.ActivitySwitchInfo;
import com.zenvinor.sanguo.model.CanzhangInfo;
import com.zenvinor.sanguo.model.ChenghaoInfo;
import com.zenvinor.sanguo.model.SuiPianInfo;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** What the reply handlers make of replies with several records and of empty ones. */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

	/**
	 * Runs a new JDK SAX parser over the string and returns the handler it was given, so a test
	 * can parse and read the result in one expression; malformed XML throws out of the test.
	 */
	private static <T extends DefaultHandler> T parse(String xml, T handler) throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		return handler;
	}

	@Test
	public void switchesAreKeyedByName() throws Exception {
		Map<String, ActivitySwitchInfo> map = parse("<NewDataSet><Table><ID>1</ID><Name>参拜活动</Name><IsUse>1</IsUse></Table>"
				+ "<Table><ID>2</ID><Name>抽奖活动</Name><IsUse>0</IsUse></Table></NewDataSet>",
				new ActivitySwitchSAXHandler()).getMapResult();
		assertEquals(2, map.size());
		assertEquals("1", map.get("参拜活动").IsUse);
		assertEquals("0", map.get("抽奖活动").IsUse);
	}

	@Test
	public void titlesListEveryRowAndEmptyFieldsBecomeZero() throws Exception {
		List<ChenghaoInfo> list = parse("<NewDataSet><Table><TitleID>1</TitleID><TitleName>初出茅庐</TitleName>"
				+ "<NowLevel></NowLevel></Table><Table><TitleID>2</TitleID><TitleName>名震一方</TitleName></Table></NewDataSet>",
				new ChenghaoSAXHandler()).getResult();
		assertEquals(2, list.size());
		// The first record's NowLevel element is present but empty, and the expected value is the
		// string 0, not an empty string.
		assertEquals("0", list.get(0).NowLevel);
		assertEquals("名震一方", list.get(1).TitleName);
	}

	@Test
	public void emptyReplyGivesNoRecords() throws Exception {
		assertTrue(parse("<NewDataSet />", new ChenghaoSAXHandler()).getResult().isEmpty());
		assertTrue(parse("<NewDataSet />", new ActivitySwitchSAXHandler()).getMapResult().isEmpty());
		// Here the result object itself exists, but its list field stays null rather than empty
		// when no Table arrives.
		assertNull(parse("<NewDataSet />", new HarmHPRankingSAXHandler()).getResult().list);
	}

	@Test
	public void indentedEmptyCountsAreZero() throws Exception {
		// The count elements hold only a newline and spaces; the test expects such text to give an
		// int count of 0 while the sibling ID still reads through.
		List<SuiPianInfo> pieces = parse("<NewDataSet>\n  <Table>\n    <EquID>5</EquID>\n    <SP_1_Count>\n    </SP_1_Count>\n  </Table>\n</NewDataSet>",
				new SuiPianSAXHandler()).getResult();
		assertEquals("5", pieces.get(0).EquID);
		assertEquals(0, pieces.get(0).SP_1_Count);
		List<CanzhangInfo> chapters = parse("<NewDataSet>\n  <Table>\n    <SkillID>7</SkillID>\n    <CZ_1_Count>\n    </CZ_1_Count>\n  </Table>\n</NewDataSet>",
				new CanzhangSAXHandler()).getResult();
		assertEquals("7", chapters.get(0).SkillID);
		assertEquals(0, chapters.get(0).CZ_1_Count);
	}

	@Test
	public void shortGroupStatusGivesAnEmptyInfo() {
		// The status has fewer fields than a full one; the test expects an info with a null
		// groupId, not a thrown exception.
		assertNull(new MenPaiInfoHandler().getMenpaiInfo("1;门;3;0;5;6;7;8;10/20;1/2;0;0;0;0;3;t;t;t;t;0;0;0").groupId);
	}
}
