/*
 * Drives the 奇遇 tab end to end: each test tunes the GameServer from boot, walks StartFlow.home to
 * the tab, finds its page with page(), taps as a player would and waits for the toast, dialog or
 * popup that follows. Replies swapped with server.answer partway through let one test reach both a
 * granted and a refused outcome. The tab's countdown task is stopped after each test through
 * shown.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** The 奇遇 tab (QiYuActivity): the pages MammonTask loads and what a player does on each. */
@RunWith(RobolectricTestRunner.class)
public class AdventureTest {

	/**
	 * A fresh server per test; each test tunes it with set and answer.
	 */
	private GameServer server;

	@Before
	public void boot() throws Exception {
		// The flag is static, so without this reset it would carry over from one test to the next
		// in the same JVM.
		server = GameHost.boot();
		// A new app process: the once-per-process charge query goes out again.
		QiYuActivity.isNeedSendrequst = true;
	}

	/**
	 * Set by qiyu() only once the pages are loaded, so stopCountdown does nothing for a test that
	 * failed earlier.
	 */
	private QiYuActivity shown;
	private TabHostActivity home;

	/** The fortune god's countdown thread would outlive the test and tick into the next one: stop it as closing the tab does. */
	@org.junit.After
	public void stopCountdown() {
		if (shown != null && shown.caishenTask != null) {
			shown.caishenTask.setFlag(false);
			shown.caishenTask.cancel(true);
		}
	}

	/** From the start to the 奇遇 tab with its pages loaded. */
	private QiYuActivity qiyu() {
		server.set("Guide", "-1");
		home = StartFlow.home();
		home.findViewById(R.id.fl_qiyu).performClick();
		QiYuActivity qiyu = StartFlow.current(home, QiYuActivity.class);
		ViewPager pager = (ViewPager) qiyu.findViewById(R.id.vPager);
		// The adapter appears only after the pages arrive; until then page() would find no pages
		// to search.
		GameHost.waitFor("the pages", () -> pager.getAdapter() != null);
		shown = qiyu;
		return qiyu;
	}

	/** Taps the page icons in turn until the page showing holds view id; returns that view. */
	private View page(QiYuActivity qiyu, int id) {
		ViewGroup icons = (ViewGroup) qiyu.findViewById(R.id.zhengrong_touxiang_layout);
		ViewPager pager = (ViewPager) qiyu.findViewById(R.id.vPager);
		for (int i = 0; i < icons.getChildCount(); i++) {
			icons.getChildAt(i).findViewById(R.id.zhengrong_person_img_small).performClick();
			// Each tap may fetch its page; waiting for the shared progress dialog to close keeps
			// the search from running on a half-loaded page.
			GameHost.waitFor("page " + i + " answered", () -> TopActivity.mProgress == null || !TopActivity.mProgress.isShowing());
			for (int c = 0; c < pager.getChildCount(); c++) {
				View v = StartFlow.find(pager.getChildAt(c), id);
				// ViewPager also keeps the neighbouring pages as children, so a match counts only
				// on the page that is current; otherwise a tap on the returned view would land on
				// an off-screen page.
				if (v != null && positionOf(pager, pager.getChildAt(c)) == pager.getCurrentItem()) {
					return v;
				}
			}
		}
		throw new AssertionError("no page with " + qiyu.getResources().getResourceEntryName(id));
	}

	/** The pager's page number of one of its children (ViewPager keeps it to itself). */
	private int positionOf(ViewPager pager, View child) {
		try {
			// infoForChild is private, so it is reached by reflection; it returns the pager's
			// record for the child, whose position field is read next.
			java.lang.reflect.Method m = ViewPager.class.getDeclaredMethod("infoForChild", View.class);
			m.setAccessible(true);
			Object info = m.invoke(pager, child);
			java.lang.reflect.Field f = info.getClass().getDeclaredField("position");
			f.setAccessible(true);
			return f.getInt(info);
		} catch (Exception e) {
			// A missing method or field, or a null record for a view that is no page, ends here as
			// a test failure.
			throw new AssertionError(e);
		}
	}

