/*
 * Checks the equipment screens reached from 首页 → 装备: the list, selling, enhancing, merging and
 * refining. Most tests answer GetEquInfoNew with BAG_OF_EQUIPMENT so the bag holds known items,
 * then open the list, pick a row by its text and tap one of its buttons. Results are read from the
 * screen, from the fading notice dialog through notice, or from stored records through stored.
 * Error replies given to the server are checked to leave the stored items unchanged.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.uc.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.GameServer;

/** The equipment screen (首页 → 装备): list, sell, enhance, merge, refine. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentTest {

	/** Two unworn 青釭剑 (weapon, rank 1, same EquID) and an unworn 铁甲 (armour, rank 3). */
	static final String BAG_OF_EQUIPMENT = "<NewDataSet>" + row("50001", "2002", "1", "45", "0")
			+ row("50002", "2002", "1", "45", "0") + row("50003", "2004", "1", "0", "20") + "</NewDataSet>";

	/**
	 * Recreated by boot for each test.
	 */
	private GameServer server;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
	}

	/**
	 * Builds one Table record of the equipment answer. Unworn items get GenID 0 and an empty
	 * GenName; price, HP, MAG, Place, Crit, refining and God are fixed, with God at 0.
	 */
	private static String row(String id, String equId, String level, String att, String def) {
		return "<Table><ID>" + id + "</ID><GenID>0</GenID><GenName></GenName><EquID>" + equId + "</EquID><EquLevel>" + level
				+ "</EquLevel><EquPrice>100</EquPrice><HP>0</HP><ATT>" + att + "</ATT><DEF>" + def
				+ "</DEF><MAG>0</MAG><Place>0</Place><Crit>0</Crit><RefiningLevel>0</RefiningLevel>"
				+ "<RefiningValue>0</RefiningValue><God>0</God></Table>";
	}

	private ZhuangBeiActivity open(TabHostActivity home) {
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_zhuangbei).performClick();
		ZhuangBeiActivity zb = StartFlow.current(home, ZhuangBeiActivity.class);
		// Waits until the list has laid out more than one child.
		GameHost.waitFor("the equipment rows", () -> ((ListView) zb.findViewById(R.id.lv_shouye_zb)).getChildCount() > 1);
		return zb;
	}

	/** The list row (or any child of group) that shows text. */
	static View row(ViewGroup group, String text, int index) {
		// seen counts only matching children, because the && skips seen++ when the text is absent;
		// index 1 with two 青釭剑 rows returns the second.
		int seen = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (StartFlow.withText(child, text) != null && seen++ == index) {
				return child;
			}
		}
		// The message lists every text in group, to show what was there instead.
		throw new AssertionError("no row " + index + " with " + text + " in " + GameHost.texts(group));
	}

	/** The text of the latest notice dialog (it fades away by itself, so it is read by id). */
	static String notice() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A missing dialog or text view yields an empty string, so a contains check on it is
		// simply false instead of throwing.
		TextView tv = d == null ? null : (TextView) d.findViewById(R.id.tv_dialog_move);
		return tv == null ? "" : tv.getText().toString();
	}

	private EquInfo stored(ZhuangBeiActivity zb, String id) {
		// Scans every record DataEquHelper returns for these arguments and returns null when none
		// has the ID; the sale and merge tests use null to tell that an item is gone.
		for (EquInfo e : new DataEquHelper(zb).getEquInfoListNew(0, "", null)) {
			if (e.ID.equals(id)) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void listShowsTheGeneralsEquipment() {
		ZhuangBeiActivity zb = open(StartFlow.home());
		List<String> texts = GameHost.texts(zb.findViewById(R.id.lv_shouye_zb));
		// The booted bag includes 亮银枪, worn by 蔡文姬.
		assertTrue(texts.toString(), texts.contains("亮银枪"));
		assertTrue(texts.toString(), texts.contains("装备于蔡文姬"));
	}

	@Test
	public void mergedItemShowsItsMergeLevel() {
		// String.replace swaps every God value, so all three items are answered with God 1.
		server.answer("GetEquInfoNew", BAG_OF_EQUIPMENT.replace("<God>0<", "<God>1<"));
		ZhuangBeiActivity zb = open(StartFlow.home());
		row((ListView) zb.findViewById(R.id.lv_shouye_zb), "青釭剑", 0).findViewById(R.id.pub_ll_icon).performClick();
		// Tapping the icon opens a detail dialog whose merge-level text must show 1级.
		TextView level = (TextView) StartFlow.dialog().findViewById(R.id.tv_equhclv);
		assertTrue(level.isShown());
		assertEquals("1级", level.getText().toString());
	}

	@Test
	public void sellingTickedItemsAddsTheSilver() {
		server.answer("GetEquInfoNew", BAG_OF_EQUIPMENT);
		ZhuangBeiActivity zb = open(StartFlow.home());
		// Switches to the armour tab, where 铁甲 is the bag's one armour item.
		zb.findViewById(R.id.rb_fuzhuang).performClick();
		// The first sale tap comes before ticking and the second comes after 铁甲 is ticked; only
		// the second is followed by the sale notice.
		zb.findViewById(R.id.zb_sale_btn).performClick();
		ListView lv = (ListView) zb.findViewById(R.id.lv_shouye_zb);
		// Waiting for no pending layout makes sure the row belongs to the armour tab's list, not
		// to the list from before the switch.
		GameHost.waitFor("the armour row", () -> !lv.isLayoutRequested() && StartFlow.withText(lv, "铁甲") != null);
		row(lv, "铁甲", 0).findViewById(R.id.pub_btn_qianghua).performClick();
		zb.findViewById(R.id.zb_sale_btn).performClick();
		// Silver goes from 5000 to 5200, and record 50003 is removed from the store.
		GameHost.waitFor("the sale notice", () -> notice().contains("出售成功，获得200银两"));
		assertEquals("5200", ((TextView) zb.findViewById(R.id.menpai_yinyuanbaoshu_tv)).getText().toString());
		assertEquals(null, stored(zb, "50003"));
	}

	@Test
	public void refusedSaleKeepsTheItem() {
		server.answer("GetEquInfoNew", BAG_OF_EQUIPMENT);
		// With EquInfoSell answering -1, the sale fails, silver stays 5000 and record 50003
		// remains.
		server.answer("EquInfoSell", "-1");
		ZhuangBeiActivity zb = open(StartFlow.home());
		zb.findViewById(R.id.rb_fuzhuang).performClick();
		zb.findViewById(R.id.zb_sale_btn).performClick();
		ListView lv = (ListView) zb.findViewById(R.id.lv_shouye_zb);
		GameHost.waitFor("the armour row", () -> !lv.isLayoutRequested() && StartFlow.withText(lv, "铁甲") != null);
		row(lv, "铁甲", 0).findViewById(R.id.pub_btn_qianghua).performClick();
		zb.findViewById(R.id.zb_sale_btn).performClick();
		GameHost.waitFor("the failure notice", () -> notice().contains("出售失败"));
		assertEquals("5000", ((TextView) zb.findViewById(R.id.menpai_yinyuanbaoshu_tv)).getText().toString());
		assertTrue(stored(zb, "50003") != null);
	}

	@Test
	public void enhancingRaisesTheLevelAndStoresIt() {
		server.answer("GetEquInfoNew", BAG_OF_EQUIPMENT);
		TabHostActivity home = StartFlow.home();
		ZhuangBeiActivity zb = open(home);
		row((ListView) zb.findViewById(R.id.lv_shouye_zb), "青釭剑", 0).findViewById(R.id.pub_btn_qianghua).performClick();
		ZhuangBeiQianghuaActivity qh = StartFlow.current(home, ZhuangBeiQianghuaActivity.class);
		qh.findViewById(R.id.zbqh_qh).performClick();
		// the before/after block (its layout holds placeholder values) shows once the reply is applied
		GameHost.waitFor("the result", () -> qh.findViewById(R.id.qianghuachange_ll).getVisibility() == View.VISIBLE);
		// One enhance takes item 50001 from level 1 to 2 and its attack from 45 to 50, both on
		// screen and in the stored record.
		assertEquals("2", ((TextView) qh.findViewById(R.id.zbqh_lv_next_tv)).getText().toString());
		assertEquals("50", ((TextView) qh.findViewById(R.id.zbqh_equ_next_tv)).getText().toString());
		assertEquals("2", stored(zb, "50001").EquLevel);
		assertEquals("50", stored(zb, "50001").ATT);
	}

	@Test
	public void enhancingWithoutEnoughSilverSaysSo() {
		server.answer("GetEquInfoNew", BAG_OF_EQUIPMENT);
		// EquInfo_Intensify answering -27 brings the not-enough-silver notice, read from the
		// latest dialog's texts, and the level stays 1.
		server.answer("EquInfo_Intensify", "-27");
		TabHostActivity home = StartFlow.home();
		ZhuangBeiActivity zb = open(home);
		row((ListView) zb.findViewById(R.id.lv_shouye_zb), "青釭剑", 0).findViewById(R.id.pub_btn_qianghua).performClick();
		ZhuangBeiQianghuaActivity qh = StartFlow.current(home, ZhuangBeiQianghuaActivity.class);
		qh.findViewById(R.id.zbqh_qh).performClick();
		GameHost.waitFor("the silver notice", () -> ShadowDialog.getLatestDialog() != null
				&& GameHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(qh.getString(R.string.noenoughyingliang)));
		assertEquals("1", stored(zb, "50001").EquLevel);
	}

	@Test
	public void oneKeyEnhanceShowsTheCountAndCost() {
		server.set("Level", "15");
		server.answer("GetEquInfoNew", BAG_OF_EQUIPMENT);
		TabHostActivity home = StartFlow.home();
		ZhuangBeiActivity zb = open(home);
		row((ListView) zb.findViewById(R.id.lv_shouye_zb), "青釭剑", 0).findViewById(R.id.pub_btn_qianghua).performClick();
		ZhuangBeiQianghuaActivity qh = StartFlow.current(home, ZhuangBeiQianghuaActivity.class);
		qh.findViewById(R.id.zbqh_onekey).performClick();
		GameHost.waitFor("the new level", () -> "5".equals(((TextView) qh.findViewById(R.id.zbqh_lv_next_tv)).getText().toString()));
		// One-key enhance goes from level 1 to 5, and the fields then show a count of 4 and a cost
		// of 800.
		assertEquals("4", ((TextView) qh.findViewById(R.id.haveylnum_tv)).getText().toString());
		assertEquals("800", ((TextView) qh.findViewById(R.id.needylnum_tv)).getText().toString());
		assertEquals("5", stored(zb, "50001").EquLevel);
	}

	private ZhuangbeiHechengActivity pick(TabHostActivity home, ZhuangbeiHechengActivity hc, int slot) {
		// Slot 1 opens the first frame; any other value opens the second.
		hc.findViewById(slot == 1 ? R.id.zb_hecheng_iv_fl : R.id.zb_hecheng_iv_fl2).performClick();
		ChangeZhuangBeiActivity picker = StartFlow.current(home, ChangeZhuangBeiActivity.class);
		ListView lv = (ListView) picker.findViewById(R.id.lv_shouye_zb);
		GameHost.waitFor("the picker rows", () -> StartFlow.withText(lv, "青釭剑") != null);
		// Each slot takes the first 青釭剑 row the picker shows.
		row(lv, "青釭剑", 0).findViewById(R.id.pub_btn_qianghua).performClick();
		picker.findViewById(R.id.ghzb_queding_btn).performClick();
		// The merge screen is looked up again after the picker is confirmed, and that instance is
		// what the caller uses next.
		return StartFlow.current(home, ZhuangbeiHechengActivity.class);
	}

	@Test
	public void mergingTwoItemsKeepsTheFirstWithNewStats() {
		server.answer("GetEquInfoNew", BAG_OF_EQUIPMENT);
		TabHostActivity home = StartFlow.home();
		ZhuangBeiActivity zb = open(home);
		zb.findViewById(R.id.zb_merge_btn).performClick();
		ZhuangbeiHechengActivity hc = StartFlow.current(home, ZhuangbeiHechengActivity.class);
		// The inner pick fills slot 1 and returns the merge screen, on which the outer pick then
		// fills slot 2.
		hc = pick(home, pick(home, hc, 1), 2);
		hc.findViewById(R.id.zbhc_hecheng_btn).performClick();
		// The merge is done once record 50002 is gone from the store.
		GameHost.waitFor("the merged item", () -> stored(zb, "50002") == null);
		EquInfo kept = stored(zb, "50001") != null ? stored(zb, "50001") : stored(zb, "50002");
		// The kept item has attack 60, up from 45, and its God value is now 1.
		assertEquals("60", kept.ATT);
		assertEquals("1", kept.God);
	}

	@Test
	public void mergingAtTheTopLevelSaysSo() {
		server.answer("GetEquInfoNew", BAG_OF_EQUIPMENT);
		// EquInfo_Synthesis answering -68 brings the top-level notice, and both items stay stored.
		server.answer("EquInfo_Synthesis", "-68");
		TabHostActivity home = StartFlow.home();
		ZhuangBeiActivity zb = open(home);
		zb.findViewById(R.id.zb_merge_btn).performClick();
		ZhuangbeiHechengActivity hc = StartFlow.current(home, ZhuangbeiHechengActivity.class);
		hc = pick(home, pick(home, hc, 1), 2);
		hc.findViewById(R.id.zbhc_hecheng_btn).performClick();
		GameHost.waitFor("the notice", () -> notice().contains("已合成到最高等级"));
		assertTrue(stored(zb, "50001") != null && stored(zb, "50002") != null);
	}

	@Test
	public void refiningAddsTheStoneValueAndStoresIt() {
		server.set("Level", "18");
		server.answer("GetEquInfoNew", BAG_OF_EQUIPMENT);
		TabHostActivity home = StartFlow.home();
		ZhuangBeiActivity zb = open(home);
		row((ListView) zb.findViewById(R.id.lv_shouye_zb), "青釭剑", 0).findViewById(R.id.pub_btn_jinglian).performClick();
		ZhuangBeiJingLianActivity jl = StartFlow.current(home, ZhuangBeiJingLianActivity.class);
		// The refining stone is found by its label text and tapped.
		StartFlow.withText(jl.getWindow().getDecorView(), "精炼石 精炼值+1").performClick();
		GameHost.waitFor("the result", () -> ((TextView) jl.findViewById(R.id.zbjl_result_tv)).getText().toString().startsWith("精炼成功"));
		// One stone raises the stored refining value from 0, as in the bag, to 1.
		assertEquals("1", stored(zb, "50001").refiningValue);
	}

	@Test
	public void refusedRefiningChangesNothing() {
		server.set("Level", "18");
		server.answer("GetEquInfoNew", BAG_OF_EQUIPMENT);
		// EquInfo_Refining answering -1 brings the failure notice, and the stored refining value
		// stays 0.
		server.answer("EquInfo_Refining", "-1");
		TabHostActivity home = StartFlow.home();
		ZhuangBeiActivity zb = open(home);
		row((ListView) zb.findViewById(R.id.lv_shouye_zb), "青釭剑", 0).findViewById(R.id.pub_btn_jinglian).performClick();
		ZhuangBeiJingLianActivity jl = StartFlow.current(home, ZhuangBeiJingLianActivity.class);
		StartFlow.withText(jl.getWindow().getDecorView(), "精炼石 精炼值+1").performClick();
		GameHost.waitFor("the notice", () -> notice().equals("精炼失败"));
		assertEquals("0", stored(zb, "50001").refiningValue);
	}
}
