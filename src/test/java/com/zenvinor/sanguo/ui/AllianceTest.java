/*
 * Drives the alliance screens through Robolectric against the GameServer from GameHost.boot. Each
 * test reaches a screen from the home tab and taps its controls, then waits for the toast, list
 * rows or field texts that follow. Tests that need another outcome change a player value with
 * server.set, or replace the answer to one named request with server.answer, before the screen
 * that asks for it opens. The static helpers find views inside shown dialogs, wait for toasts and
 * list sizes, and read list rows by building each row view from the adapter. waitAnswered waits
 * for the latest dialog to close.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** The alliance (联盟): 首页 → 联盟 (level 20 and up); the 权限 dialog is in AllianceAdminTest. */
@RunWith(RobolectricTestRunner.class)
public class AllianceTest {

	/**
	 * Configured by the tests before the screen that reads the value is opened.
	 */
	private GameServer server;
	/**
	 * Set by openAlliance; the helpers that look up the current screen through StartFlow.current
	 * read it, so openAlliance or hall must run first.
	 */
	private TabHostActivity home;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
		// Level 20 opens the alliance; belowLevelTwentyTheAllianceStaysShut sets 19 instead and
		// gets the refusal toast.
		server.set("Level", "20");
	}

	/** The home tab of a level-20 player, who taps the alliance button. */
	private void openAlliance() {
		// Replaces home with a freshly loaded home tab, so every later StartFlow.current(home,
		// ...) call looks inside this one.
		home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_jianghu2).performClick();
	}

	/** The hall of the player's alliance 桃园盟 (the player leads it unless AllianceRank says otherwise). */
	private LianMengDaDingActivity hall() {
		// Must be set before openAlliance: the tap on the home button then leads to the hall, not
		// to the join-or-create screen that playerWithoutAllianceMayJoinOrCreate gets without it.
		server.set("Alliance", "桃园盟");
		openAlliance();
		return StartFlow.current(home, LianMengDaDingActivity.class);
	}

	/** The showing dialog that holds a view with this id. */
	static View dialogWith(int id) {
		// A one-element array because the lambda cannot assign a local variable; once set it keeps
		// the match across later rounds of the check.
		final View[] found = new View[1];
		GameHost.waitFor("a dialog with " + id, () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Every shown dialog is scanned, so when several showing dialogs hold the id the
				// last one in ShadowDialog's list wins; dialogs that were shown and then closed
				// are skipped by isShowing.
				if (d.isShowing() && d.getWindow().getDecorView().findViewById(id) != null) {
					found[0] = d.getWindow().getDecorView();
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static void waitToast(String text) {
		// Passes once any toast with this text has been shown, not only the latest, so a later
		// toast cannot hide it; BagTest and BattlefieldTest compare the latest toast only.
		GameHost.waitFor("toast " + text, () -> ShadowToast.showedToast(text));
	}

	/** The rows the list shows, each as its visible texts joined by a space. */
	static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		// A list with no adapter yields an empty result, and the adapter is read again on each
		// round, so a swapped adapter is followed.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			// Each row view is built afresh with no recycled view, so rows scrolled off the screen
			// are read too; texts follow the view tree depth-first.
			collect(lv.getAdapter().getView(i, null, lv), texts);
			out.add(String.join(" ", texts));
		}
		return out;
	}

	/** Row i of the list, as the adapter makes it (its buttons work as on the screen). */
	static View row(ListView lv, int i) {
		// Builds a new view on each call, so two calls give two different objects; read and click
		// within the view from one call.
		return lv.getAdapter().getView(i, null, lv);
	}

	static void waitRows(ListView lv, int n) {
		// Passes only at exactly n rows, which lets a test wait for a reload from 2 rows down to
		// 1.
		GameHost.waitFor(n + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
	}

	private static void collect(View v, List<String> out) {
		// Any view that is not VISIBLE, INVISIBLE or GONE, is dropped together with all of its
		// children, so hidden buttons and labels add no text.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so joined rows never get double spaces.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		// Fails the test with NullPointerException if the id is not in the tree, or with
		// ClassCastException if the view is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void playerWithoutAllianceMayJoinOrCreate() {
		// No Alliance value is set, so the player belongs to none and the tap ends on the
		// join-or-create screen.
		openAlliance();
		LianMengMianActivity mian = StartFlow.current(home, LianMengMianActivity.class);
		assertTrue(mian.findViewById(R.id.lianmang_main_creat).isShown());
	}

	@Test
	public void memberOpensTheHallOfTheAlliance() {
		LianMengDaDingActivity hall = hall();
		// The 860 here is the base the later prestige checks add to: 860 + 1000 = 1860 after the
		// gold donation, and 860 + 50 = 910 after the task reward.
		assertEquals("帮会：桃园盟", text(hall, R.id.lianmeng_dt_banghui));
		assertEquals("人数：3/20", text(hall, R.id.lianmeng_dt_renshu));
		assertEquals("同心协力，共图大业", text(hall, R.id.lianmeng_dt_gonggao));
		assertEquals("860", text(hall, R.id.lianmeng_dt_allbangwei));
	}

	@Test
	public void belowLevelTwentyTheAllianceStaysShut() {
		// Set after boot's 20 and before home loads, so the home screen sees level 19.
		server.set("Level", "19");
		home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_jianghu2).performClick();
		// Read right after the click with no wait, so the level check must show its toast during
		// the click itself.
		assertEquals("联盟20级开放，请努力升级吧！", ShadowToast.getTextOfLatestToast());
	}

	private void create(String name) {
		openAlliance();
		LianMengMianActivity mian = StartFlow.current(home, LianMengMianActivity.class);
		mian.findViewById(R.id.lianmang_main_creat).performClick();
		// The create dialog is found by its submit button's id; the name is then typed into that
		// same dialog and submitted.
		View d = dialogWith(R.id.lianmeng_creat_submit);
		((EditText) d.findViewById(R.id.lianmeng_creat_edit)).setText(name);
		d.findViewById(R.id.lianmeng_creat_submit).performClick();
	}

	@Test
	public void createdAllianceOpensItsHall() {
		create("蜀汉");
		LianMengDaDingActivity hall = StartFlow.current(home, LianMengDaDingActivity.class);
		assertEquals("帮会：蜀汉", text(hall, R.id.lianmeng_dt_banghui));
	}

	@Test
	public void creatingWithoutSilverIsRefused() {
		// Only CreateAlliance's answer changes; the test expects -6 to come back as the
		// not-enough-silver toast.
		server.answer("CreateAlliance", "-6");
		create("蜀汉");
		waitToast("主公您银两不够，不能创建联盟");
	}

	@Test
	public void tooLongAllianceNameIsRefusedAtOnce() {
		// Seven characters are refused on the client before any request, so the toast is read
		// straight after the click.
		create("一二三四五六七");
		assertEquals(home.getString(R.string.namesizenotbig7_lm), ShadowToast.getTextOfLatestToast());
	}

	private LianMengAddActivity joinScreen() {
		openAlliance();
		// The join button on the join-or-create screen, reached with no alliance set.
		StartFlow.current(home, LianMengMianActivity.class).findViewById(R.id.lianmang_main_add).performClick();
		return StartFlow.current(home, LianMengAddActivity.class);
	}

	@Test
	public void joinScreenListsTheAlliancesWithApplyButtons() {
		LianMengAddActivity add = joinScreen();
		ListView lv = (ListView) add.findViewById(R.id.lv_lianlengadd);
		// The join list loads from the server, so rows are read only after both alliances are
		// there.
		waitRows(lv, 2);
		assertTrue(rows(lv).get(0).contains("联盟：桃园盟"));
		assertTrue(rows(lv).get(0).contains("3/20"));
		// Row 1's apply button, which the apply tests click, must be visible.
		assertTrue(row(lv, 1).findViewById(R.id.item_lmadd_aplly).getVisibility() == View.VISIBLE);
	}

	@Test
	public void rankingTabListsTheAlliancesInOrder() {
		LianMengAddActivity add = joinScreen();
		ListView lv = (ListView) add.findViewById(R.id.lv_lianlengadd);
		waitRows(lv, 2);
		add.findViewById(R.id.lianmeng_pailie_btn).performClick();
		// The ranking tab refills the same ListView; the wait ends when 卧龙盟 heads it, while in the
		// first tab 桃园盟 is row 0.
		GameHost.waitFor("the ranking", () -> rows(lv).get(0).contains("卧龙盟"));
		// The rank numbers sit in item_lmadd_num and run from 1 in list order.
		assertEquals("1", text(row(lv, 0), R.id.item_lmadd_num));
		assertEquals("2", text(row(lv, 1), R.id.item_lmadd_num));
	}

	@Test
	public void searchByNameShowsTheFoundAlliance() {
		LianMengAddActivity add = joinScreen();
		ListView lv = (ListView) add.findViewById(R.id.lv_lianlengadd);
		waitRows(lv, 2);
		add.findViewById(R.id.ibtn_lianmeng_search).performClick();
		View d = dialogWith(R.id.group_name_edit);
		((EditText) d.findViewById(R.id.group_name_edit)).setText("卧龙");
		// The search term 卧龙 is part of a name, and it leaves exactly one row, 卧龙盟.
		d.findViewById(R.id.group_change_name_submit).performClick();
		waitRows(lv, 1);
		assertTrue(rows(lv).get(0).contains("联盟：卧龙盟"));
	}

	@Test
	public void emptySearchIsRefused() {
		LianMengAddActivity add = joinScreen();
		add.findViewById(R.id.ibtn_lianmeng_search).performClick();
		// The name box is left empty; the refusal comes at once, with no waitRows before it.
		dialogWith(R.id.group_name_edit).findViewById(R.id.group_change_name_submit).performClick();
		assertEquals(add.getString(R.string.nosearch), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void applyingToAnAllianceSendsTheApplication() {
		// 2 is the answer expected to mean the application was sent; joiningAFullAllianceIsRefused
		// uses -2 for a full alliance.
		server.answer("Alliance_Join", "2");
		LianMengAddActivity add = joinScreen();
		ListView lv = (ListView) add.findViewById(R.id.lv_lianlengadd);
		waitRows(lv, 2);
		row(lv, 1).findViewById(R.id.item_lmadd_aplly).performClick();
		waitToast("申请发送成功！");
	}

	@Test
	public void quickJoinEntersAFreeAllianceWithRoom() {
		LianMengAddActivity add = joinScreen();
		waitRows((ListView) add.findViewById(R.id.lv_lianlengadd), 2);
		// Quick join goes straight to the hall with no application step, which then shows 桃园盟 and
		// its ID 7.
		add.findViewById(R.id.lianmeng_fast_add).performClick();
		LianMengDaDingActivity hall = StartFlow.current(home, LianMengDaDingActivity.class);
		assertEquals("帮会：桃园盟", text(hall, R.id.lianmeng_dt_banghui));
		assertEquals("ID：7", text(hall, R.id.lianmeng_dt_ID));
	}

	@Test
	public void joiningAFullAllianceIsRefused() {
		server.answer("Alliance_Join", "-2");
		LianMengAddActivity add = joinScreen();
		ListView lv = (ListView) add.findViewById(R.id.lv_lianlengadd);
		waitRows(lv, 2);
		row(lv, 1).findViewById(R.id.item_lmadd_aplly).performClick();
		waitToast("该联盟人员已满！");
	}

	@Test
	public void leaderEditsTheAnnouncement() {
		LianMengDaDingActivity hall = hall();
		hall.findViewById(R.id.lianmeng_dt_bianji).performClick();
		// The edit dialog is an AlertDialog, so it is taken from ShadowAlertDialog rather than
		// through dialogWith, and confirmed with its positive button.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.etname)).setText("明日攻城");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("修改公告成功！");
		// The hall's announcement updates in place once the success toast is shown.
		assertEquals("明日攻城", text(hall, R.id.lianmeng_dt_gonggao));
	}

	/** Waits until the screen's request is answered (its progress dialog closed). */
	static void waitAnswered() {
		// Also true when no dialog has ever been shown; only the latest dialog is checked, so the
		// request's progress dialog must be the most recent one.
		GameHost.waitFor("the answer", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The hall's button opens a screen of the alliance. */
	private <T extends android.app.Activity> T fromHall(int button, Class<T> cls) {
		// Goes through hall(), so the player is in 桃园盟 with the default rank, which these tests
		// treat as the leader.
		hall().findViewById(button).performClick();
		return StartFlow.current(home, cls);
	}

	@Test
	public void goldDonationRaisesPrestigeAndFunds() {
		LianMengJuanXianActivity jx = fromHall(R.id.liangmeng_dt_juanxian, LianMengJuanXianActivity.class);
		waitAnswered();
		// The right-hand button selects the gold donation, whose preview shows 1000 prestige
		// before it is confirmed.
		jx.findViewById(R.id.lmjx_btn_right).performClick();
		assertEquals("可获帮威：1000", text(jx, R.id.tv_jx_getbangwei));
		jx.findViewById(R.id.btn_jx_config).performClick();
		waitToast("捐献成功！");
		// 860 + 1000 = 1860.
		assertEquals("我的总帮威：1860", text(jx, R.id.lianmeng_jx_allbangwei));
		assertEquals("联盟当前资总额：7005000", text(jx, R.id.lianmeng_jx_allzijin));
	}

	@Test
	public void donationWithoutIngotsIsRefused() {
		server.answer("AllianceDonation", "-2");
		LianMengJuanXianActivity jx = fromHall(R.id.liangmeng_dt_juanxian, LianMengJuanXianActivity.class);
		waitAnswered();
		jx.findViewById(R.id.lmjx_btn_right).performClick();
		jx.findViewById(R.id.btn_jx_config).performClick();
		// Only AllianceDonation's answer changes, and -2 is expected to come back as the ingots
		// refusal.
		waitToast("剩余元宝不足！");
	}

	@Test
	public void taskIsTakenAndAFinishedOnesRewardReachesTheHall() {
		LianMengRenWuActivity rw = fromHall(R.id.liangmeng_dt_renwu, LianMengRenWuActivity.class);
		ListView lv = (ListView) rw.findViewById(R.id.lv_liangmeng_renwu);
		waitRows(lv, 2);
		// Row 0 is the task to accept; row 1 is a finished task whose reward is claimed after the
		// reload.
		assertTrue(rows(lv).get(0).contains("今日捐献一次"));
		row(lv, 0).findViewById(R.id.btn_renwu_jieshou).performClick();
		waitToast("接受任务成功！");
		waitAnswered(); // the list reloads
		// The row view is rebuilt from the reloaded adapter, so the claim button belongs to the
		// fresh data.
		row(lv, 1).findViewById(R.id.btn_renwu_lingqu).performClick();
		waitToast("领取成功！");
		rw.findViewById(R.id.lianmeng_renwu_back).performClick();
		// The back button finishes the task screen; the wait polls until the hall is current
		// again, and the totals are then read from it.
		GameHost.waitFor("the hall", () -> StartFlow.current(home) instanceof LianMengDaDingActivity);
		// 910 is the hall's 860 plus the 50 prestige from the claimed task.
		assertEquals("910", text(StartFlow.current(home), R.id.lianmeng_dt_allbangwei));
		assertEquals("帮贡：200100", text(StartFlow.current(home), R.id.lianmeng_dt_banggong));
	}

	@Test
	public void officerResetsTheTasks() {
		LianMengRenWuActivity rw = fromHall(R.id.liangmeng_dt_renwu, LianMengRenWuActivity.class);
		waitRows((ListView) rw.findViewById(R.id.lv_liangmeng_renwu), 2);
		rw.findViewById(R.id.lianmeng_renwu_recover).performClick();
		// The reset asks for confirmation in a dialog found by its confirm button's id.
		dialogWith(R.id.ib_dialog_renwu_config).findViewById(R.id.ib_dialog_renwu_config).performClick();
		waitToast("重置成功！");
	}

	@Test
	public void plainMemberCannotResetTheTasks() {
		// Rank 1 is a plain member; without this value the reset is allowed.
		server.set("AllianceRank", "1");
		LianMengRenWuActivity rw = fromHall(R.id.liangmeng_dt_renwu, LianMengRenWuActivity.class);
		rw.findViewById(R.id.lianmeng_renwu_recover).performClick();
		// Refused before any dialog or request, so the toast is read at once.
		assertEquals("您没有权限重置任务", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void prayerOnBigWinsIngots() {
		LianMengQiFuActivity qf = fromHall(R.id.liangmeng_dt_qifu, LianMengQiFuActivity.class);
		waitAnswered();
		qf.findViewById(R.id.qifu_ibtn_add).performClick();
		// One tap on add shows a stake of 20; the win toast then names the same 20 ingots.
		assertEquals("20", text(qf, R.id.qifu_tv_gold));
		// Choosing 大 is the step that prayerWithoutAChoiceIsRefused leaves out.
		qf.findViewById(R.id.btn_qifu_da).performClick();
		qf.findViewById(R.id.btn_qifu_qifu).performClick();
		waitToast("恭喜您赌运亨通，赢得20元宝!");
	}

	@Test
	public void prayerWithoutAChoiceIsRefused() {
		LianMengQiFuActivity qf = fromHall(R.id.liangmeng_dt_qifu, LianMengQiFuActivity.class);
		waitAnswered();
		qf.findViewById(R.id.btn_qifu_qifu).performClick();
		assertEquals("请选择一项！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void prestigeAndAllianceRankingsAreListed() {
		LianMengPaiHangActivity ph = fromHall(R.id.liangmeng_dt_paihang, LianMengPaiHangActivity.class);
		ListView lv = (ListView) ph.findViewById(R.id.lv_liangmeng_paihang);
		waitRows(lv, 2);
		// The row text is the failure message, so a mismatch shows what the row held.
		assertTrue(rows(lv).get(1), rows(lv).get(1).contains("门派：关羽") && rows(lv).get(1).contains("帮威：640"));
		row(lv, 1).findViewById(R.id.btn_bangwei_chakan).performClick();
		// The view button opens the lineup screen; GameHost.next waits for it to start from ph.
		GameHost.next(ph, ZhenRongDialogActivity.class);
		ph.findViewById(R.id.paihang_btn_zongbang).performClick();
		// The alliance tab refills the same ListView, with 卧龙盟 first and 排名：2 on the second row.
		GameHost.waitFor("the alliances", () -> rows(lv).get(0).contains("联盟：卧龙盟"));
		assertTrue(rows(lv).get(1).contains("排名：2"));
	}

	@Test
	public void staminaIsGiftedAndClaimed() {
		LianMengPaiHangActivity ph = fromHall(R.id.liangmeng_dt_paihang, LianMengPaiHangActivity.class);
		ListView lv = (ListView) ph.findViewById(R.id.lv_liangmeng_paihang);
		waitRows(lv, 2);
		// Row 1's gift button; after the reload the stamina tab lists one row, 关羽's gift, to
		// claim.
		row(lv, 1).findViewById(R.id.btn_bangwei_songtili).performClick();
		waitToast("赠送成功！");
		waitAnswered(); // the ranking reloads
		ph.findViewById(R.id.paihang_btn_tili).performClick();
		waitRows(lv, 1);
		assertTrue(rows(lv).get(0).contains("关羽"));
		row(lv, 0).findViewById(R.id.btn_bangwei_lingqu).performClick();
		waitToast("领取成功！");
	}

	@Test
	public void claimingOverTheDailyLimitIsRefused() {
		// Only UsePHY's answer changes; -2 is expected to come back as the daily-limit toast.
		server.answer("UsePHY", "-2");
		LianMengPaiHangActivity ph = fromHall(R.id.liangmeng_dt_paihang, LianMengPaiHangActivity.class);
		ListView lv = (ListView) ph.findViewById(R.id.lv_liangmeng_paihang);
		waitRows(lv, 2);
		ph.findViewById(R.id.paihang_btn_tili).performClick();
		waitRows(lv, 1);
		row(lv, 0).findViewById(R.id.btn_bangwei_lingqu).performClick();
		waitToast("今日可领取次数已满！");
	}

	@Test
	public void boughtKismetIsKeptLocally() {
		LianMengShopActivity shop = fromHall(R.id.liangmeng_dt_shangdian, LianMengShopActivity.class);
		ListView lv = (ListView) shop.findViewById(R.id.lv_liangmeng_shop);
		waitRows(lv, 2);
		row(lv, 0).findViewById(R.id.btn_shop_buy).performClick();
		View d = dialogWith(R.id.dialog_shop_config);
		// The confirm text gives row 0's price: 100 prestige and 10 honour.
		assertEquals("你确定要花费100帮威和10荣誉来购买这个商品吗？", text(d, R.id.dialog_tv_content));
		d.findViewById(R.id.dialog_shop_config).performClick();
		waitToast("购买成功！");
		// The bought kismet is stored in the local database, so it is read back through
		// DataKismetHelper rather than from the screen.
		assertEquals("15003", new com.zenvinor.sanguo.db.DataKismetHelper(home).getMingGeInfoNew("ID=901").KismetID);
	}

	@Test
	public void leaderUnlocksAShopItem() {
		LianMengShopActivity shop = fromHall(R.id.liangmeng_dt_shangdian, LianMengShopActivity.class);
		ListView lv = (ListView) shop.findViewById(R.id.lv_liangmeng_shop);
		waitRows(lv, 2);
		// Row 1 is the locked item: the leader can unlock it here, and lockedItemCannotBeBought
		// shows it cannot be bought while locked.
		row(lv, 1).findViewById(R.id.btn_shop_open).performClick();
		dialogWith(R.id.dialog_shop_config).findViewById(R.id.dialog_shop_config).performClick();
		waitToast("开启成功！");
	}

	@Test
	public void lockedItemCannotBeBought() {
		LianMengShopActivity shop = fromHall(R.id.liangmeng_dt_shangdian, LianMengShopActivity.class);
		ListView lv = (ListView) shop.findViewById(R.id.lv_liangmeng_shop);
		waitRows(lv, 2);
		row(lv, 1).findViewById(R.id.btn_shop_buy).performClick();
		// The lock is checked on the client, so the toast is there right after the click.
		assertEquals("该物品没有开启！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void itemTabListsTheItems() {
		LianMengShopActivity shop = fromHall(R.id.liangmeng_dt_shangdian, LianMengShopActivity.class);
		ListView lv = (ListView) shop.findViewById(R.id.lv_liangmeng_shop);
		waitRows(lv, 2);
		shop.findViewById(R.id.shop_btn_daoju).performClick();
		// The item tab refills the same ListView with one row.
		waitRows(lv, 1);
		assertTrue(rows(lv).get(0).contains("股子"));
	}

	@Test
	public void tooLongAnnouncementIsRefused() {
		LianMengDaDingActivity hall = hall();
		hall.findViewById(R.id.lianmeng_dt_bianji).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.etname)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("公告内容不能超过30个字符！");
		// The refused text is never applied, so the hall keeps its announcement.
		assertEquals("同心协力，共图大业", text(hall, R.id.lianmeng_dt_gonggao));
	}

	@Test
	public void hornOpensTheChat() {
		LianMengDaDingActivity hall = hall();
		hall.findViewById(R.id.liangmeng_dt_haojiao).performClick();
		// The only check is that the chat screen becomes the current one.
		StartFlow.current(home, LiaoTianActivity.class);
	}

	@Test
	public void allianceWarIsNotOpenYet() {
		LianMengDaDingActivity hall = hall();
		hall.findViewById(R.id.liangmeng_dt_bangzhan).performClick();
		// The war button only shows a toast, at once.
		assertEquals("近期开放，敬请期待！", ShadowToast.getTextOfLatestToast());
	}
}
