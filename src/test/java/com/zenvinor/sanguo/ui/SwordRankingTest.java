/*
 * Exercises the 论剑 screen in Robolectric against the stubbed GameServer. Each test boots the host
 * at player level 10, opens 论剑 from the home tab and waits for a three-row ranking. It then
 * presses row buttons or the prize tab and checks texts, started intents, toasts, dialogs and the
 * group yuanqi kept by the application. server.answer overrides one service method's reply, so it
 * has to be called before the request it targets is sent: before open() for clicks, or after it
 * for the countdown refresh.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** Sword ranking (论剑) from 首页 → 论剑: ranking, challenge, a rival's formation, yuanqi and prizes. */
@RunWith(RobolectricTestRunner.class)
public class SwordRankingTest {

	private GameServer server;
	/**
	 * Kept in a field because the exchange test has to pause and resume the tab host's local
	 * activities after open() returns.
	 */
	private TabHostActivity home;

	@Before
	public void boot() throws Exception {
		// A fresh server stub per test, so answers and values set by one test do not reach the
		// next.
		server = GameHost.boot();
		// Set before any screen opens, so the level is in place when the screens first ask the
		// server.
		server.set("Level", "10");
	}

	private LunJianActivity open() {
		home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_lunjian).performClick();
		LunJianActivity lunjian = StartFlow.current(home, LunJianActivity.class);
		// open() returns only once the list holds exactly three rows, so a ranking reply changed
		// before opening has to keep three entries or this wait never succeeds.
		GameHost.waitFor("the ranking", () -> ranking(lunjian).getAdapter() != null && ranking(lunjian).getAdapter().getCount() == 3);
		return lunjian;
	}

	private static AdapterView<?> ranking(LunJianActivity a) {
		return a.findViewById(R.id.lv_lunjian);
	}

	private static View row(AdapterView<?> list, int i) {
		return KismetTest.row(list, i);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The next screen started of class cls (skipping others), as the intent that starts it. */
	private static Intent started(Activity from, Class<?> cls) {
		// A one-slot array lets the lambda hand the matching intent back, since a lambda can only
		// capture effectively final locals.
		Intent[] found = new Intent[1];
		GameHost.waitFor(cls.getSimpleName(), () -> {
			Intent i;
			// Drains the started-activity queue, so intents for other classes are consumed and
			// dropped here and a later call will not see them.
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				if (cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	@Test
	public void openingShowsTheRanksAroundMine() {
		LunJianActivity lunjian = open();
		// With the default replies the player is rank 3 with 10 attempts left.
		assertEquals("当前排名：3", text(lunjian, R.id.tv_paiming));
		assertEquals("今日剩余次数：10", text(lunjian, R.id.tv_leftnum));
		// Each row's button label follows that row's Status: the row above mine offers 挑战 and the
		// next shows 阵容.
		assertEquals("挑战", ((TextView) row(ranking(lunjian), 0).findViewById(R.id.lunjian_item_btn)).getText().toString());
		assertEquals("华山派", ((TextView) row(ranking(lunjian), 0).findViewById(R.id.tv_lunjian_mpname)).getText().toString());
		assertEquals("阵容", ((TextView) row(ranking(lunjian), 1).findViewById(R.id.lunjian_item_btn)).getText().toString());
		assertEquals("当前积分：1200", ((TextView) row(ranking(lunjian), 2).findViewById(R.id.tv_lunjian_now_jifen)).getText().toString());
	}

	@Test
	public void rankingRefreshesWhenTheCountdownEnds() throws Exception {
		LunJianActivity lunjian = open();
		// Two rows come back: the rival at rank 1 and the player (GroupID 1) at rank 2 with
		// PKCount 9. The screen should then show rank 2, 9 attempts left and two rows.
		server.answer("GetSwordFightInfo", "<NewDataSet><Table><GroupID>200001</GroupID><Ranking>1</Ranking><Integration>5000</Integration>"
				+ "<GetIntegration>30</GetIntegration><GroupName>华山派</GroupName><Level>40</Level><ThreeGenID>1045;1063</ThreeGenID><Status>挑战</Status>"
				+ "<PKCount>0</PKCount><GenRank>3;3</GenRank></Table><Table><GroupID>1</GroupID><Ranking>2</Ranking><Integration>3100</Integration>"
				+ "<GetIntegration>25</GetIntegration><GroupName>我</GroupName><Level>10</Level><ThreeGenID>1063;1054</ThreeGenID><Status>刷新积分</Status>"
				+ "<PKCount>9</PKCount><GenRank>3;3</GenRank></Table></NewDataSet>");
		// jifenTask is private, so reflection is the only way to reach the countdown.
		java.lang.reflect.Field task = LunJianActivity.class.getDeclaredField("jifenTask");
		task.setAccessible(true);
		((com.zenvinor.sanguo.task.JiFenTask) task.get(lunjian)).setMiaocha(1);
		// The rank text changing is the sign that the refreshed reply has been applied.
		GameHost.waitFor("the new rank", () -> "当前排名：2".equals(text(lunjian, R.id.tv_paiming)));
		assertEquals("今日剩余次数：9", text(lunjian, R.id.tv_leftnum));
		assertEquals(2, ranking(lunjian).getAdapter().getCount());
	}

	@Test
	public void challengeFightsTheRival() {
		LunJianActivity lunjian = open();
		row(ranking(lunjian), 0).findViewById(R.id.lunjian_item_btn).performClick();
		Intent fight = started(lunjian, FightingActivity1.class);
		assertTrue(fight.getBooleanExtra("isLJ", false));
		assertTrue(fight.hasExtra("pkInfo"));
		// The challenge spends yuanqi, and the application's group info reads 49 afterwards.
		assertEquals("49", lunjian.getSuiApplication().getMenpaiInfo().groupYuanqi);
	}

	@Test
	public void challengeWithoutYuanqiOffersToBuySome() {
		// With no yuanqi left, the challenge button opens the buy-yuanqi dialog instead of a
		// fight.
		server.set("Yuanqi", "0/50");
		LunJianActivity lunjian = open();
		row(ranking(lunjian), 0).findViewById(R.id.lunjian_item_btn).performClick();
		StartFlow.dialog().findViewById(R.id.btn_dialog_novit_go).performClick();
		// A purchase that succeeds both shows this toast and sets the group yuanqi to the 12
		// points bought.
		GameHost.waitFor("the yuanqi", () -> "恭喜主公获得12点元气!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("12", lunjian.getSuiApplication().getMenpaiInfo().groupYuanqi);
	}

	@Test
	public void buyingYuanqiWithoutIngotsSaysSo() {
		server.set("Yuanqi", "0/50");
		// A GoodsEatPHYVIT reply of -26 is shown as a lack of ingots, and the yuanqi stays at 0.
		server.answer("GoodsEatPHYVIT", "-26");
		LunJianActivity lunjian = open();
		row(ranking(lunjian), 0).findViewById(R.id.lunjian_item_btn).performClick();
		StartFlow.dialog().findViewById(R.id.btn_dialog_novit_go).performClick();
		GameHost.waitFor("the answer", () -> "您的元宝不足!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", lunjian.getSuiApplication().getMenpaiInfo().groupYuanqi);
	}

	@Test
	public void challengeWithoutAttemptsLeftIsRefused() {
		// An SwordFightPK reply of -2 means no attempts are left today, and the screen shows the
		// nolunjianCount dialog.
		server.answer("SwordFightPK", "-2");
		LunJianActivity lunjian = open();
		row(ranking(lunjian), 0).findViewById(R.id.lunjian_item_btn).performClick();
		// The dialog appears only after the reply, so the test waits for its title view to exist
		// before reading it.
		GameHost.waitFor("the dialog", () -> StartFlow.dialog().findViewById(R.id.tv_dialog_novit_title) != null);
		assertEquals(lunjian.getString(R.string.nolunjianCount),
				((TextView) StartFlow.dialog().findViewById(R.id.tv_dialog_novit_title)).getText().toString());
	}

	@Test
	public void formationButtonShowsTheRivalsFormation() {
		LunJianActivity lunjian = open();
		row(ranking(lunjian), 1).findViewById(R.id.lunjian_item_btn).performClick();
		// Row 1's 阵容 button opens ZhenRongDialogActivity, and the rival's generals show up among
		// its texts.
		ZhenRongDialogActivity zr = GameHost.next(lunjian, ZhenRongDialogActivity.class);
		assertTrue(GameHost.texts(zr).toString(), GameHost.texts(zr).contains("张飞"));
	}

	private AdapterView<?> prizes(LunJianActivity lunjian) {
		lunjian.findViewById(R.id.rb_lingjiang).performClick();
		AdapterView<?> list = lunjian.findViewById(R.id.lv_lingjiang);
		// The 领奖 tab loads its list only after the click, so the test waits for all nine prize
		// rows.
		GameHost.waitFor("the prizes", () -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
		return list;
	}

	@Test
	public void prizeTabListsThePrizesAndPoints() {
		LunJianActivity lunjian = open();
		AdapterView<?> list = prizes(lunjian);
		assertEquals("当前积分：1200", text(lunjian, R.id.tv_lingjiang1));
		assertEquals("兑换", ((TextView) row(list, 0).findViewById(R.id.lingjiang_duihuan)).getText().toString());
		assertEquals("10000积分兑换", ((TextView) row(list, 1).findViewById(R.id.lingjiang_show2)).getText().toString());
		// The last row is the rank prize, so it offers 领取 instead of 兑换.
		assertEquals("领取", ((TextView) row(list, 8).findViewById(R.id.lingjiang_duihuan)).getText().toString());
		assertEquals("排名奖励", ((TextView) row(list, 8).findViewById(R.id.lingjiang_show2)).getText().toString());
	}

	@Test
	public void exchangingPointsPlaysTheAnimationAndSpendsThem() {
		LunJianActivity lunjian = open();
		row(prizes(lunjian), 0).findViewById(R.id.lingjiang_duihuan).performClick();
		// A successful exchange first starts the QHAnimActivity animation screen.
		GameHost.next(lunjian, QHAnimActivity.class);
		// back from the animation: the tab's screens resume
		home.getLocalActivityManager().dispatchPause(false);
		home.getLocalActivityManager().dispatchResume();
		// The points fall from 1200 to 200, so row 0 costs 1000 points in this reply.
		GameHost.waitFor("the points", () -> "当前积分：200".equals(text(lunjian, R.id.tv_lingjiang1)));
	}

	@Test
	public void failedExchangeSaysSo() {
		// A PrizeExchange reply of 0 is a failure: the systemerroy toast is shown and the points
		// stay at 1200.
		server.answer("PrizeExchange", "0");
		LunJianActivity lunjian = open();
		row(prizes(lunjian), 0).findViewById(R.id.lingjiang_duihuan).performClick();
		GameHost.waitFor("the answer", () -> lunjian.getString(R.string.systemerroy).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("当前积分：1200", text(lunjian, R.id.tv_lingjiang1));
	}
}
