/*
 * Covers the 抢夺/历练 pages: skill chapters, silver targets and equipment fragments. open() sets the
 * sect to level 30, taps the home screen's loot button and waits for the chapter grid; page()
 * moves the pager by its icon strip. The static helpers (item, dialogWith, waitToast, backFrom,
 * fight, closeResult, resume) are also used by LineupTest. A loot runs in this order: click a
 * target, fight(home) waits for FightingActivity1 to finish, closeResult shuts the result screen,
 * and resume(home) pauses and resumes the host so the tab screen can show its drop or notice
 * dialog.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.db.DataSkillHelper;
import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** Loot and training (抢夺 / 历练): skill chapters, equipment fragments and silver targets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured and broken into lines as on a phone
public class LootTest {

	/**
	 * The stub server; each test changes its replies before it triggers the matching request.
	 */
	private GameServer server;
	/**
	 * Set by open(); StartFlow and the fight helpers read the current screen through it.
	 */
	private TabHostActivity home;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
		// Cleared so settle() does not wait on a progress dialog from an earlier test.
		TopActivity.mProgress = null;
	}

	/** Lets the last request of the test come back (its waiting dialog closes), so its reply lands in this test. */
	@After
	public void settle() {
		// It passes when no progress dialog exists or the last one has closed.
		GameHost.waitFor("the last reply", () -> TopActivity.mProgress == null || !TopActivity.mProgress.isShowing());
	}

	/** 首页 → 抢夺 at level 30 (the silver page opens at 25), with the three lists loaded. */
	private LilianActivity open() {
		// Set before StartFlow.home() so the sect that loads is already level 30.
		server.set("Level", "30");
		home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_qiangduo).performClick();
		LilianActivity lilian = StartFlow.current(home, LilianActivity.class);
		// The grid may not be inflated yet, hence the null check; a child count above zero means
		// the chapter tiles are drawn.
		GameHost.waitFor("the chapters", () -> lilian.findViewById(R.id.canzhang_gridview) != null
				&& ((ViewGroup) lilian.findViewById(R.id.canzhang_gridview)).getChildCount() > 0);
		return lilian;
	}

	/** Switches the pager with the icon strip at the top (0 chapters, 1 silver, 2 fragments, 3 mines). */
	static void page(LilianActivity lilian, int i) {
		((ViewGroup) lilian.findViewById(R.id.zhengrong_touxiang_layout)).getChildAt(i)
				.findViewById(R.id.zhengrong_person_img_small).performClick();
		// Lets the pager finish moving before a test reads the new page.
		GameHost.pass(500);
	}

	/** The row or tile of a list that shows text. */
	static View item(View list, String text) {
		// row() is called again after the wait instead of keeping the match found inside the
		// lambda.
		GameHost.waitFor("a row with " + text, () -> row(list, text) != null);
		return row(list, text);
	}

	private static View row(View list, String text) {
		// Only direct children that are laid out are searched, so list must be the adapter view
		// itself, and rows scrolled out of sight are not found.
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			View child = ((ViewGroup) list).getChildAt(i);
			if (GameHost.texts(child).contains(text)) {
				return child;
			}
		}
		return null;
	}

	/** The full-screen activity that was started (animation) finishes: the tab screens pause and resume. */
	static void backFrom(TabHostActivity home, Class<?> started) {
		// getNextStartedActivity takes the oldest started intent off the queue. The activity
		// itself never runs; the pause and resume below stand in for its finishing.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started.getSimpleName() + " not started", next);
		// Compares the full class name, so another activity started first fails here rather than
		// being skipped.
		assertEquals(started.getName(), next.getComponent().getClassName());
		resume(home);
	}

	/** Plays the fight that was started on the reply, from its first action to its end. */
	static FightingActivity1 fight(TabHostActivity home) {
		// The fight plays through its actions on its own; isFinishing turns true once it calls
		// finish() at the end.
		FightingActivity1 fight = GameHost.next(home, FightingActivity1.class);
		GameHost.waitFor("the fight's end", fight::isFinishing);
		return fight;
	}

	/** The fight's result screen (a loot of 残章 or 碎片 shows it) is closed. */
	static void closeResult(FightingActivity1 fight) {
		FightFinishActivity result = GameHost.next(fight, FightFinishActivity.class);
		// The stub fight lasts one round, which this result screen must show.
		assertTrue(GameHost.texts(result).contains("战斗回合数: 1"));
		result.findViewById(R.id.btn_fight_finish_close).performClick();
	}

	/** The full-screen activities on top finish: the tab screens pause and resume. */
	static void resume(TabHostActivity home) {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		// Pause then resume, in that order, as the host sees it when a full-screen activity over
		// it closes.
		in.callActivityOnPause(home);
		in.callActivityOnResume(home);
		// Lets the work started in onResume run before the test goes on.
		GameHost.pass(100);
	}

	/** The showing dialog that holds the view id (progress dialogs come and go on top). */
	static View dialogWith(int id) {
		GameHost.waitFor("a dialog with " + id, () -> find(id) != null);
		return find(id);
	}

	private static View find(int id) {
		// Returns the decor view of the first showing dialog that holds id, so callers can also
		// reach other views of that dialog.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d.getWindow().getDecorView();
			}
		}
		return null;
	}

	/** What a player reads of the dialog's text view id. */
	private static String shown(View dialog, int id) {
		// shownText reads what the player sees, as laid out under the native graphics mode set on
		// the class.
		return GameHost.shownText((TextView) dialog.findViewById(id));
	}

	static void waitToast(String text) {
		// Only the latest toast is compared, so a matching toast that a newer one replaced is
		// missed.
		GameHost.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void openingShowsChaptersTargetsAndFragments() {
		LilianActivity lilian = open();
		assertNotNull(item(lilian.findViewById(R.id.canzhang_gridview), "仁德"));
		// The tile for 七探蛇盘枪 shows how many of its chapters the sect holds.
		assertTrue(GameHost.texts(item(lilian.findViewById(R.id.canzhang_gridview), "七探蛇盘枪")).contains("1/3"));
		page(lilian, 1);
		// The silver targets load after the page switch, so the wait covers their request.
		GameHost.waitFor("the targets", () -> GameHost.texts(lilian).contains("青龙门"));
		page(lilian, 2);
		// A fragment tile reading 4/4 is the complete set used by
		// completeFragmentsCombineIntoEquipment.
		assertNotNull(item(lilian.findViewById(R.id.suipian_gridview), "4/4"));
	}

	@Test
	public void changeBringsNewSilverTargets() {
		LilianActivity lilian = open();
		page(lilian, 1);
		// Set after the page has loaded, so only the change click meets this single new target.
		server.answer("GetSilverLootGroup", "<NewDataSet><Table><GroupID>200009</GroupID><GroupName>飞燕帮</GroupName>"
				+ "<FoeGenID>1003;</FoeGenID><Level>27</Level><Silver>900</Silver><CZ_Number>0</CZ_Number></Table></NewDataSet>");
		lilian.findViewById(R.id.silver_change_foe).performClick();
		GameHost.waitFor("the new target", () -> GameHost.texts(lilian).contains("飞燕帮"));
	}

	@Test
	public void lootingSilverFightsAndShowsTheSilverWon() {
		LilianActivity lilian = open();
		page(lilian, 1);
		item(lilian.findViewById(R.id.silver_listView), "青龙门").findViewById(R.id.btn_duocanzhang_list).performClick();
		fight(home);
		resume(home);
		// The notice is silver_success, the 800 won, then the silver word, with no spaces between.
		assertEquals(lilian.getString(R.string.silver_success) + "800" + lilian.getString(R.string.silver),
				shown(dialogWith(R.id.tv_silver_notice), R.id.tv_silver_notice));
		// The sect's yuanqi as stored in the application after the loot.
		assertEquals("49", lilian.getSuiApplication().getMenpaiInfo().groupYuanqi);
	}

	@Test
	public void protectedSilverTargetCannotBeLooted() {
		// With LootSilverPK answered by "-3", the screen refuses the loot with the protected toast
		// and starts no fight.
		server.answer("LootSilverPK", "-3");
		LilianActivity lilian = open();
		page(lilian, 1);
		item(lilian.findViewById(R.id.silver_listView), "青龙门").findViewById(R.id.btn_duocanzhang_list).performClick();
		waitToast(lilian.getString(R.string.silver_duo_protected));
	}

	@Test
	public void completeChaptersCombineIntoASkill() {
		LilianActivity lilian = open();
		item(lilian.findViewById(R.id.canzhang_gridview), "仁德").findViewById(R.id.canzhang_duo).performClick();
		// Combining starts QHAnimActivity; backFrom stands in for its end, after which the result
		// toast appears.
		backFrom(home, QHAnimActivity.class);
		waitToast(lilian.getString(R.string.czpinghesucceed));
		// The local skill store now holds record 60002 with skill 3001 (仁德).
		assertEquals("3001", new DataSkillHelper(lilian).getSkillInfoNew("60002").SkillID);
	}

	@Test
	public void failedCombineSaysSo() {
		// With IntSkillPiece answered by "0", the same flow ends in the failure toast.
		server.answer("IntSkillPiece", "0");
		LilianActivity lilian = open();
		item(lilian.findViewById(R.id.canzhang_gridview), "仁德").findViewById(R.id.canzhang_duo).performClick();
		backFrom(home, QHAnimActivity.class);
		waitToast(lilian.getString(R.string.czpinghefail));
	}

	@Test
	public void chapterIsSoldAfterConfirming() {
		LilianActivity lilian = open();
		item(lilian.findViewById(R.id.canzhang_gridview), "七探蛇盘枪").findViewById(R.id.canzhang_img).performClick();
		// Tapping a chapter's image opens a dialog whose sell button opens a second confirm
		// dialog.
		dialogWith(R.id.canzhang_sell).findViewById(R.id.canzhang_sell).performClick();
		View sell = dialogWith(R.id.canzhang_sell_submit);
		// The confirm dialog shows the price of 300.
		assertTrue(GameHost.texts(sell).contains("300"));
		sell.findViewById(R.id.canzhang_sell_submit).performClick();
		waitToast(lilian.getString(R.string.czsalesucceed));
	}

	@Test
	public void lootingAChapterFromATargetShowsTheDrop() {
		LilianActivity lilian = open();
		item(lilian.findViewById(R.id.canzhang_gridview), "七探蛇盘枪").findViewById(R.id.canzhang_duo).performClick();
		DuoCanZhangActivity duo = StartFlow.current(home, DuoCanZhangActivity.class);
		item(duo.findViewById(R.id.lv_duocanzhang), "朱雀阁").findViewById(R.id.btn_duocanzhang_list).performClick();
		// The result screen is closed before resume, since the drop dialog shows only after the
		// tab screens come back.
		closeResult(fight(home));
		resume(home);
		View drop = dialogWith(R.id.tv_dialog_getcanzhang_name);
		assertEquals("获得武功残章", shown(drop, R.id.tv_dialog_getcanzhang_title));
		assertEquals("七探蛇盘枪残章2", shown(drop, R.id.tv_dialog_getcanzhang_name));
	}

	@Test
	public void withoutYuanqiTheDialogBuysSome() {
		// With 0 of 50 yuanqi, a loot attempt opens the buy-yuanqi dialog instead of a fight.
		server.set("Yuanqi", "0/50");
		LilianActivity lilian = open();
		item(lilian.findViewById(R.id.canzhang_gridview), "七探蛇盘枪").findViewById(R.id.canzhang_duo).performClick();
		DuoCanZhangActivity duo = StartFlow.current(home, DuoCanZhangActivity.class);
		item(duo.findViewById(R.id.lv_duocanzhang), "朱雀阁").findViewById(R.id.btn_duocanzhang_list).performClick();
		dialogWith(R.id.btn_dialog_novit_go).findViewById(R.id.btn_dialog_novit_go).performClick();
		waitToast("恭喜主公获得12点元气!");
		// The bought 12 is written into the sect info the application holds.
		assertEquals("12", duo.getSuiApplication().getMenpaiInfo().groupYuanqi);
	}

	@Test
	public void buyingYuanqiWithoutIngotsIsRefused() {
		server.set("Yuanqi", "0/50");
		// With GoodsEatPHYVIT answered by "-26", the buy is refused with the not-enough-ingots
		// toast.
		server.answer("GoodsEatPHYVIT", "-26");
		LilianActivity lilian = open();
		item(lilian.findViewById(R.id.canzhang_gridview), "七探蛇盘枪").findViewById(R.id.canzhang_duo).performClick();
		DuoCanZhangActivity duo = StartFlow.current(home, DuoCanZhangActivity.class);
		item(duo.findViewById(R.id.lv_duocanzhang), "朱雀阁").findViewById(R.id.btn_duocanzhang_list).performClick();
		dialogWith(R.id.btn_dialog_novit_go).findViewById(R.id.btn_dialog_novit_go).performClick();
		waitToast("您的元宝不足!");
	}

	@Test
	public void completeFragmentsCombineIntoEquipment() {
		LilianActivity lilian = open();
		page(lilian, 2);
		item(lilian.findViewById(R.id.suipian_gridview), "4/4").findViewById(R.id.suipian_duo).performClick();
		backFrom(home, QHAnimActivity.class);
		waitToast(lilian.getString(R.string.sppinghesucceed));
		// The local equipment store now has the row with ID 50002.
		assertNotNull(new DataEquHelper(lilian).getEquInfo("e.ID='50002'"));
	}

	@Test
	public void fragmentIsSoldAfterConfirming() {
		LilianActivity lilian = open();
		page(lilian, 2);
		item(lilian.findViewById(R.id.suipian_gridview), "2/4").findViewById(R.id.suipian_img).performClick();
		dialogWith(R.id.suipian_sell).findViewById(R.id.suipian_sell).performClick();
		dialogWith(R.id.suipian_sell_submit).findViewById(R.id.suipian_sell_submit).performClick();
		waitToast(lilian.getString(R.string.spsalesucceed));
	}

	/** 抢夺 → 装备 → the fragment 2/4: the screen of its targets, with 玄武寨's row. */
	private DuoSuiPianActivity fragmentTargets() {
		LilianActivity lilian = open();
		page(lilian, 2);
		item(lilian.findViewById(R.id.suipian_gridview), "2/4").findViewById(R.id.suipian_duo).performClick();
		DuoSuiPianActivity duo = StartFlow.current(home, DuoSuiPianActivity.class);
		// Waits for 玄武寨's row so callers can click it at once.
		item(duo.findViewById(R.id.lv_duocanzhang), "玄武寨");
		return duo;
	}

	/** Loots the fragment from 玄武寨, plays the fight and closes its result: the dialog then shown holds view id. */
	private View lootFragment(int id) {
		item(fragmentTargets().findViewById(R.id.lv_duocanzhang), "玄武寨").findViewById(R.id.btn_duocanzhang_list).performClick();
		// Closing the result before resume matches the order that
		// lootingAChapterFromATargetShowsTheDrop uses.
		closeResult(fight(home));
		resume(home);
		return dialogWith(id);
	}

	@Test
	public void lootingAFragmentShowsTheDrop() {
		View drop = lootFragment(R.id.tv_dialog_getcanzhang_name);
		assertEquals("获得装备碎片", shown(drop, R.id.tv_dialog_getcanzhang_title));
		assertEquals("恭喜获得铁甲碎片2！", shown(drop, R.id.tv_dialog_getcanzhang_congratulation));
	}

	@Test
	public void shieldedFragmentTargetCannotBeLooted() {
		// With LootEquPiecePK answered by "-3", the toast tells of the other side's shield and no
		// fight starts.
		server.answer("LootEquPiecePK", "-3");
		item(fragmentTargets().findViewById(R.id.lv_duocanzhang), "玄武寨").findViewById(R.id.btn_duocanzhang_list).performClick();
		waitToast("主公，对方使用过免战牌，6小时内无法抢夺！");
	}

	@Test
	public void changeBringsNewFragmentTargets() {
		DuoSuiPianActivity duo = fragmentTargets();
		// Only the header the screen fills shows (the home one would read 0/0).
		assertFalse(GameHost.texts(duo).contains("0/0"));
		// Set after the screen's first load, so only the change click meets this new target.
		server.answer("GetEquPieceFoe", "<NewDataSet><Table><GroupID>200009</GroupID><GroupName>飞燕帮</GroupName><Equid>50003</Equid>"
				+ "<Level>27</Level><SP_Number>2</SP_Number><FoeGenID>1003;</FoeGenID></Table></NewDataSet>");
		TextView change = (TextView) duo.findViewById(R.id.btn_duocanzhang_changeduishou);
		assertEquals("换一批", GameHost.shownText(change));
		change.performClick();
		assertNotNull(item(duo.findViewById(R.id.lv_duocanzhang), "飞燕帮"));
	}

	@Test
	public void lostFragmentFightSaysSo() {
		// A one-round fight reply that the screen takes as lost, so the failure notice shows
		// instead of a drop.
		server.answer("LootEquPiecePK", "<PKInfo><VIG>80#100</VIG><Array1>1045,100#1020,900</Array1><PK1>B;P;1020;1045;100;0;0</PK1>"
				+ "<Array2></Array2><PK2></PK2><GetInfo>0;0;0;0;0</GetInfo><NewLevel></NewLevel><UpgradeMsg></UpgradeMsg>"
				+ "<TitleMsg></TitleMsg><BuffInfo></BuffInfo><TacticsInfo>0;0</TacticsInfo></PKInfo>");
		assertEquals("败给对手，未能获取碎片", shown(lootFragment(R.id.tv_falidcanzhang_notice), R.id.tv_falidcanzhang_notice));
	}
}
