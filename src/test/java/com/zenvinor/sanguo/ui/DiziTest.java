/*
 * Exercises the disciple screens reached from 首页 → 弟子: the list, training with pills, passing
 * skill, and recruiting or breaking through with souls. Each test sets server values or answers,
 * opens the list with open, taps a row's button, and checks the following activity, a toast or
 * notice. It also checks the general's record, read back from the local database through own or
 * DataDiziHelper. Rows are found by text among the list's attached children, without scrolling.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** Disciples (首页 → 弟子): the list, training, passing skill, souls and break-through. */
@RunWith(RobolectricTestRunner.class)
public class DiziTest {

	/** Souls of 1003 (not owned, enough to recruit) and of 1054 (the player's general, enough to break through); the list names them from the local base table (周瑜, 蔡文姬). */
	private static final String SOULS = "<NewDataSet>"
			+ "<Table><SoulGenID>1003</SoulGenID><GenName>周瑜</GenName><GenRank>3</GenRank><SoulCount>20</SoulCount></Table>"
			+ "<Table><SoulGenID>1054</SoulGenID><GenName>蔡文姬</GenName><GenRank>3</GenRank><SoulCount>40</SoulCount></Table>"
			+ "</NewDataSet>";

	/**
	 * Recreated by boot for each test.
	 */
	private GameServer server;
	/**
	 * Set by open; StartFlow.current and the database helpers use it afterwards.
	 */
	private TabHostActivity home;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
		// Given to every test of this class before any screen opens.
		server.set("Guide", "-1");
	}

	/** 首页 → 弟子, with the list shown. */
	private DiziActivity open() {
		home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_dizi).performClick();
		DiziActivity dizi = StartFlow.current(home, DiziActivity.class);
		// Waiting for the 蔡文姬 row means the list is filled before a test acts on it.
		row(dizi.findViewById(R.id.lv_dizi_show), "蔡文姬");
		return dizi;
	}

	/** The row of a list that shows text. */
	static View row(View list, String text) {
		// Waits until a matching child is attached, then looks it up again to return it.
		GameHost.waitFor("a row with " + text, () -> find(list, text) != null);
		return find(list, text);
	}

	private static View find(View list, String text) {
		// Only attached children are searched, so an off-screen row is never found; the first
		// match wins.
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			View child = ((ViewGroup) list).getChildAt(i);
			if (GameHost.texts(child).contains(text)) {
				return child;
			}
		}
		return null;
	}

	private Dizi own() {
		// Reads general 1054 from the local database, so asserts see what the app stored rather
		// than what the screen shows.
		return new DataDiziHelper(home).getDiziNew("1054", null);
	}

	/** The floating notice (ShowTishiDialog) that was shown last. */
	private static String notice() {
		// StartFlow.dialog is called first so a dialog is up before the latest one is read.
		StartFlow.dialog();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_move)).getText().toString();
	}

	private static boolean shows(Activity a, String text) {
		return GameHost.texts(a).toString().contains(text);
	}

	@Test
	public void listShowsTheDisciplesAndLeadsToTheMarket() {
		DiziActivity dizi = open();
		assertTrue(GameHost.texts(row(dizi.findViewById(R.id.lv_dizi_show), "蔡文姬")).contains("级别：1"));
		// The recruit footer row switches the tab host to the 集市 tab.
		row(dizi.findViewById(R.id.lv_dizi_show), "去集市招募").findViewById(R.id.btn_quchuangjianghu).performClick();
		assertEquals("集市", home.getTabHost().getCurrentTabTag());
	}

	@Test
	public void aCappedDiscipleLeavesTheNextRowsTransferOpen() throws Exception {
		// at sect level 1 the cap is level 2: 蔡文姬 (first row) has reached it, 吕布 (second row) has not
		server.answer("GetGenInfo", "<NewDataSet>" + LineupTest.general("1054", "蔡文姬", 2, true, 1)
				+ LineupTest.general("1020", "吕布", 1, false, 0) + "</NewDataSet>");
		DiziActivity dizi = open();
		ListView list = dizi.findViewById(R.id.lv_dizi_show);
		row(list, "吕布");
		// The tap on the capped first row must not leave the list, so it is the second row's tap
		// that opens ChuangongActivity.
		StartFlow.tap(list, 0, R.id.dizi_chuangong2);
		StartFlow.tap(list, 1, R.id.dizi_chuangong2);
		StartFlow.current(home, ChuangongActivity.class);
	}

	@Test
	public void trainingShowsTheResultAndSavesIt() {
		server.set("Level", "5");
		server.set("Pyd", "20");
		DiziActivity dizi = open();
		row(dizi.findViewById(R.id.lv_dizi_show), "蔡文姬").findViewById(R.id.dizi_peiyang2).performClick();
		PeiYangActivity1 first = StartFlow.current(home, PeiYangActivity1.class);
		// With 20 pills at 12 per training, one training leaves 8, which is checked after saving.
		assertTrue(shows(first, "拥有培养丹：20  每次培养消耗：12"));
		first.findViewById(R.id.py1_peiyang).performClick();
		PeiYangActivity2 result = StartFlow.current(home, PeiYangActivity2.class);
		assertTrue(GameHost.texts(result).toString(), shows(result, "攻击：120 → 123 (+3)"));
		result.findViewById(R.id.py2_save).performClick();
		GameHost.waitFor("the saved training", () -> "培养成功".equals(ShadowToast.getTextOfLatestToast()));
		// Once saved, the stored attack is 123 (from 120) and the defence reads back as 78.
		assertEquals("123", own().IATT);
		assertEquals("78", own().IDEF);
		assertTrue(shows(StartFlow.current(home, PeiYangActivity1.class), "拥有培养丹：8"));
	}

	@Test
	public void trainingWithTooFewPillsIsRefused() {
		server.set("Level", "5");
		// 3 pills are fewer than the 12 a training costs, so the notice shows and the stored
		// attack stays 120.
		server.set("Pyd", "3");
		DiziActivity dizi = open();
		row(dizi.findViewById(R.id.lv_dizi_show), "蔡文姬").findViewById(R.id.dizi_peiyang2).performClick();
		StartFlow.current(home, PeiYangActivity1.class).findViewById(R.id.py1_peiyang).performClick();
		assertEquals("主公，培养丹不足！", notice());
		assertEquals("120", own().IATT);
	}

	@Test
	public void passingSkillGivesExperience() {
		server.set("PutongDan", "3");
		DiziActivity dizi = open();
		row(dizi.findViewById(R.id.lv_dizi_show), "蔡文姬").findViewById(R.id.dizi_chuangong2).performClick();
		ChuangongActivity cg = StartFlow.current(home, ChuangongActivity.class);
		// One ordinary pill is used per pass: 3 becomes 2, and the stored record gains 150
		// experience and reaches level 3.
		assertTrue(shows(cg, "普通神丹：3"));
		cg.findViewById(R.id.cg_putong).performClick();
		GameHost.waitFor("the passed skill", () -> "传功成功，获得经验150".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(GameHost.texts(cg).toString(), shows(cg, "普通神丹：2"));
		assertEquals("150", own().GenSumEXP);
		assertEquals("3", own().GenLevel);
	}

	@Test
	public void passingSkillWithoutPillsIsRefused() {
		DiziActivity dizi = open();
		row(dizi.findViewById(R.id.lv_dizi_show), "蔡文姬").findViewById(R.id.dizi_chuangong2).performClick();
		StartFlow.current(home, ChuangongActivity.class).findViewById(R.id.cg_putong).performClick();
		assertEquals("主公，神丹不足！", notice());
	}

	@Test
	public void soulsRecruitAGeneral() {
		server.answer("GetSoulInfoNew", SOULS);
		DiziActivity dizi = open();
		// The souls list is filled from the SOULS answer.
		dizi.findViewById(R.id.btn_hunpo_info2).performClick();
		HunPoActivity hunpo = StartFlow.current(home, HunPoActivity.class);
		row(hunpo.findViewById(R.id.lv_hunpo_show), "周瑜魂魄").findViewById(R.id.dizi_tupo).performClick();
		// Recruiting from 周瑜's souls goes on to ShouTuActivity, and the new general 1003 is then
		// awaited in the local database.
		GameHost.next(hunpo, ShouTuActivity.class);
		GameHost.waitFor("the recruited general", () -> new DataDiziHelper(home).getDiziNew("1003", null) != null);
		assertEquals("周瑜", new DataDiziHelper(home).getDiziNew("1003", null).GenName);
	}

	@Test
	public void breakThroughRaisesThePotential() {
		server.answer("GetSoulInfoNew", SOULS);
		DiziActivity dizi = open();
		dizi.findViewById(R.id.btn_hunpo_info2).performClick();
		HunPoActivity hunpo = StartFlow.current(home, HunPoActivity.class);
		row(hunpo.findViewById(R.id.lv_hunpo_show), "蔡文姬魂魄").findViewById(R.id.dizi_tupo).performClick();
		HunpoTupoActivity tupo = StartFlow.current(home, HunpoTupoActivity.class);
		tupo.findViewById(R.id.buzhen_submit).performClick();
		// A successful break-through leaves 10 of 蔡文姬's 40 souls and shows the raised potential.
		GameHost.waitFor("the break-through", () -> shows(tupo, "拥有魂魄：10"));
		assertTrue(GameHost.texts(tupo).toString(), shows(tupo, "潜力：(60)"));
	}

	@Test
	public void failedBreakThroughSaysSo() {
		server.answer("GetSoulInfoNew", SOULS);
		// A GenBreak reply of 0 ends the break-through in the failure toast, with all 40 souls
		// kept.
		server.answer("GenBreak", "0");
		DiziActivity dizi = open();
		dizi.findViewById(R.id.btn_hunpo_info2).performClick();
		HunPoActivity hunpo = StartFlow.current(home, HunPoActivity.class);
		row(hunpo.findViewById(R.id.lv_hunpo_show), "蔡文姬魂魄").findViewById(R.id.dizi_tupo).performClick();
		HunpoTupoActivity tupo = StartFlow.current(home, HunpoTupoActivity.class);
		tupo.findViewById(R.id.buzhen_submit).performClick();
		GameHost.waitFor("the refusal", () -> tupo.getString(R.string.tupofail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shows(tupo, "拥有魂魄：40"));
	}
}
