/*
 * Drives the 阵容 tab under Robolectric against the stub game server. boot() primes the server with
 * two generals, three skills and two items, and lineup() opens the tab and waits until 蔡文姬 is
 * drawn. Each test then clicks through rows, dialogs (found by dialogWith) and the screens
 * StartFlow.current reports. It checks toasts, shown text, or the local general table read through
 * DataDiziHelper. A test that calls server.answer before lineup() changes what the screen loads;
 * brokenGeneralListKeepsTheStoredGenerals calls it afterwards, so the tab keeps its first load and
 * only later requests meet the new reply.
 */
package com.zenvinor.sanguo.ui;

import static com.zenvinor.sanguo.ui.LootTest.dialogWith;
import static com.zenvinor.sanguo.ui.LootTest.item;
import static com.zenvinor.sanguo.ui.LootTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.GameServer;

/** The 阵容 tab (ZhenRongActivity) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class LineupTest {

	/**
	 * The stub server from GameHost.boot(); tests set sect fields and canned replies on it, keyed
	 * by request name.
	 */
	private GameServer server;
	/**
	 * Set by lineup(), so it is null until a test has called it; StartFlow.current uses it to find
	 * the screen now showing in the tab.
	 */
	private TabHostActivity home;

	/** A general of the home-load reply's form: in the lineup or not. */
	static String general(String id, String name, int level, boolean use, int order) throws Exception {
		// The path is relative, so it resolves against the working directory and the tests must
		// run from the directory that holds stubs/.
		String t = new String(Files.readAllBytes(Paths.get("stubs/replies/GenInfo/GetGenInfo.txt")), StandardCharsets.UTF_8);
		// Keeps the text from the first <Table> up to, but not including, </NewDataSet>, so
		// callers can join several generals inside their own NewDataSet wrapper.
		t = t.substring(t.indexOf("<Table>"), t.indexOf("</NewDataSet>"));
		// Level, IsUse and order replace the template's literal values (level 1, true, order 1),
		// and only take effect where the template holds exactly those. For example,
		// general("1020", "吕布", 20, false, 0) yields <GenLevel>20<, <IsUse>false< and
		// <GenOrderNum>0<. Fate and skill are fixed for every general, which is why the lineup
		// shows 才女 and 仁德.
		return t.replace("${GenID}", id).replace("${GenName}", name).replace("<GenLevel>1<", "<GenLevel>" + level + "<")
				.replace("<IsUse>true<", "<IsUse>" + use + "<").replace("<GenOrderNum>1<", "<GenOrderNum>" + order + "<")
				.replace("${Fate}", "才女").replace("${GenDirections}", name).replace("${SkillID}", "3001")
				.replace("${SkillName}", "仁德");
	}

	/**
	 * One skill row. In boot() a held skill carries its general's id, name and Place "1", while a
	 * spare one gets GenID "0", an empty name and Place "0".
	 */
	private static String skill(String id, String genId, String genName, String skillId, String name, String place) {
		return "<Table><ID>" + id + "</ID><GenID>" + genId + "</GenID><GenName>" + genName + "</GenName><SkillID>" + skillId
				+ "</SkillID><SkillName>" + name + "</SkillName><SkillType>1</SkillType><SkillRank>2</SkillRank><SkillLevel>1</SkillLevel>"
				+ "<SkillPrice>500</SkillPrice><exp>0</exp><ATT>0.1</ATT><DEF>0</DEF><STR>0</STR><MAG>0</MAG><Place>" + place
				+ "</Place><SkillDirections>" + name + "</SkillDirections><XGFNDirections></XGFNDirections><ATTBuff>0</ATTBuff>"
				+ "<DEFBuff>0</DEFBuff><STRBuff>0</STRBuff><MAGBuff>0</MAGBuff></Table>";
	}

	/**
	 * One equipment row in the same shape. boot() passes type "1" with place "4" for the weapon
	 * 蔡文姬 wears, and type "2" with place "0" for the spare armour.
	 */
	private static String equ(String id, String genId, String genName, String equId, String name, String type, String place) {
		return "<Table><ID>" + id + "</ID><GenID>" + genId + "</GenID><GenName>" + genName + "</GenName><EquID>" + equId
				+ "</EquID><EquName>" + name + "</EquName><EquType>" + type + "</EquType><EquRank>2</EquRank><EquLevel>1</EquLevel>"
				+ "<EquPrice>800</EquPrice><HP>0</HP><ATT>30</ATT><DEF>0</DEF><MAG>0</MAG><Place>" + place + "</Place>"
				+ "<EquDirections>" + name + "</EquDirections><XGFNDirections></XGFNDirections><EquRefining>0</EquRefining>"
				+ "<Crit>0</Crit><RefiningLevel>0</RefiningLevel><RefiningValue>0</RefiningValue><EquInfoYLPrice>0</EquInfoYLPrice>"
				+ "<IsNum>0</IsNum><God>0</God></Table>";
	}

	/** A level-30 sect whose general 蔡文姬 (level 50) has one skill and a weapon; 吕布, a spare skill and an armour wait. */
	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
		// Cleared so settle() does not wait on a progress dialog left over from an earlier test.
		TopActivity.mProgress = null;
		// a new process: no tab group left from an earlier game
		ReflectionHelpers.setStaticField(ZhenRongActivityGroup.class, "zrag", null);
		// The sect level of the level-30 sect named in the method's comment.
		server.set("Level", "30");
		// 蔡文姬 is in the lineup at order 1 and 吕布 is out with order 0, so 吕布 is the one offered on
		// the change-general screen.
		server.answer("GetGenInfo", "<NewDataSet>" + general("1054", "蔡文姬", 50, true, 1) + general("1020", "吕布", 20, false, 0)
				+ "</NewDataSet>");
		String skills = "<NewDataSet>" + skill("60001", "1054", "蔡文姬", "3001", "仁德", "1")
				+ skill("60005", "0", "", "3002", "七探蛇盘枪", "0") + skill("60006", "0", "", "3000", "基础拳法", "0") + "</NewDataSet>";
		// The same three skills answer both skill requests, so whichever one a screen sends, it
		// sees the held 仁德 and the two spares.
		server.answer("GetSkillInfoNew", skills);
		server.answer("GetSkillInfo", skills);
		// The weapon 亮银枪 fills equipment row 0 and leaves row 1 empty for the armour 铁甲.
		server.answer("GetEquInfoNew", "<NewDataSet>" + equ("50001", "1054", "蔡文姬", "2001", "亮银枪", "1", "4")
				+ equ("50002", "0", "", "2004", "铁甲", "2", "0") + "</NewDataSet>");
	}

	/** Lets the last request of the test come back (its waiting dialog closes), so its reply lands in this test. */
	@After
	public void settle() {
		// It passes as soon as no progress dialog exists or the last one is hidden.
		GameHost.waitFor("the last reply", () -> TopActivity.mProgress == null || !TopActivity.mProgress.isShowing());
	}

	private ZhenRongActivity lineup() {
		home = StartFlow.home();
		// The tab button lives in the host, so the click goes through home and not the activity.
		home.findViewById(R.id.fl_zhengrong).performClick();
		ZhenRongActivity zr = StartFlow.current(home, ZhenRongActivity.class);
		// The general's name appears only once the home-load reply has been read, so this wait
		// also covers that request.
		GameHost.waitFor("the general", () -> GameHost.texts(zr).contains("蔡文姬"));
		return zr;
	}

	/** Row i of the skill (zhenrong_wugong_list) or equipment (zhenrong_zhuangbei_list) list, scrolled into view. */
	private static View row(ZhenRongActivity zr, int list, int i) {
		ListView rows = (ListView) zr.findViewById(list);
		// setSelection only asks the list to scroll, so the wait below lets layout run until row i
		// is a laid-out child.
		rows.setSelection(i);
		// getChildAt counts from the first visible row. If rows 2 onward are visible and i is 3,
		// the row is child 1; a row above the top fails the first check.
		GameHost.waitFor("row " + i, () -> rows.getFirstVisiblePosition() <= i
				&& rows.getChildAt(i - rows.getFirstVisiblePosition()) != null);
		return rows.getChildAt(i - rows.getFirstVisiblePosition());
	}

	private void generalPopup(ZhenRongActivity zr) {
		// The large portrait opens the dialog that holds the change-general (rw_changedizi_btn)
		// and transfer (rw_chuangong_btn) buttons.
		View big = zr.findViewById(R.id.zhengrong_person_img);
		big.performClick();
	}

	@Test
	public void lineupShowsTheGeneralWithSkillsEquipmentAndFates() {
		ZhenRongActivity zr = lineup();
		List<String> texts = GameHost.texts(zr);
		// The message is the full list of texts, so a failure shows what the screen did draw.
		assertTrue(texts.toString(), texts.contains("仁德") && texts.contains("亮银枪") && texts.contains("才女"));
	}

	@Test
	public void reorderingTheLineupIsSent() {
		ZhenRongActivity zr = lineup();
		// The 布阵 button opens the reorder dialog; submitting it with the default GenLineUp reply
		// gives the success toast.
		zr.findViewById(R.id.zhengrong_buzhen).performClick();
		dialogWith(R.id.buzhen_submit).findViewById(R.id.buzhen_submit).performClick();
		waitToast(zr.getString(R.string.change_dizi_success));
	}

	@Test
	public void refusedReorderSaysSo() {
		// With GenLineUp answered by "0", the same submit gives the failure toast instead.
		server.answer("GenLineUp", "0");
		ZhenRongActivity zr = lineup();
		zr.findViewById(R.id.zhengrong_buzhen).performClick();
		dialogWith(R.id.buzhen_submit).findViewById(R.id.buzhen_submit).performClick();
		waitToast(zr.getString(R.string.change_dizi_failed));
	}

	@Test
	public void aDiscipleReplacesTheGeneral() {
		ZhenRongActivity zr = lineup();
		generalPopup(zr);
		dialogWith(R.id.rw_changedizi_btn).findViewById(R.id.rw_changedizi_btn).performClick();
		ChangeDiziActivity change = StartFlow.current(home, ChangeDiziActivity.class);
		// Clicking the row's pub_btn_qianghua selects 吕布; ghzb_queding_btn then sends the change
		// and leads back to the lineup screen.
		item(change.findViewById(R.id.lv_shouye_zb), "吕布").findViewById(R.id.pub_btn_qianghua).performClick();
		change.findViewById(R.id.ghzb_queding_btn).performClick();
		ZhenRongActivity back = StartFlow.current(home, ZhenRongActivity.class);
		GameHost.waitFor("the new general", () -> GameHost.texts(back).contains("吕布"));
		// Reads the local general table ordered by d.GenOrderNum; after the change, 吕布's id 1020
		// comes first.
		assertEquals("1020", new DataDiziHelper(back).getGenInfoListNew(1, "d.GenOrderNum").get(0).GenId);
	}

	@Test
	public void brokenGeneralListKeepsTheStoredGenerals() {
		ZhenRongActivity zr = lineup();
		// A truncated document: the tab has already loaded, so only the next GetGenInfo request
		// meets it.
		server.answer("GetGenInfo", "<NewDataSet><Table><GenID>1020</GenID>");
		// Reset so the general list counts as not yet fetched; the change screen then meets the
		// broken reply set above.
		zr.getSuiApplication().statusInfo.IsGetDizi = false;
		generalPopup(zr);
		dialogWith(R.id.rw_changedizi_btn).findViewById(R.id.rw_changedizi_btn).performClick();
		ChangeDiziActivity change = StartFlow.current(home, ChangeDiziActivity.class);
		item(change.findViewById(R.id.lv_shouye_zb), "吕布");
		// The stored order is untouched, so 蔡文姬's 1054 still comes first even though the list
		// reply could not be read.
		assertEquals("1054", new DataDiziHelper(change).getGenInfoListNew(1, "d.GenOrderNum").get(0).GenId);
	}

	@Test
	public void refusedChangeOfGeneralSaysSo() {
		// With ChangeGen answered by "-2", confirming 吕布 gives the add_dizi_failed toast.
		server.answer("ChangeGen", "-2");
		ZhenRongActivity zr = lineup();
		generalPopup(zr);
		dialogWith(R.id.rw_changedizi_btn).findViewById(R.id.rw_changedizi_btn).performClick();
		ChangeDiziActivity change = StartFlow.current(home, ChangeDiziActivity.class);
		item(change.findViewById(R.id.lv_shouye_zb), "吕布").findViewById(R.id.pub_btn_qianghua).performClick();
		change.findViewById(R.id.ghzb_queding_btn).performClick();
		waitToast(zr.getString(R.string.add_dizi_failed));
	}

	@Test
	public void aSkillFillsTheEmptySlot() {
		ZhenRongActivity zr = lineup();
		// Row 0 holds the one held skill 仁德, so row 1 is the empty slot.
		row(zr, R.id.zhenrong_wugong_list, 1).findViewById(R.id.wugong_layout).performClick();
		ChangeWugongActivity change = StartFlow.current(home, ChangeWugongActivity.class);
		item(change.findViewById(R.id.lv_shouye_zb), "七探蛇盘枪").findViewById(R.id.pub_btn_qianghua).performClick();
		change.findViewById(R.id.ghzb_queding_btn).performClick();
		ZhenRongActivity back = StartFlow.current(home, ZhenRongActivity.class);
		// row() runs again on the screen that comes back, because the list is filled anew there.
		assertTrue(GameHost.texts(row(back, R.id.zhenrong_wugong_list, 1)).contains("七探蛇盘枪"));
	}

	@Test
	public void armourFillsTheEmptySlot() {
		ZhenRongActivity zr = lineup();
		// Row 0 holds the weapon 亮银枪, so row 1 is the free slot the spare 铁甲 goes into.
		row(zr, R.id.zhenrong_zhuangbei_list, 1).findViewById(R.id.wugong_layout).performClick();
		ChangeZhuangBeiActivity change = StartFlow.current(home, ChangeZhuangBeiActivity.class);
		item(change.findViewById(R.id.lv_shouye_zb), "铁甲").findViewById(R.id.pub_btn_qianghua).performClick();
		change.findViewById(R.id.ghzb_queding_btn).performClick();
		ZhenRongActivity back = StartFlow.current(home, ZhenRongActivity.class);
		assertTrue(GameHost.texts(row(back, R.id.zhenrong_zhuangbei_list, 1)).contains("铁甲"));
	}

	@Test
	public void equippedItemOpensTheEnhanceScreen() {
		ZhenRongActivity zr = lineup();
		// Tapping a filled slot opens a dialog; its qianghua_zb_btn leads to the enhance screen
		// for that item.
		row(zr, R.id.zhenrong_zhuangbei_list, 0).findViewById(R.id.wugong_layout).performClick();
		dialogWith(R.id.qianghua_zb_btn).findViewById(R.id.qianghua_zb_btn).performClick();
		ZhuangBeiQianghuaActivity qh = StartFlow.current(home, ZhuangBeiQianghuaActivity.class);
		// The enhance screen fills in after its own request, hence the wait for the item's name.
		GameHost.waitFor("the item", () -> GameHost.texts(qh).contains("亮银枪"));
	}

	@Test
	public void insightFeedsASkillToTheSkill() {
		ZhenRongActivity zr = lineup();
		// On a filled skill slot, the same dialog button opens the insight (参悟) screen.
		row(zr, R.id.zhenrong_wugong_list, 0).findViewById(R.id.wugong_layout).performClick();
		dialogWith(R.id.qianghua_zb_btn).findViewById(R.id.qianghua_zb_btn).performClick();
		WuGongCanWuActivity canwu = StartFlow.current(home, WuGongCanWuActivity.class);
		// Picks the spare 基础拳法 as the skill to be fed by clicking its tile's image.
		item(canwu.findViewById(R.id.jineng_gridview), "基础拳法").findViewById(R.id.iv_jineng_canwu_gv).performClick();
		canwu.findViewById(R.id.jineng_canwu).performClick();
		// Only the toast's opening is checked, since the rest of its text is not fixed here.
		GameHost.waitFor("the insight toast", () -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
				.startsWith("参悟点提升"));
	}

	@Test
	public void insightWithoutFodderIsRefused() {
		ZhenRongActivity zr = lineup();
		row(zr, R.id.zhenrong_wugong_list, 0).findViewById(R.id.wugong_layout).performClick();
		dialogWith(R.id.qianghua_zb_btn).findViewById(R.id.qianghua_zb_btn).performClick();
		WuGongCanWuActivity canwu = StartFlow.current(home, WuGongCanWuActivity.class);
		// Nothing is picked as fodder before the button, so the screen refuses with the
		// selectxiaohaowugong toast.
		canwu.findViewById(R.id.jineng_canwu).performClick();
		waitToast(zr.getString(R.string.selectxiaohaowugong));
	}

	@Test
	public void aKismetGoesIntoTheFirstPlace() {
		// One kismet with GenID 0 and Place 0, which is not yet placed.
		server.answer("GroupKismet_GetList", "<NewDataSet><Table><ID>70001</ID><GenID>0</GenID><KismetID>15001</KismetID>"
				+ "<KismetLV>2</KismetLV><KismetType>1</KismetType><KismetValue>30</KismetValue><Place>0</Place><KismetArea>1</KismetArea>"
				+ "<KismetEXP>0</KismetEXP><Kismetgrade>1</Kismetgrade><name>天罡</name><IsDelete>0</IsDelete><KPrice>100</KPrice></Table></NewDataSet>");
		ZhenRongActivity zr = lineup();
		// the image below the equipment rows switches the lists to the kismet places
		assertFalse(row(zr, R.id.zhenrong_wugong_list, 0).findViewById(R.id.mingge_img_bg).isShown());
		// Row 3 of the equipment list is the foot image rather than an item row.
		View foot = row(zr, R.id.zhenrong_zhuangbei_list, 3);
		// Reads, through the shadow, which drawable resource the image was built from.
		assertEquals(R.drawable.zhengrong_foot_mingge, shadowOf(((ImageView) foot).getDrawable()).getCreatedFromResId());
		foot.performClick();
		// Gives the switch to the kismet places time to finish before the rows are read again.
		GameHost.pass(300);
		assertFalse(row(zr, R.id.zhenrong_wugong_list, 0).findViewById(R.id.image).isShown());
		// After the switch, row 0 offers kismet_layout, which opens the kismet change screen.
		row(zr, R.id.zhenrong_wugong_list, 0).findViewById(R.id.kismet_layout).performClick();
		MingGeChangActivity change = StartFlow.current(home, MingGeChangActivity.class);
		item(change.findViewById(R.id.mingge_listview), "天罡").findViewById(R.id.mingge_update).performClick();
		change.findViewById(R.id.mingge_change_btn).performClick();
		waitToast(zr.getString(R.string.kismet_change_success));
	}

	@Test
	public void passingSkillOpensTheTransferScreen() {
		ZhenRongActivity zr = lineup();
		generalPopup(zr);
		dialogWith(R.id.rw_chuangong_btn).findViewById(R.id.rw_chuangong_btn).performClick();
		// Passes as long as the transfer screen becomes the current one in the tab.
		StartFlow.current(home, ChuangongActivity.class);
	}
}