	/** The gift popup (a PopupWindow) that a claim shows. */
	private View popup() {
		// A PopupWindow is not a Dialog, so ShadowDialog does not see it; the application's shadow
		// tracks the latest popup instead.
		GameHost.waitFor("the gift popup", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** An adventure (指点) whose time ran out long ago: its thanks are offered. */
	private static final String FINISHED_ADVENTURE = "<NewDataSet><Table><ID>7</ID><GenID>1045</GenID><EXP>500</EXP><Hour>24</Hour>"
			+ "<EAT>0</EAT><CreateTime>2020-01-01 00:00:00</CreateTime></Table></NewDataSet>";

	/**
	 * Waits for the exact text because toasts follow the server's reply; only the latest toast is
	 * compared, so a toast replaced before a check is never seen.
	 */
	private void toast(String text) {
		GameHost.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void noonMealGivesStamina() {
		// The meal list is answered with a time at half past noon; the drumstick then gives a 体力恢复
		// toast and its page shows the already-eaten text.
		server.answer("ChickenLeg_GetList", "2026-12-17 12:30:00");
		QiYuActivity qiyu = qiyu();
		page(qiyu, R.id.hftl_drumstick).performClick();
		GameHost.waitFor("the meal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("体力恢复"));
		assertTrue(GameHost.texts(page(qiyu, R.id.hftl_time_left)).contains(qiyu.getString(R.string.huodong_chicken_eat_already)));
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp") // a phone's screen, as the start command draws it
	public void fortuneGodTurnsIngotsIntoMore() {
		server.set("Gold", "1000");
		QiYuActivity qiyu = qiyu();
		assertTrue(((android.widget.TextView) page(qiyu, R.id.tv_yingcaishen_list)).getText().toString().startsWith("恭喜青龙门 迎财神得188元宝"));
		page(qiyu, R.id.btn_yingcaishen).performClick();
		assertFalse(qiyu.findViewById(R.id.tv_yingcaishen_need).isShown());
		GameHost.waitFor("the win", () -> StartFlow.find(StartFlow.dialog(), R.id.tv_pw_yingcaishen) != null);
		assertTrue(GameHost.texts(StartFlow.dialog()).toString().contains("变成了150元宝"));
		// The wheels that spell the amount, ten thousands (1) to units (5), stand left to right in one row, each wholly on the screen.
		android.graphics.Rect seen = new android.graphics.Rect();
		int[] at = new int[2];
		int x = -1, y = -1;
		// Each wheel must lie right of the one before (x starts at -1, so the first passes) and at
		// the same height as the first (y stays -1 until then), and its visible rect must cover
		// its full height.
		for (int id : new int[] { R.id.wheel_yingcaishen_1, R.id.wheel_yingcaishen_2, R.id.wheel_yingcaishen_3, R.id.wheel_yingcaishen_4,
				R.id.wheel_yingcaishen_5 }) {
			View wheel = qiyu.findViewById(id);
			wheel.getLocationOnScreen(at);
			assertTrue(at[0] > x && (y < 0 || at[1] == y));
			assertTrue(wheel.getGlobalVisibleRect(seen) && seen.height() == wheel.getHeight());
			x = at[0];
			y = at[1];
		}
	}

	@Test
	public void levelAwardNeedsTheLevel() {
		// With level 5 the second level award is refused with its level toast while the first is
		// granted, after which the balance reads 130.
		server.set("Level", "5");
		QiYuActivity qiyu = qiyu();
		page(qiyu, R.id.btn_levelaward2).performClick();
		toast(qiyu.getString(R.string.xumenpailevel3));
		page(qiyu, R.id.btn_levelaward1).performClick();
		toast(qiyu.getString(R.string.gxgetfiftygold));
		assertTrue(GameHost.texts(StartFlow.dialog()).contains("江湖新秀"));
		assertEquals("130", qiyu.getSuiApplication().getMenpaiInfo().groupYuanbao);
	}

	@Test
	public void worshipOnceADay() {
		QiYuActivity qiyu = qiyu();
		page(qiyu, R.id.caibai_tv).performClick();
		toast(qiyu.getString(R.string.huodong_canbai_suc));
		server.answer("setRepentCliff", "<NewDataSet><Table><isok>-10</isok><ClickTime>2020-01-01 00:00:00</ClickTime></Table></NewDataSet>");
		page(qiyu, R.id.caibai_tv).performClick();
		toast(qiyu.getString(R.string.huodong_canbai_already_tishi));
	}

	@Test
	public void rechargeGiftIsClaimedOnceCharged() {
		QiYuActivity qiyu = qiyu();
		View claim = page(qiyu, R.id.btn_chongzhiling);
		// The claim is tapped only once the label shows a charged amount of 100.
		GameHost.waitFor("the charged amount", () -> qiyu.getString(R.string.leftMoney, "100").equals(((android.widget.TextView) qiyu.findViewById(R.id.tv_leftmoney)).getText().toString()));
		claim.performClick();
		toast("恭喜主公，领取成功！礼包已放入包裹");
	}

	@Test
	public void luckyDrawStopsOnThePrize() {
		server.set("Gold", "1000");
		QiYuActivity qiyu = qiyu();
		page(qiyu, R.id.qiyu_cj_btn).performClick();
		GameHost.waitFor("the prize", () -> GameHost.texts(StartFlow.dialog()).toString().contains("元气丹"));
	}

	@Test
	public void monthlyCardGivesItsIngots() {
		QiYuActivity qiyu = qiyu();
		View list = page(qiyu, R.id.lv_yueka);
		StartFlow.withText(list, "领取").performClick();
		toast("主公，领取成功，获得元宝100个");
		assertEquals("200", qiyu.getSuiApplication().getMenpaiInfo().groupYuanbao);
		// The second tap waits for the progress dialog of the list reload to close, so it hits the
		// reloaded row.
		GameHost.waitFor("the card list again", () -> TopActivity.mProgress == null || !TopActivity.mProgress.isShowing());
		// The reply -2 for the claim leads to the already-claimed-today toast.
		server.answer("MouthCard_Tack", "-2");
		StartFlow.withText(list, "领取").performClick();
		toast("主公，今日月卡已领取！");
	}

	@Test
	public void festivalGiftsAreClaimed() {
		QiYuActivity qiyu = qiyu();
		page(qiyu, R.id.lingqu_btn).performClick();
		toast("恭喜主公，获得两个月饼，赶紧去包裹里面看看吧！");
		page(qiyu, R.id.lingqu_btn1).performClick();
		GameHost.waitFor("the fireworks", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("烟花"));
	}

	@Test
	public void cumulativeLoginRewardPopsUp() {
		QiYuActivity qiyu = qiyu();
		page(qiyu, R.id.btn_leijidenglu_lingqu).performClick();
		GameHost.waitFor("the reward", () -> GameHost.texts(StartFlow.dialog()).toString().contains("元气丹"));
	}

	@Test
	public void firstChargeGift() {
		// With this first-charge reply the claim succeeds and the reward dialog names 金宝箱; the
		// next test, without it, gets the refusal toast.
		server.answer("FirstRechargeInfo", "4010*2,4017*1,4000*1|1");
		QiYuActivity qiyu = qiyu();
		page(qiyu, R.id.firstcharge_getall).performClick();
		GameHost.waitFor("the reward", () -> GameHost.texts(StartFlow.dialog()).toString().contains("金宝箱"));
	}

	@Test
	public void firstChargeGiftNeedsACharge() {
		QiYuActivity qiyu = qiyu();
		page(qiyu, R.id.firstcharge_getall).performClick();
		toast("主公，领取条件不足，请花点小钱吧！");
	}

	@Test
	public void visitingAGeneralGivesAGift() {
		QiYuActivity qiyu = qiyu();
		View visit = page(qiyu, R.id.baifang_btn1);
		// The visit is tapped only after the favour bar reads 60/1000, once the page's data is in.
		GameHost.waitFor("the favour", () -> "60/1000".equals(((android.widget.TextView) qiyu.findViewById(R.id.baifang_barvalue_tv)).getText().toString()));
		visit.performClick();
		assertTrue(GameHost.texts(popup()).toString().contains("普通神丹"));
		// With the reply -26 the same visit ends in the no_yuanbao toast.
		server.answer("VisitGen_GoUp", "-26");
		visit.performClick();
		toast(qiyu.getString(R.string.no_yuanbao));
	}

	@Test
	public void mysteryShopBuysAndRefreshes() {
		server.set("Gold", "1000");
		QiYuActivity qiyu = qiyu();
		page(qiyu, R.id.btn_shop_1).performClick();
		toast("购买成功！");
		page(qiyu, R.id.btn_shop_fresh).performClick();
		toast("刷新成功！");
		assertEquals("960", qiyu.getSuiApplication().getMenpaiInfo().groupYuanbao);
	}

	@Test
	public void magpieBridgeEscortShowsGoods() {
		QiYuActivity qiyu = qiyu();
		page(qiyu, R.id.queqiao_husong).performClick();
		GameHost.waitFor("the escort", () -> ((ViewGroup) qiyu.findViewById(R.id.ll_queqiao_goods)).getChildCount() > 0);
		server.answer("Protect", "-2");
		page(qiyu, R.id.queqiao_husong).performClick();
		toast("主公，今日护送任务已完成！");
	}

	@Test
	public void magpieBridgePassIsStormedForTheGoods() {
		QiYuActivity qiyu = qiyu();
		page(qiyu, R.id.queqiao_husong).performClick();
		View pass = page(qiyu, R.id.btn_chuangguan);
		GameHost.waitFor("the escort", pass::isShown);
		pass.performClick();
		// The battle and its aftermath run through LootTest's helpers on the home tab; the goods
		// are then read from the dialog holding the goods list.
		LootTest.fight(home);
		LootTest.resume(home);
		List<String> goods = GameHost.texts(LootTest.dialogWith(R.id.goods_list_layout));
		assertTrue(goods.toString(), goods.contains("普通神丹") && goods.contains("数量：1"));
	}

	@Test
	public void adventureThanksGivesExperience() {
		server.answer("GroupAdventure_GetList", FINISHED_ADVENTURE);
		QiYuActivity qiyu = qiyu();
		ViewGroup icons = (ViewGroup) qiyu.findViewById(R.id.zhengrong_touxiang_layout);
		// Counted before the thanks so the check below can see the finished adventure's page icon
		// removed.
		int pages = icons.getChildCount();
		View thanks = page(qiyu, R.id.btn_zhidian_baixie);
		assertTrue(thanks.isShown());
		thanks.performClick();
		GameHost.waitFor("the experience", () -> StartFlow.find(StartFlow.dialog(), R.id.iv_zhidiandialog_img) != null);
		assertEquals(pages - 1, icons.getChildCount());
	}

	@Test
	public void adventureThanksNeedWine() {
		// Both replies are set before qiyu() so the pages load with the finished adventure and the
		// thanks update is refused.
		server.answer("SetGroupAdventure_Update", "-100");
		server.answer("GroupAdventure_GetList", FINISHED_ADVENTURE);
		QiYuActivity qiyu = qiyu();
		page(qiyu, R.id.btn_zhidian_baixie).performClick();
		toast(qiyu.getString(R.string.noenoughnverhong));
	}

	@Test
	public void escortWithoutStaminaBuysStamina() {
		// Stamina of 1 out of 100 makes the escort offer the buy-stamina dialog; the first buy is
		// answered -26 and refused, the second is answered 1 and grants 10 stamina.
		server.set("Tili", "1/100");
		server.set("Gold", "100");
		QiYuActivity qiyu = qiyu();
		server.answer("GoodsEatPHYVIT", "-26");
		page(qiyu, R.id.queqiao_husong).performClick();
		StartFlow.find(StartFlow.dialog(), R.id.btn_dialog_novit_go).performClick();
		toast("您的元宝不足!");
		server.answer("GoodsEatPHYVIT", "1");
		page(qiyu, R.id.queqiao_husong).performClick();
		StartFlow.find(StartFlow.dialog(), R.id.btn_dialog_novit_go).performClick();
		toast("恭喜主公获得10点体力!");
		// From the 100 set above, the balance after the one granted purchase is expected at 82.
		assertEquals("82", qiyu.getSuiApplication().getMenpaiInfo().groupYuanbao);
	}

	/** The lucky-draw page asks for the latest winner every 10 s and shows it. */
	@Test
	public void luckyDrawFeedShowsTheLatestWinner() {
		QiYuActivity qiyu = qiyu();
		android.widget.TextView feed = (android.widget.TextView) page(qiyu, R.id.chongjiang_getgoods_tv);
		GameHost.waitFor("the first winner", () -> feed.getText().toString().startsWith("恭喜玩家 青龙门 获得"));
		assertTrue(feed.getText().toString(), feed.getText().toString().endsWith("1个(09:00:00)"));
		// Nothing is tapped after this: the feed changes only through the page's own repeated
		// request, and only the time of day of the record's Time appears in the brackets.
		server.answer("LuckDraw_Record", "<NewDataSet><objDataSet><ID>2</ID><GroupID>100098</GroupID><GroupName>白虎堂</GroupName>"
				+ "<Goodsvalue>4010*2</Goodsvalue><Time>2026-12-17T12:00:00</Time></objDataSet></NewDataSet>");
		GameHost.waitFor("the next winner", () -> feed.getText().toString().equals("恭喜玩家 白虎堂 获得 普通神丹2个(12:00:00)"));
	}

	/** The fortune god's 3-day countdown and an adventure's 24 h countdown tick. */
	@Test
	public void fortuneGodAndAdventureCountDown() {
		QiYuActivity qiyu = qiyu();
		android.widget.TextView god = (android.widget.TextView) page(qiyu, R.id.tv_yingcaishen_daojishi);
		// The countdown starts just under three days; waiting for a changed text shows it ticks
		// rather than being drawn once.
		GameHost.waitFor("the fortune god countdown", () -> god.getText().toString().startsWith("2天23小时59分"));
		String before = god.getText().toString();
		GameHost.waitFor("a tick", () -> !before.equals(god.getText().toString()));
		android.widget.TextView adventure = (android.widget.TextView) page(qiyu, R.id.tv_zhidian_daojishi);
		GameHost.waitFor("the adventure countdown", () -> adventure.getText().toString().startsWith("23:59:"));
		// While the 24 h countdown runs the thanks button is hidden, unlike with the finished
		// adventure above.
		assertFalse(page(qiyu, R.id.btn_zhidian_baixie).isShown());
	}
}
